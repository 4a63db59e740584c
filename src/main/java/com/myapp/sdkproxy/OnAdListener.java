package com.myapp.sdkproxy;

/**
 * What the game hears of one ad format.
 */
public interface OnAdListener {

	void onAdLoaded();

	void onAdFailed(String error);

	void onAdOpening();

	void onAdOpened();

	void onAdClosed();

	/**
	 * In AdsTest the rewarded video reports amount 10 with type "coins".
	 */
	void onAdRewarded(String type, int amount);
}
