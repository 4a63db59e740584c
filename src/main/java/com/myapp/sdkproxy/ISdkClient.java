package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;

/**
 * A provider's client; SdkProxy hands every call of the game to it. Providers call super in both
 * onCreate methods; the base itself has nothing to set up.
 */
public abstract class ISdkClient {

	/**
	 * Runs once from SdkProxy.onCreate(Application), right after the client is built and the app
	 * info is read.
	 */
	public void onCreate(Application application) {
	}

	/**
	 * Runs for each game activity before the consent check, so before init.
	 */
	public void onCreate(Activity activity) {
	}

	/** Runs for the game's activity once the protocol is accepted. */
	public abstract void init(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onResume(Activity activity);

	/**
	 * Must call listener.onExit when the game may close; the example game finishes only then.
	 */
	public abstract void onExit(Activity activity, OnExitListener listener);

	public abstract PayPoint getLocalizedPayPoint(PayPoint payPoint);

	public abstract void pay(Activity activity, String code, PayOrder order, OnPayListener listener);

	public abstract void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener);

	public abstract boolean isBannerAdLoaded(Activity activity);

	public abstract void showBannerAd(Activity activity);

	public abstract void hideBannerAd(Activity activity);

	public abstract void destroyBannerAd(Activity activity);

	public abstract void loadInterstitialAd(Activity activity, OnAdListener listener);

	public abstract boolean isInterstitialAdLoaded(Activity activity);

	public abstract void showInterstitialAd(Activity activity);

	public abstract void destroyInterstitialAd(Activity activity);

	public abstract void loadRewardVideoAd(Activity activity, OnAdListener listener);

	public abstract boolean isRewardVideoAdLoaded(Activity activity);

	public abstract void showRewardVideoAd(Activity activity);

	public abstract void destroyRewardVideoAd(Activity activity);
}
