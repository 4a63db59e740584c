package com.myapp.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.app.ProtocolActivity;
import com.myapp.sdkproxy.util.ResourceUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the example game under Robolectric and plays its user, with the SDK's log shown: it does
 * what the platform does that Robolectric does not (the manifest's lifecycle provider), accepts the
 * consent screen, watches the ads, leaves the game and comes back, then presses back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void run() {
		// Needed before the first activity starts, so app-open ads get ON_START.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.myapp.sdkproxy.lifecycle-process");
		ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();

		// First run: the game started the consent screen for a result instead of initializing.
		Intent consent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		System.out.println("user: consent screen started: " + consent);
		ActivityController<ProtocolActivity> protocol = Robolectric.buildActivity(ProtocolActivity.class, consent).setup();
		// Clicks accept; the screen's result code is then handed back to the game below.
		protocol.get().findViewById(ResourceUtil2.lookupId("R.id.btn_protocol_confirm")).performClick();
		protocol.pause().stop().destroy();
		shadowOf(game.get()).receiveResult(consent, shadowOf(protocol.get()).getResultCode(), null);
		// Gives the client, now initialized, time to load its ads.
		idle(2000);

		System.out.println("user: the game shows an interstitial");
		SdkProxy.showInterstitialAd(game.get());
		idle(10000);
		System.out.println("user: the game shows a rewarded video");
		SdkProxy.showRewardVideoAd(game.get());
		idle(10000);

		System.out.println("user: leaves the game and comes back");
		game.pause().stop();
		// Longer than ProcessLifecycleOwner's stop delay, so coming back fires ON_START.
		idle(1000);
		game.start().resume();
		idle(10000);

		System.out.println("user: presses back");
		game.get().onBackPressed();
		// True only if the client called the exit listener.
		System.out.println("user: game finishing = " + game.get().isFinishing());
	}
}
