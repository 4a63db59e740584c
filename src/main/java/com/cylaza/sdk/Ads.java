/*
 * Drives banner, interstitial and rewarded ads through one Handler on the activity's main looper.
 * onCreate reads ad unit IDs from the app config and queues one init message per format, and each
 * message runs the matching load method, which posts its work back to the same handler. Load
 * failures and closes queue a retry message 3 or 30 seconds later, so each format keeps reloading,
 * and while paused those retry messages are pushed back another 30 seconds. The listener overloads
 * only store a listener (and the banner position). Callers check the loaded flags before showing,
 * and onDestroy clears the queue and releases the ads.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public class Ads {
    private final String TAG="Ads";
    /**
     * Static and shared by interstitial and rewarded ads: an impression sets it, and a dismissal
     * or either destroy method clears it. Only showInterstitialAd reads it, so no interstitial is
     * shown while either full-screen ad is on screen.
     */
    private static boolean isAdShow = false;

    /**
     * Init codes run even while paused, so the first load of each format is never deferred.
     */
    private final int MSG_INIT_BANNER_AD = 1001;
    private final int MSG_INIT_INTERSTITIAL_AD = 1002;
    private final int MSG_INIT_REWARDVIDEO_AD = 1004;

    /**
     * Load codes come from failure, dismissal and close callbacks, and handleMessage re-queues
     * them while paused.
     */
    private final int MSG_LOAD_BANNER_AD = 2001;
    private final int MSG_LOAD_INTERSTITIAL_AD = 2002;
    private final int MSG_LOAD_REWARDVIDEO_AD = 2004;

    /**
     * These are set only through the listener overloads of the load methods and may be null, so
     * every callback checks before forwarding.
     */
    private OnAdListener mInterstitialAdListener;
    private OnAdListener mRewardVideoAdListener;
    private OnAdListener mBannerAdListener;

    private Activity _activity;
    /**
     * Created in onCreate and used by almost every other method, so onCreate must run before
     * anything else on the instance.
     */
    private Handler _handler;
    /**
     * Read only in handleMessage. Runnables the load methods have already posted still run while
     * paused.
     */
    private boolean isPause = false;

    private static Ads _instance = null;
    /**
     * Lazily creates the shared instance on first call and returns that same instance afterwards.
     */
    public static Ads GET() {
        if(_instance == null) {
            _instance = new Ads();
        }
        return _instance;
    }

    // 广告位ID，从配置中读取
    private static String mInterstitialAd_PosId;
    /**
     * An empty or null ID makes the matching load method return at once, so that format is never
     * requested.
     */
    private static String mRewardVideoAd_PosId;
    private static String mBannerAd_PosId;
    /**
     * Set to 0 when bannerad_position is the string "true" (also the default when the key is
     * absent), otherwise 1. For example, "false" gives 1, which onCreate maps to TOP.
     */
    private static int mBannerAd_Position;

    /**
     * Must run first. Because the handler uses the activity's main looper, handleMessage and every
     * runnable posted to it run on the UI thread.
     */
    public void onCreate(final Activity activity) {
        _activity = activity;
        _handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only the load codes are deferred. An init message that arrives while paused
                // still loads.
                if(isPause && msg.what != MSG_INIT_BANNER_AD && msg.what != MSG_INIT_INTERSTITIAL_AD && msg.what != MSG_INIT_REWARDVIDEO_AD) {
                    // The raw handler is used here rather than the deduplicating helper, so a
                    // deferred code is re-sent every 30 seconds until a resume lets it run.
                    _handler.sendEmptyMessageDelayed(msg.what, 30000);
                    return;
                }
                // Init and load codes share a case, so the first load and every retry go through
                // the same method.
                switch (msg.what) {
                    case MSG_INIT_BANNER_AD:
                    case MSG_LOAD_BANNER_AD:{
                        loadBannerAd(activity);
                    }break;
                    case MSG_INIT_INTERSTITIAL_AD:
                    case MSG_LOAD_INTERSTITIAL_AD:{
                        loadInterstitialAd(activity);
                    }break;
                    case MSG_INIT_REWARDVIDEO_AD:
                    case MSG_LOAD_REWARDVIDEO_AD:{
                        loadRewardVideoAd(activity);
                    }break;
                }
            }
        };

        JSONObject adObj = null;
        try {
            // The ad settings live under the google object of the JSON stored at
            // config.ability.fee.
            String json = SdkProxy.getAppInfo(".", "config.ability.fee");
            JSONObject jsonObject = new JSONObject(json);
            // If google is absent, adObj is null and the next line throws. The catch then leaves
            // every ID null, so no format loads.
            adObj = jsonObject.optJSONObject("google");
            mInterstitialAd_PosId = adObj.optString("interstitialad_posid", "");
            mRewardVideoAd_PosId = adObj.optString("rewardvideoad_posid", "");
            mBannerAd_PosId = adObj.optString("bannerad_posid", "");
            String bannerAd_position = adObj.optString("bannerad_position", "true");
            // Example: a position of "true" gives 0, and the next line turns 0 into BOTTOM.
            mBannerAd_Position = "true".equals(bannerAd_position) ? 0 : 1;
            mBannerAdPosition = mBannerAd_Position > 0 ? AdPosition.TOP : AdPosition.BOTTOM;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three formats start one second after onCreate. The helper skips any code already
        // pending on this handler.
        sendEmptyMessageDelayed(MSG_INIT_BANNER_AD, 1000);
        sendEmptyMessageDelayed(MSG_INIT_INTERSTITIAL_AD, 1000);
        sendEmptyMessageDelayed(MSG_INIT_REWARDVIDEO_AD, 1000);
    }

    /**
     * Queues msgWhat only if no message with that code is waiting, so this path never stacks
     * duplicates.
     */
    private void sendEmptyMessageDelayed(int msgWhat, long delay){
        if(!_handler.hasMessages(msgWhat)){
            _handler.sendEmptyMessageDelayed(msgWhat, delay);
        }
    }

    public void init(final Activity activity) {
    }

    public void onPause(final Activity activity) {
        isPause = true;
    }

    public void onResume(final Activity activity) {
        isPause = false;
    }

    public void onDestroy() {
        // Pending load and retry messages would otherwise run into the destroyed activity.
        _handler.removeCallbacksAndMessages(null);
        // The destroy methods post runnables after the queue is cleared, so their releases still
        // run.
        destroyBannerAd(_activity);
        destroyInterstitialAd(_activity);
        destroyRewardVideoAd(_activity);
    }

    private AdView mBannerAd;
    /**
     * Inflated once by the first banner load and reused. destroyBannerAd nulls it so the next load
     * inflates and adds a fresh layout.
     */
    private static View mBannerView;
    private static FrameLayout mBannerContainer;
    /**
     * True only between a successful banner load and the next load or destroy. showBannerAd and
     * hideBannerAd do nothing while it is false.
     */
    private static boolean mIsBannerAdLoaded = false;
    private static boolean mNeedShowBannerAd = false;
    /**
     * Set from config in onCreate and overwritten by the listener overload. It is read only when
     * the banner layout is inflated, so a change takes effect after the next destroy.
     */
    private AdPosition mBannerAdPosition;

    /**
     * Builds a new AdView for every call, placing it in a container that is created once. The
     * request runs inside a posted runnable, so it follows any queued destroy.
     */
    public void loadBannerAd(final Activity activity) {
        if (TextUtils.isEmpty(mBannerAd_PosId)) return;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadBannerAd");
                // Cleared before the request so show and hide wait for this load to finish.
                mIsBannerAdLoaded = false;
                if (mBannerView == null) {
                    // The layout and the banner_ad_container id are looked up by name at runtime.
                    // If either name is missing from the app's resources, the inflate or the
                    // container lookup fails.
                    mBannerView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("_activity_banner", "layout", activity.getPackageName()), null);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Example: with a TOP position the layout sits at TOP | CENTER_HORIZONTAL over
                    // the activity's content.
                    lp.gravity = ((mBannerAdPosition == AdPosition.TOP? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
                    activity.addContentView(mBannerView, lp);
                    mBannerContainer = mBannerView.findViewById(activity.getResources().getIdentifier("banner_ad_container", "id", activity.getPackageName()));
                }

                // The previous AdView is detached and destroyed before its replacement is added,
                // so only one banner lives in the container.
                mBannerContainer.removeAllViews();
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                mBannerAd = new AdView(activity);
                mBannerAd.setAdUnitId(mBannerAd_PosId);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mBannerContainer.addView(mBannerAd, 0, params);
                mBannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "banner onAdLoaded");
                        mIsBannerAdLoaded = true;
                        // mNeedShowBanner starts false, so a banner that loads before any
                        // showBannerAd call is hidden at once.
                        if (!mNeedShowBanner) {
                            hideBannerAd(activity);
                        }
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Emptying the container runs on the UI thread, because it touches views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBannerContainer.removeAllViews();
                            }
                        });
                        Log.e(TAG, "banner onAdFailedToLoad " + loadAdError.toString());
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onAdFailed(loadAdError.toString());
                        }
                        // Each failure queues another load 30 seconds later.
                        _handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 30000);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.e(TAG, "banner onAdClicked");
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onAdOpening();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        Log.e(TAG, "banner onAdOpened");
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e(TAG, "banner onAdClosed");
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onAdClosed();
                        }
                        // Closing the banner also triggers a reload 30 seconds later.
                        _handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 30000);
                    }
                });
                // The Google Mobile Ads AdView needs both a unit ID and a size before loadAd is
                // called.
                mBannerAd.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.Builder().build();
                mBannerAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Stores the position and listener only and starts no load. The position matters only the next
     * time the layout is inflated.
     */
    public void loadBannerAd(final Activity activity, final AdPosition position, final OnAdListener listener) {
        mBannerAdPosition = position;
        mBannerAdListener = listener;
    }

    public boolean isBannerAdLoaded(final Activity activity) {
        return mIsBannerAdLoaded;
    }

    /**
     * Before a banner has loaded, this only records the request, which stops the next onAdLoaded
     * from hiding the banner.
     */
    public void showBannerAd(final Activity activity) {
        Log.e(TAG, "showBannerAd " + mIsBannerAdLoaded);
        mNeedShowBanner = true;
        if (!isBannerAdLoaded(activity)) return;

        _handler.post(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.VISIBLE);
                // Raises the banner above views added to the content after it.
                mBannerView.bringToFront();
            }
        });
    }

    /**
     * Tracks the caller's latest show or hide request, which onAdLoaded consults.
     */
    private boolean mNeedShowBanner = false;
    public void hideBannerAd(final Activity activity) {
        Log.e(TAG, "hideBannerAd " + mIsBannerAdLoaded);
        mNeedShowBanner = false;
        if (!isBannerAdLoaded(activity)) return;

        _handler.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the banner but keeps it in the layout, so a later show needs
                // only a visibility change.
                mBannerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Posted to the handler, so it runs after any load already queued. Clearing mBannerView makes
     * the next load inflate and add a fresh layout.
     * The loaded flag is cleared at once, so show and hide wait for the next load.
     */
    public void destroyBannerAd(final Activity activity) {
        mIsBannerAdLoaded = false;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.GONE);
                    mBannerView = null;
                }
            }
        });
    }

    private InterstitialAd mInterstitialAd;
    private static boolean mIsInterstitialAdLoaded = false;
    /**
     * Requests one interstitial inside a posted runnable. On success, the ad is stored with its
     * full-screen callback attached before the loaded flag is set.
     */
    public void loadInterstitialAd(final Activity activity) {
        if (TextUtils.isEmpty(mInterstitialAd_PosId)) return;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadInterstitialAd");
                // Cleared so isInterstitialAdLoaded is false while the request is in flight.
                mIsInterstitialAdLoaded = false;
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, mInterstitialAd_PosId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd){
                        Log.e(TAG, "interstitial onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(TAG, "interstitial onAdFailedToShowFullScreenContent " + adError.toString());
                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onAdFailed(adError.toString());
                                }
                                // Dropping the ad makes isInterstitialAdLoaded false even though
                                // the flag stays set, and a reload follows 30 seconds later.
                                mInterstitialAd = null;
                                _handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 30000);
                            }

                            @Override
                            public void onAdShowedFullScreenContent(){
                            }

                            @Override
                            public void onAdDismissedFullScreenContent(){
                                Log.e(TAG, "interstitial onAdDismissedFullScreenContent");
                                isAdShow = false;
                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onAdClosed();
                                }
                                // After a dismissal the next interstitial is requested 3 seconds
                                // later.
                                _handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 3000);
                            }

                            @Override
                            public void onAdImpression(){
                                Log.e(TAG, "interstitial onAdImpression");
                                // Set on impression rather than on show, so it marks an ad
                                // actually on screen.
                                isAdShow = true;
                                if (mInterstitialAdListener != null) {
                                    mInterstitialAdListener.onAdOpened();
                                }
                            }
                        });
                        // Set only after the full-screen callback is attached, so a shown ad
                        // always reports back.
                        mIsInterstitialAdLoaded = true;
                        if(mInterstitialAdListener != null) {
                            mInterstitialAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError){
                        Log.e(TAG, "interstitial onAdFailedToLoad " + loadAdError.toString());
                        mInterstitialAd = null;
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onAdFailed(loadAdError.toString());
                        }
                        // A failed request retries every 30 seconds.
                        _handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 30000);
                    }
                });
            }
        });
    }

    /**
     * Stores the listener only and starts no load.
     */
    public void loadInterstitialAd(final Activity activity, final OnAdListener listener) {
        mInterstitialAdListener = listener;
    }

    public boolean isInterstitialAdLoaded(final Activity activity) {
        // Both must hold: the flag alone stays set after a show failure or destroy nulls the ad.
        return mIsInterstitialAdLoaded && mInterstitialAd != null;
    }

    /**
     * Returns without showing unless an interstitial is ready. The isAdShow check runs later on
     * the UI thread, so an ad already on screen blocks a second one.
     */
    public void showInterstitialAd(final Activity activity) {
        Log.e(TAG, "showInterstitialAd");
        if (!isInterstitialAdLoaded(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isAdShow) {
                    mInterstitialAd.show(activity);
                }
            }
        });
    }

    /**
     * Posted, so it runs after any load runnable already queued. Nulling the ad makes
     * isInterstitialAdLoaded false until the next load.
     */
    public void destroyInterstitialAd(final Activity activity) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                isAdShow = false;
                mInterstitialAd = null;
            }
        });
    }

    private RewardedAd mRewardedVideoAd;
    private static boolean mIsRewardVideoAdLoaded = false;
    /**
     * Follows the same pattern as loadInterstitialAd: a posted request and a callback attached on
     * success. Unlike it, a show failure clears the loaded flag as well as the ad.
     */
    public void loadRewardVideoAd(final Activity activity) {
        if (TextUtils.isEmpty(mRewardVideoAd_PosId)) return;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "loadRewardVideoAd");
                mIsRewardVideoAdLoaded = false;
                RewardedAd.load(activity, mRewardVideoAd_PosId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.e(TAG, "rewarded onRewardedAdLoaded");
                        // Here the flag is set before the callback is attached. Both steps run in
                        // the same callback, so isRewardVideoAdLoaded still reads true only once
                        // both are done.
                        mIsRewardVideoAdLoaded = true;
                        mRewardedVideoAd = rewardedAd;
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(TAG, "rewarded onAdFailedToShowFullScreenContent " + adError.toString());
                                mIsRewardVideoAdLoaded = false;
                                mRewardedVideoAd = null;
                                if (mRewardVideoAdListener != null) {
                                    mRewardVideoAdListener.onAdFailed(adError.toString());
                                }
                                _handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 30000);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.e(TAG, "rewarded onAdDismissedFullScreenContent");
                                isAdShow = false;
                                if (mRewardVideoAdListener != null) {
                                    mRewardVideoAdListener.onAdClosed();
                                }
                                // After a dismissal the next rewarded ad is requested 3 seconds
                                // later.
                                _handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 3000);
                            }

                            @Override
                            public void onAdImpression() {
                                Log.e(TAG, "rewarded onAdImpression");
                                isAdShow = true;
                                if (mRewardVideoAdListener != null) {
                                    mRewardVideoAdListener.onAdOpened();
                                }
                            }
                        });
                        if (mRewardVideoAdListener != null) {
                            mRewardVideoAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "rewarded onRewardedAdFailedToLoad " + loadAdError.toString());
                        mIsRewardVideoAdLoaded = false;
                        mRewardedVideoAd = null;
                        if (mRewardVideoAdListener != null) {
                            mRewardVideoAdListener.onAdFailed(loadAdError.toString());
                        }
                        // A failed request retries every 30 seconds.
                        _handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 30000);
                    }
                });
            }
        });
    }

    /**
     * Stores the listener only and starts no load.
     */
    public void loadRewardVideoAd(final Activity activity, final OnAdListener listener) {
        mRewardVideoAdListener = listener;
    }

    public boolean isRewardVideoAdLoaded(final Activity activity) {
        return mIsRewardVideoAdLoaded && mRewardedVideoAd != null;
    }

    /**
     * The readiness check runs on the UI thread, and when no ad is ready it shows a short Toast
     * instead. This method does not consult isAdShow.
     */
    public void showRewardVideoAd(final Activity activity) {
        Log.e(TAG, "showRewardVideoAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isRewardVideoAdLoaded(activity)){
                    Toast.makeText(activity, "Video not ready", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reward's type and amount come from the SDK's RewardItem and are forwarded
                // unchanged to the listener.
                mRewardedVideoAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.e(TAG, "rewarded onUserEarnedReward");
                        if(mRewardVideoAdListener != null){
                            mRewardVideoAdListener.onAdRewarded(rewardItem.getType(), rewardItem.getAmount());
                        }
                    }
                });
            }
        });
    }

    /**
     * Only clears the shared showing flag. The loaded rewarded ad and its flag are left as they
     * are.
     */
    public void destroyRewardVideoAd(final Activity activity) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                isAdShow = false;
            }
        });
    }

    /**
     * Reports whether an interstitial or rewarded ad has had an impression and not yet been
     * dismissed or destroyed.
     */
    public boolean isAdShowing(){
        return isAdShow;
    }
}
