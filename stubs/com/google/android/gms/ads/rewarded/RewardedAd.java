/* Stand-in for Google Mobile Ads, which no registry here serves: only what the SDK calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    /** The reward the stand-in's ad units are set up to give. */
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        callback.deliver(adUnitId, new RewardedAd());
    }

    /**
     * The activity is ignored here, unlike the SDK, which shows the ad in it.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        present(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem(REWARD_TYPE, REWARD_AMOUNT));
            }
        });
    }
}
