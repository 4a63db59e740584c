/*
 * Exercises the banner, interstitial and rewarded formats through SdkProxy, recording every
 * listener callback as a string in heard and asserting the exact sequence. setUp loads the app
 * info and marks the protocol accepted, so startGame's SdkProxy.onCreate inits the client at once
 * with no consent screen. Loads, shows and retries run as timed main-looper work, so each step
 * advances the clock with idle before it asserts.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylaza.sdk.Ads;
import com.google.android.gms.ads.FullScreenAd;
import com.myapp.sdkproxy.util.ProtocolPrefs;
import com.myapp.sdkproxy.util.ResourceUtil2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private Activity game;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() {
		Application application = RuntimeEnvironment.getApplication();
		SdkProxy.onCreate(application);
		ProtocolPrefs.getInstance(application).setProtocolAccepted(true);
	}

	/**
	 * Opens a private field for reflection; getDeclaredField finds only fields declared on that
	 * class, not inherited ones.
	 */
	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private void startGame() throws Exception {
		// Ads is a singleton whose ads and banner view outlive a test: each test starts on a new one.
		field(Ads.class, "_instance").set(null, null);
		field(Ads.class, "mBannerView").set(null, null);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkProxy.onCreate(game);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private OnAdListener listener(final String ad) {
		return new OnAdListener() {
			@Override
			public void onAdLoaded() {
				heard.add(ad + " loaded");
			}

			@Override
			public void onAdFailed(String error) {
				heard.add(ad + " failed");
			}

			@Override
			public void onAdOpening() {
				heard.add(ad + " opening");
			}

			@Override
			public void onAdOpened() {
				heard.add(ad + " opened");
			}

			@Override
			public void onAdClosed() {
				heard.add(ad + " closed");
			}

			@Override
			public void onAdRewarded(String type, int amount) {
				heard.add(ad + " rewarded " + amount + " " + type);
			}
		};
	}

	@Test
	public void bannerLoadsShowsHidesAndIsDestroyed() throws Exception {
		startGame();
		SdkProxy.loadBannerAd(game, AdPosition.BOTTOM, listener("banner"));
		SdkProxy.showBannerAd(game);
		idle(1000);
		// The banner reports only loaded; no opened or closed event comes for it.
		assertEquals(List.of("banner loaded"), heard);
		ViewGroup banner = game.findViewById(ResourceUtil2.lookupId("R.id.banner_ad_container"));
		// BOTTOM becomes bottom, horizontally centred gravity on the container's FrameLayout
		// params.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

		SdkProxy.hideBannerAd(game);
		idle(0);
		// Hide uses INVISIBLE, which keeps the banner's space, while destroy below uses GONE and
		// empties the container.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		SdkProxy.showBannerAd(game);
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		SdkProxy.destroyBannerAd(game);
		idle(0);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, banner.getChildCount());
		assertFalse(SdkProxy.isBannerAdLoaded(game));
		// Show and hide after destroy must run without throwing, with nothing left to show.
		SdkProxy.showBannerAd(game);
		SdkProxy.hideBannerAd(game);
		idle(0);
	}

	@Test
	public void malformedAdIdsFailAndAreRetried() throws Exception {
		// Overwrites two ids in the already loaded app info object; getAppInfo reads that same
		// object, so the loads below see the new values.
		JSONObject google = ((JSONObject) field(SdkProxy.class, "appInfo").get(null)).getJSONObject("config").getJSONObject("ability")
				.getJSONObject("fee").getJSONObject("google");
		google.put("bannerad_posid", "banner-1");
		google.put("interstitialad_posid", "interstitial-1");
		startGame();
		SdkProxy.loadBannerAd(game, AdPosition.TOP, listener("banner"));
		SdkProxy.loadInterstitialAd(game, listener("interstitial"));
		idle(1000);
		// Both loads fail, banner first, in the order they were requested.
		assertEquals(List.of("banner failed", "interstitial failed"), heard);
		idle(30000);
		// Within 30 seconds each failed load is tried once more and fails again, in the same
		// order.
		assertEquals(List.of("banner failed", "interstitial failed", "banner failed", "interstitial failed"), heard);
	}

	@Test
	public void destroyedGameGetsNoMoreLoads() throws Exception {
		startGame();
		SdkProxy.loadInterstitialAd(game, listener("interstitial"));
		// Destroyed before the clock moves, so the pending load never reports and no banner
		// container is ever added.
		Ads.GET().onDestroy();
		idle(1000);
		assertNull(game.findViewById(ResourceUtil2.lookupId("R.id.banner_ad_container")));
		assertEquals(List.of(), heard);
	}

	@Test
	public void interstitialClosesAndReloadsOnceTheGameResumes() throws Exception {
		startGame();
		SdkProxy.loadInterstitialAd(game, listener("interstitial"));
		idle(1000);
		assertTrue(SdkProxy.isInterstitialAdLoaded(game));
		SdkProxy.showInterstitialAd(game);
		// Paused right after show; the ad still closes on its own within DISPLAY_MILLIS plus a
		// margin.
		SdkProxy.onPause(game);
		idle(FullScreenAd.DISPLAY_MILLIS + 3000);
		assertEquals(List.of("interstitial loaded", "interstitial opened", "interstitial closed"), heard);

		SdkProxy.onResume(game);
		idle(30000);
		// The reload comes only after onResume: no second loaded was heard while paused.
		assertEquals(List.of("interstitial loaded", "interstitial opened", "interstitial closed", "interstitial loaded"), heard);
	}

	@Test
	public void rewardedReportsTheRewardThenCloses() throws Exception {
		startGame();
		SdkProxy.loadRewardVideoAd(game, listener("rewarded"));
		SdkProxy.showRewardVideoAd(game);
		// Shown before its load completed, it gives a toast and no listener event, as heard later
		// starts with loaded.
		assertEquals("Video not ready", ShadowToast.getTextOfLatestToast());

		idle(1000);
		SdkProxy.showRewardVideoAd(game);
		idle(FullScreenAd.DISPLAY_MILLIS);
		// The reward of 10 "coins" arrives between opened and closed; no format here ever reports
		// opening.
		assertEquals(List.of("rewarded loaded", "rewarded opened", "rewarded rewarded 10 coins", "rewarded closed"), heard);
	}
}
