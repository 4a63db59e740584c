/*
 * Keeps at most one preloaded app-open ad and shows it over the activity last started or resumed
 * each time the process comes back to the foreground. The constructor registers the instance
 * twice: activity callbacks keep currentActivity up to date, and the process lifecycle drives
 * onStart. The constructor loads nothing, so the first foreground start only fetches, and an ad
 * can appear no earlier than the next return. Once shown, the ad is dropped from appOpenAd, and
 * its dismissal or failure to show starts the next load.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.myapp.sdkproxy.SdkProxy;

/**
 * Shows an app-open ad over the current activity when the app comes back to the foreground; ON_START
 * reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";

    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void fetchAd() {
        // A missing key gives "", so an app info without this id never loads or shows an app-open
        // ad.
        String adUnitId = SdkProxy.getAppInfo(".", "config.ability.fee.google.appopenad_posid");
        if (TextUtils.isEmpty(adUnitId)) return;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.e(TAG, "onAdLoaded");
                // Only stored here; it waits for the next ON_START.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // appOpenAd is left as it was, so the next ON_START that finds no ad loads again.
                Log.e(TAG, "onAdFailedToLoad " + loadAdError.toString());
            }
        });
    }

    /**
     * Not while a purchase is under way or another full-screen ad shows; with no ad loaded, one is
     * loaded for the next time.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (Pay.IsPaying() || Ads.GET().isAdShowing()) return;
        if (appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        Log.e(TAG, "show");
        AppOpenAd ad = appOpenAd;
        // Cleared before showing, so a further start while this ad is up cannot show the same ad
        // twice.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                fetchAd();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on both started and resumed, so the ad goes over whichever activity is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an older activity leaves a newer one in place; with
        // null, onStart fetches instead of showing.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
