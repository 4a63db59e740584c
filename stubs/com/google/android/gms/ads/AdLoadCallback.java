/* Stand-in for Google Mobile Ads, which no registry here serves: only what the SDK calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public abstract class AdLoadCallback<T> {
    public static final String DOMAIN = "com.google.android.gms.ads";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * The stand-in's service: the answer comes later on the main looper, and only an ad unit id of
     * the form ca-app-pub-digits/digits loads.
     */
    public void deliver(final String adUnitId, final T ad) {
        final boolean valid = adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    onAdLoaded(ad);
                } else {
                    onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId, DOMAIN));
                }
            }
        });
    }
}
