package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.app.ProtocolActivity;
import com.myapp.sdkproxy.util.ProtocolPrefs;
import com.myapp.sdkproxy.util.StreamUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * The static facade the game calls; every call is handed to the provider's client.
 */
public class SdkProxy {

	/** The app info, a JSON file shipped in the assets. */
	private static final String APP_INFO_FILE = "appinfo.json";
	/** Request code of the consent screen in the game's onActivityResult. */
	public static final int REQUEST_PROTOCOL = 1000;

	/**
	 * Starts empty, so lookups give "" rather than failing when the asset is missing or
	 * unreadable.
	 */
	private static JSONObject appInfo = new JSONObject();
	/**
	 * Null until onCreate(Application); every forwarding method needs it.
	 */
	private static ISdkClient client;
	/**
	 * Kept so the consent screen's accept initializes the game's activity, not the consent screen.
	 */
	private static Activity gameActivity;

	public static void onCreate(Application application) {
		// A read or parse failure is only printed; the client is still created below.
		try {
			InputStream is = application.getAssets().open(APP_INFO_FILE);
			appInfo = new JSONObject(new String(StreamUtils.readAllBytes(is), "UTF-8"));
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		client = new SdkClient();
		client.onCreate(application);
	}

	/**
	 * Starts the consent screen for a result unless the protocol was accepted before; the client
	 * is initialized for the game's activity once it is accepted.
	 */
	public static void onCreate(Activity activity) {
		gameActivity = activity;
		client.onCreate(activity);
		if (ProtocolPrefs.getInstance(activity).isProtocolAccepted()) {
			client.init(activity);
		} else {
			// The game sees the answer in onActivityResult under REQUEST_PROTOCOL; init comes from
			// onAgreePrivacy, not that result.
			activity.startActivityForResult(new Intent(activity, ProtocolActivity.class), REQUEST_PROTOCOL);
		}
	}

	/**
	 * Called by the consent screen once the protocol is accepted.
	 */
	public static void onAgreePrivacy(Activity protocolActivity) {
		// The consent screen's activity is ignored; init gets the activity last passed to
		// onCreate.
		client.init(gameActivity);
	}

	public static void onPause(Activity activity) {
		client.onPause(activity);
	}

	public static void onResume(Activity activity) {
		client.onResume(activity);
	}

	public static void onExit(Activity activity, OnExitListener listener) {
		client.onExit(activity, listener);
	}

	/**
	 * The value at a path of the app info, its keys joined by separator; a JSON object comes as its
	 * JSON text and a missing path as "".
	 */
	public static String getAppInfo(String separator, String path) {
		Object value = appInfo;
		// Pattern.quote makes the separator literal, so "." splits on dots, not any character;
		// "config.ability.fee.google" walks four levels.
		for (String key : path.split(Pattern.quote(separator))) {
			// A key below a plain value, as in "program_id.more", gives "".
			if (!(value instanceof JSONObject)) {
				return "";
			}
			value = ((JSONObject) value).opt(key);
		}
		// Numbers and booleans come back as text, e.g. "10001" and "true".
		return value == null ? "" : value.toString();
	}

	/**
	 * The key is taken whole, at the top level, not as a path.
	 */
	public static void setAppInfo(String key, String value) {
		try {
			appInfo.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getChannel() {
		return appInfo.optString("channel", "");
	}

	public static void showToast(final Activity activity, final String text, final int duration) {
		// Toasts are made on the UI thread, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	public static PayPoint getLocalizedPayPoint(PayPoint payPoint) {
		return client.getLocalizedPayPoint(payPoint);
	}

	public static void pay(Activity activity, String code, PayOrder order, OnPayListener listener) {
		client.pay(activity, code, order, listener);
	}

	public static void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener) {
		client.loadBannerAd(activity, position, listener);
	}

	public static boolean isBannerAdLoaded(Activity activity) {
		return client.isBannerAdLoaded(activity);
	}

	public static void showBannerAd(Activity activity) {
		client.showBannerAd(activity);
	}

	public static void hideBannerAd(Activity activity) {
		client.hideBannerAd(activity);
	}

	public static void destroyBannerAd(Activity activity) {
		client.destroyBannerAd(activity);
	}

	public static void loadInterstitialAd(Activity activity, OnAdListener listener) {
		client.loadInterstitialAd(activity, listener);
	}

	public static boolean isInterstitialAdLoaded(Activity activity) {
		return client.isInterstitialAdLoaded(activity);
	}

	public static void showInterstitialAd(Activity activity) {
		client.showInterstitialAd(activity);
	}

	public static void destroyInterstitialAd(Activity activity) {
		client.destroyInterstitialAd(activity);
	}

	public static void loadRewardVideoAd(Activity activity, OnAdListener listener) {
		client.loadRewardVideoAd(activity, listener);
	}

	public static boolean isRewardVideoAdLoaded(Activity activity) {
		return client.isRewardVideoAdLoaded(activity);
	}

	public static void showRewardVideoAd(Activity activity) {
		client.showRewardVideoAd(activity);
	}

	public static void destroyRewardVideoAd(Activity activity) {
		client.destroyRewardVideoAd(activity);
	}
}
