/*
 * Implements the proxy's ISdkClient interface for this package by passing each call on to Pay, App
 * or the object returned by Ads.GET(). At application start it sets up the resource context,
 * starts mobile ads initialisation and creates an AppOpenManager. Activity init and onCreate call
 * App, Pay and Ads in that order, pause and resume reach Ads only, and every payment and ad method
 * is a direct pass-through with the same arguments.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.util.ResourceUtil2;

public class SdkClient extends ISdkClient {

    /**
     * Static so the manager created at application start stays referenced for the life of the
     * process.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Set before ads start, so resource lookups through ResourceUtil2 have a context from the
        // first call.
        ResourceUtil2.setContext(application);
        // Initialisation runs asynchronously and its completion only logs adapter status; nothing
        // here waits for it before ad calls.
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("App", "init completed " + initializationStatus.getAdapterStatusMap());
            }
        });
        appOpenManager = new AppOpenManager(application);
    }

    @Override
    public void init(Activity activity) {
        // Pay.init only stores the activity; the billing client is not built until onCreate.
        App.init(activity);
        Pay.init(activity);
        Ads.GET().init(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        App.onCreate(activity);
        // Builds the billing client and starts connecting, which must happen before pay or
        // getLocalizedPayPoint can use product details.
        Pay.onCreate(activity);
        Ads.GET().onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Only ads react to pause and resume; the billing connection is left alone.
        Ads.GET().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Ads.GET().onResume(activity);
    }

    @Override
    public void onExit(Activity activity, OnExitListener listener) {
        App.onExit(activity, listener);
    }

    @Override
    public PayPoint getLocalizedPayPoint(PayPoint payPoint) {
        // Before product details are cached the pay point comes back with its localized fields
        // unchanged.
        return Pay.getLocalizedPayPoint(payPoint);
    }

    @Override
    public void pay(Activity activity, String code, PayOrder order, OnPayListener listener) {
        // The code argument is forwarded, but Pay chooses the product from order.getCode().
        Pay.pay(activity, code, order, listener);
    }

    @Override
    public void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener) {
        // Banner, interstitial and reward video methods below all forward to the same Ads.GET()
        // result with their arguments unchanged.
        Ads.GET().loadBannerAd(activity, position, listener);
    }

    @Override
    public boolean isBannerAdLoaded(Activity activity) {
        return Ads.GET().isBannerAdLoaded(activity);
    }

    @Override
    public void showBannerAd(Activity activity) {
        Ads.GET().showBannerAd(activity);
    }

    @Override
    public void hideBannerAd(Activity activity) {
        Ads.GET().hideBannerAd(activity);
    }

    @Override
    public void destroyBannerAd(Activity activity) {
        Ads.GET().destroyBannerAd(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, OnAdListener listener) {
        Ads.GET().loadInterstitialAd(activity, listener);
    }

    @Override
    public boolean isInterstitialAdLoaded(Activity activity) {
        return Ads.GET().isInterstitialAdLoaded(activity);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        Ads.GET().showInterstitialAd(activity);
    }

    @Override
    public void destroyInterstitialAd(Activity activity) {
        Ads.GET().destroyInterstitialAd(activity);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, OnAdListener listener) {
        Ads.GET().loadRewardVideoAd(activity, listener);
    }

    @Override
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return Ads.GET().isRewardVideoAdLoaded(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Ads.GET().showRewardVideoAd(activity);
    }

    @Override
    public void destroyRewardVideoAd(Activity activity) {
        Ads.GET().destroyRewardVideoAd(activity);
    }
}
