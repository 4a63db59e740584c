/*
 * Drives the SDK's consent screen, the pages its links open and the about list under Robolectric,
 * finding the SDK's views by resource name through ResourceUtil2. setUp hands SdkProxy the
 * application first and then a plain host Activity, the game. consentFlow walks refuse, accept and
 * the return visit in that order, because the accepted flag that the second step leaves behind
 * changes how the third screen behaves.
 */
package com.myapp.sdkproxy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.ProtocolPrefs;
import com.myapp.sdkproxy.util.ResourceUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

	/**
	 * The host activity; consentFlow expects the client to be initialized for exactly this
	 * instance, matched through its toString in the log.
	 */
	private Activity game;

	@Before
	public void setUp() {
		SdkProxy.onCreate(RuntimeEnvironment.getApplication());
		// ProtocolPrefs is a singleton that outlives a test: each test starts on a first run.
		ProtocolPrefs.getInstance(RuntimeEnvironment.getApplication()).setProtocolAccepted(false);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkProxy.onCreate(game);
	}

	/**
	 * Turns a name such as btn_protocol_agree into the lookup key R.id.btn_protocol_agree, so a
	 * renamed layout id breaks the lookup here.
	 */
	private View view(Activity activity, String name) {
		return activity.findViewById(ResourceUtil2.lookupId("R.id." + name));
	}

	@Test
	public void consentFlow() {
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		LinearLayout first = (LinearLayout) view(protocol, "_protocol_content_1");
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) first.getParent()).getOrientation());
		assertEquals(View.GONE, view(protocol, "_protocol_content_2").getVisibility());
		// Back returns true and leaves the activity open, so the consent screen cannot be left
		// without an answer.
		assertTrue(protocol.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(protocol.isFinishing());

		// Cancel does not finish: it hides the first panel and shows the second, where disagree
		// finishes with RESULT_CANCELED and keeps the flag false.
		view(protocol, "btn_protocol_cancel").performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, view(protocol, "_protocol_content_2").getVisibility());
		view(protocol, "btn_protocol_disagree").performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(protocol).getResultCode());
		assertTrue(protocol.isFinishing());
		assertFalse(ProtocolPrefs.getInstance(protocol).isProtocolAccepted());

		// The qualifier applies to activities built after it, so this second screen uses the
		// landscape layout, whose panel row is horizontal.
		RuntimeEnvironment.setQualifiers("land");
		protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) view(protocol, "_protocol_content_1").getParent()).getOrientation());
		view(protocol, "btn_protocol_cancel").performClick();
		view(protocol, "btn_protocol_agree").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
		assertTrue(protocol.isFinishing());
		assertTrue(ProtocolPrefs.getInstance(protocol).isProtocolAccepted());
		// onAgreePrivacy initialized the client for the game's activity.
		assertTrue(ShadowLog.getLogsForTag("App").stream().anyMatch(l -> l.msg.equals("init " + game)));

		// The flag is now true, so a new screen finishes at once with RESULT_OK.
		protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
		assertTrue(protocol.isFinishing());
	}

	/**
	 * Taps the index-th link span of the consent text by calling its onClick, follows the started
	 * intent into PrivacyActivity and returns the URL its WebView loaded. Robolectric's WebView
	 * loads nothing, so the test calls onPageFinished itself. Before that call the progress dialog
	 * must be showing with its animation running, and after it the dialog must be hidden.
	 */
	private String openLink(ProtocolActivity protocol, int index) {
		TextView content = (TextView) view(protocol, "protocol_content");
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(content);
		Intent intent = shadowOf(protocol).getNextStartedActivity();
		assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());

		PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
		assertTrue(((ProgressDialog) spinner).animation.isRunning());
		// The WebView is the first child of the content root, so the page sets it directly as its
		// content view.
		WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertFalse(spinner.isShowing());
		return url;
	}

	@Test
	public void linksOpenTheirPages() {
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		String agreement = openLink(protocol, 0);
		String privacy = openLink(protocol, 1);
		// With a default locale of en and US, for example, the expected tail is
		// pid=10001&cid=google&lang=en_US, and both links carry that same query.
		String query = "pid=10001&cid=google&lang=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		assertTrue(agreement.endsWith(query));
		assertTrue(privacy.endsWith(query));
		// The query is the same but the URLs differ, so the span index alone picks the page.
		assertNotEquals(agreement, privacy);
	}

	@Test
	public void aboutListsProgramIdAndChannel() {
		// The list holds plain strings, the program id first and then the channel, with the same
		// values as the link query.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ListView list = (ListView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("program_id: 10001", list.getAdapter().getItem(0));
		assertEquals("channel: google", list.getAdapter().getItem(1));
		assertTrue(list.getOnItemClickListener() instanceof AboutItemClickListener);
	}
}
