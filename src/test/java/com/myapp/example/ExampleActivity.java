/*
 * Forwards its lifecycle and back press to SdkProxy and asks for the three ads in onCreate, right
 * after SdkProxy.onCreate, whether or not the client has been initialized yet. onActivityResult
 * only prints the answer; the client's init after consent comes through SdkProxy.onAgreePrivacy,
 * not from here.
 */
package com.myapp.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

/** The example game's Activity: it asks for the three ads and prints what their listeners hear. */
public class ExampleActivity extends Activity {

	/**
	 * Labels each line with its ad's name, so the three formats' callbacks can be told apart in
	 * one output.
	 */
	private OnAdListener printer(final String ad) {
		return new OnAdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("game: " + ad + " loaded");
			}

			@Override
			public void onAdFailed(String error) {
				System.out.println("game: " + ad + " failed " + error);
			}

			@Override
			public void onAdOpening() {
				System.out.println("game: " + ad + " opening");
			}

			@Override
			public void onAdOpened() {
				System.out.println("game: " + ad + " opened");
			}

			@Override
			public void onAdClosed() {
				System.out.println("game: " + ad + " closed");
			}

			@Override
			public void onAdRewarded(String type, int amount) {
				System.out.println("game: " + ad + " rewarded " + amount + " " + type);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkProxy.onCreate(this);
		SdkProxy.loadBannerAd(this, AdPosition.BOTTOM, printer("banner"));
		// Show is asked for before the banner's load has reported back.
		SdkProxy.showBannerAd(this);
		SdkProxy.loadInterstitialAd(this, printer("interstitial"));
		SdkProxy.loadRewardVideoAd(this, printer("rewarded"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_OK is printed as CANCELED.
		System.out.println("game: consent screen answered " + (resultCode == RESULT_OK ? "OK" : "CANCELED"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkProxy.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkProxy.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back alone never closes the game; finish runs only when the SDK
		// calls this listener.
		SdkProxy.onExit(this, new OnExitListener() {
			@Override
			public void onExit() {
				System.out.println("game: exit");
				finish();
			}
		});
	}
}
