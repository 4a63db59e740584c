/*
 * Checks the startup gate, the path lookup of the app info and the exit hand-off. setUp runs
 * SdkProxy.onCreate(Application) before each test, reloading appinfo.json into a new object and
 * creating a new client. Protocol acceptance starts unset here, which is why the first game
 * activity is sent to the consent screen.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.myapp.sdkproxy.app.ProtocolActivity;
import com.myapp.sdkproxy.util.ProtocolPrefs;
import com.myapp.sdkproxy.util.ResourceUtil2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkProxyTest {

	private Application application;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		SdkProxy.onCreate(application);
	}

	@Test
	public void startShowsConsentOnFirstRunThenInitsClientOnceAccepted() {
		// The client was created: its onCreate handed the context to ResourceUtil2.
		assertNotEquals(0, ResourceUtil2.lookupId("R.layout._protocol_activity"));

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkProxy.onCreate(game);
		IntentForResult consent = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(SdkProxy.REQUEST_PROTOCOL, consent.requestCode);
		assertEquals(ProtocolActivity.class.getName(), consent.intent.getComponent().getClassName());
		// App logs "init " plus the activity when it initializes, so no such line means the client
		// was not initialized for this activity.
		assertTrue(ShadowLog.getLogsForTag("App").stream().noneMatch(l -> l.msg.equals("init " + game)));

		// Acceptance is written straight to the prefs instead of through ProtocolActivity.
		ProtocolPrefs.getInstance(application).setProtocolAccepted(true);
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		SdkProxy.onCreate(next);
		// With acceptance stored, no activity is started and init runs for the new activity at
		// once.
		assertNull(shadowOf(next).getNextStartedActivityForResult());
		assertTrue(ShadowLog.getLogsForTag("App").stream().anyMatch(l -> l.msg.equals("init " + next)));
	}

	@Test
	public void getAppInfoFollowsPaths() throws Exception {
		assertEquals("10001", SdkProxy.getAppInfo(".", "program_id"));
		assertEquals("google", SdkProxy.getChannel());
		// The separator is regex-quoted, so "/" works just as "." does; a JSON true comes back as
		// "true".
		assertEquals("true", SdkProxy.getAppInfo("/", "config/ability/fee/google/bannerad_position"));
		// A path ending at an object yields its JSON text, which is parsed here again.
		JSONObject google = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee.google"));
		assertEquals("com.myapp.game.noads", google.getJSONObject("paycode").getString("no_ads"));
		assertEquals("", SdkProxy.getAppInfo(".", "config.nothing.here"));
		// program_id holds a string, not an object, so the step into "more" returns "".
		assertEquals("", SdkProxy.getAppInfo(".", "program_id.more"));

		// setAppInfo writes only a top-level key; a dot in the key would not be split into a path.
		SdkProxy.setAppInfo("provider", "google");
		assertEquals("google", SdkProxy.getAppInfo(".", "provider"));
	}

	@Test
	public void exitReachesListener() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] exited = { false };
		SdkProxy.onExit(game, new OnExitListener() {
			@Override
			public void onExit() {
				exited[0] = true;
			}
		});
		// Checked with no idling, so onExit must call the listener synchronously.
		assertTrue(exited[0]);
	}
}
