/*
 * Drives the real startup path under Robolectric and counts the "show" lines that AppOpenManager
 * logs. It checks that an app-open ad appears on a return to the foreground and is held back while
 * a pay runs or an interstitial shows. The steps share one game activity, so the count is
 * cumulative: it must stay at 1 after both held-back returns.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.ProtocolPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

	private ActivityController<Activity> game;

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private long shown() {
		// Each show logs "show" just before ad.show, so this counts shows, not loads.
		return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals("show")).count();
	}

	private void backgroundAndBack() {
		game.pause().stop();
		// A second of idling lets ProcessLifecycleOwner's delayed stop event fire, so the restart
		// is a new ON_START rather than a brief pause.
		idle(1000);
		game.start().resume();
		idle(0);
	}

	@Test
	public void showsOnReturnToForegroundUnlessPayingOrAnotherAdShows() {
		Application application = RuntimeEnvironment.getApplication();
		// What the platform does for the manifest's provider before the first activity starts.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.myapp.sdkproxy.lifecycle-process");
		SdkProxy.onCreate(application);
		ProtocolPrefs.getInstance(application).setProtocolAccepted(true);
		game = Robolectric.buildActivity(Activity.class).setup();
		SdkProxy.onCreate(game.get());
		idle(1000);
		// The first ON_START only fetched, so nothing has shown yet.
		assertEquals(0, shown());

		backgroundAndBack();
		assertEquals(1, shown());
		idle(10000);

		SdkProxy.pay(game.get(), "coins_100", new PayOrder("coins_100"), new OnPayListener() {
			@Override
			public void onPaySuccess() {
			}

			@Override
			public void onPayCanceled() {
			}

			@Override
			public void onPayFailure(int code, String message) {
			}
		});
		// The pay is left running; without it, the unchanged count below would not prove the
		// paying check.
		assertTrue(Pay.IsPaying());
		backgroundAndBack();
		assertEquals(1, shown());
		idle(10000);

		SdkProxy.showInterstitialAd(game.get());
		idle(0);
		assertTrue(Ads.GET().isAdShowing());
		backgroundAndBack();
		assertEquals(1, shown());
	}
}
