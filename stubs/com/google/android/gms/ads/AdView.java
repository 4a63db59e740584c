/* Stand-in for Google Mobile Ads, which no registry here serves: only what the SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A loaded banner shows as a plain green bar of the ad size, with the word "Ad".
 */
public class AdView extends TextView {
    private String adUnitId;
    /**
     * Defaults to BANNER here; the library's loadAd throws unless a size was set.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                if (destroyed) return;
                float density = getResources().getDisplayMetrics().density;
                setMinWidth((int) (adSize.getWidth() * density));
                setMinHeight((int) (adSize.getHeight() * density));
                setGravity(Gravity.CENTER);
                setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
                setTextColor(Color.WHITE);
                setText("Ad");
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (destroyed) return;
                adListener.onAdFailedToLoad(loadAdError);
            }
        }.deliver(adUnitId, this);
    }

    /**
     * A destroyed banner drops the answer of a load still under way.
     */
    public void destroy() {
        destroyed = true;
    }
}
