/* Stand-in for Google Mobile Ads, which no registry here serves: only what the SDK calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's interstitial, rewarded and app-open ads share: a show reports shown and
 * impression, stays on screen DISPLAY_MILLIS, then reports the reward, if any, and the dismissal.
 * An ad shows once; a second show fails.
 */
public abstract class FullScreenAd {
    public static final long DISPLAY_MILLIS = 5000;

    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(final Runnable reward) {
        final FullScreenContentCallback callback = this.callback;
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has already been shown.", AdLoadCallback.DOMAIN));
                }
            });
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        // The dismissal comes by itself after DISPLAY_MILLIS; the library waits for the user to
        // close the ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    reward.run();
                }
                callback.onAdDismissedFullScreenContent();
            }
        }, DISPLAY_MILLIS);
    }
}
