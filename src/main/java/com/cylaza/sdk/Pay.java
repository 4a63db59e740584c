/*
 * Sells one-time in-app products through the Play Billing library, with all state held in static
 * fields shared by every caller. onCreate reads product IDs from the app's fee config, builds the
 * BillingClient and connects on the main looper, and a good connection prefetches details into the
 * productDetails cache. pay maps an order code to a product ID, takes its details from the cache
 * or queries them, then launches the purchase flow and records the listener and product ID. The
 * single purchasesUpdatedListener consumes each completed purchase and reports the result to that
 * recorded listener. onCreate must run before pay, connect or getProductDetails, because it
 * creates _handler and billingClient.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.SdkProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Pay {
	private static String TAG = "Pay";

	/**
	 * Last activity passed to init or onCreate; reconnects and purchase-result toasts use it
	 * rather than the activity that called pay.
	 */
	protected static Activity _activity;
	/**
	 * Bound to the main looper so billing connection attempts and their delayed retries all run on
	 * the UI thread.
	 */
	protected static Handler _handler;
	private static final int MSG_RECONNECT = 1;
	
	private static BillingClient billingClient;
	/**
	 * Product IDs collected from config in onCreate and prefetched after every successful
	 * connection; each call to onCreate appends the configured IDs again.
	 */
	private static List<String> productNoArr = new ArrayList<>();
	/**
	 * Details cache keyed by product ID, merged into by every successful query and never cleared,
	 * so a later query overwrites an entry with fresher details.
	 */
	private static Map<String, ProductDetails> productDetails = new HashMap<>();

	/**
	 * One slot for the pay request in flight: a second launched flow replaces both the listener
	 * and the product ID before the first one reports.
	 */
	private static OnPayListener _listener;
	private static String _productNo;
	/**
	 * True from a successfully launched billing flow until the next purchases update of any kind.
	 */
	private static boolean isPaying;

	/**
	 * Records the activity only; billing is set up in onCreate.
	 */
	public static void init(Activity activity) {
		_activity = activity;
	}

	public static void onCreate(Activity activity) {
		_activity = activity;

		_handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_RECONNECT:
					connect(_activity);
					break;
				}
			}

		};

		try {
			SdkProxy.setAppInfo("provider", "google");
			try {
				// Expects a "google" object whose "paycode" maps order codes to product IDs, for
				// example {"google":{"paycode":{"gem10":"gems_10"}}} adds "gems_10"; entries with
				// empty values are skipped.
				JSONObject appFee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
				JSONObject googleFee = appFee.getJSONObject("google");
				if (!googleFee.isNull("paycode")) {
					JSONObject payCode = googleFee.optJSONObject("paycode");
					Iterator<String> it = payCode.keys();
					while(it.hasNext()) {
						String k = it.next();
						String v = payCode.optString(k, "");
						if (v.length() > 0) {
							productNoArr.add(v);
						}
					}
				}
			} catch (Exception e) {
				// A bad or missing config only leaves the prefetch list empty; the billing client
				// is still built and connected.
				e.printStackTrace();
			}
			
			// purchasesUpdatedListener is declared lower down, but as a static field it is set
			// when the class initialises, before this method can run.
			billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
			connect(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The product comes from order.getCode() through the paycode map. A cache hit launches at
	 * once; otherwise only that ID is queried, and the listener gets a failure if no details come
	 * back for it. Config errors are reported as "google fail".
	 */
	public static void pay(final Activity activity, final String goods_code, final PayOrder order, final OnPayListener listener) {
		try {
			Log.e(TAG, "google");
			JSONObject appFee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			JSONObject googleFee = appFee.getJSONObject("google");
			String productNo = "";
			if (!googleFee.isNull("paycode")) {
				JSONObject payCode = googleFee.optJSONObject("paycode");
				productNo = payCode.optString(order.getCode(), "");
			}
			if (productNo.length() > 0 && productDetails.containsKey(productNo)) {
				googlePay(activity, productDetails.get(productNo), listener);
			} else {
				// This local list hides the field, so a one-off query does not add the ID to the
				// prefetch list.
				List<String> productNoArr = new ArrayList<>();
				productNoArr.add(productNo);
				final String queriedProductNo = productNo;
				getProductDetails(activity, productNoArr, new Callback() {
					@Override
					public void success() {
						// A successful query can still return no details for this ID, for example
						// when the code has no mapping and the ID is empty, so the cache is
						// checked again.
						if (productDetails.containsKey(queriedProductNo)) {
							googlePay(activity, productDetails.get(queriedProductNo), listener);
						} else {
							SdkProxy.showToast(activity, "Not available for purchase", Toast.LENGTH_SHORT);
							listener.onPayFailure(-1, "product err");
						}
					}

					@Override
					public void fail() {
						SdkProxy.showToast(activity, "Not available for purchase", Toast.LENGTH_SHORT);
						listener.onPayFailure(-1, "product err");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPayFailure(-1, "google fail");
		}
	}

	/**
	 * Listener and product ID are stored before launching because the result arrives later in
	 * purchasesUpdatedListener. Only a launch failure is reported from here, with the billing
	 * response code.
	 */
	private static void googlePay(final Activity activity, final ProductDetails productDetails, OnPayListener listener) {
		_listener = listener;
		_productNo = productDetails.getProductId();
		
		List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
		productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
		BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
		Log.e(TAG, "googlePay " + billingResult.getResponseCode());
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			isPaying = true;
			
		} else {
			isPaying = false;
			SdkProxy.showToast(activity, "Fail to launch purchase", Toast.LENGTH_SHORT);
			listener.onPayFailure(billingResult.getResponseCode(), "launchBillingFlow fail");
		}
	}
	
	/**
	 * Fills localized name, description and price from cached details and returns the same object.
	 * An uncached product leaves it unchanged. An exception is swallowed after any fields already
	 * set, so a product without one-time offer details may come back partly filled.
	 */
	public static PayPoint getLocalizedPayPoint(PayPoint payPoint) {
		try {
			JSONObject appFee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			JSONObject googleFee = appFee.getJSONObject("google");
			String productNo = "";
			if (!googleFee.isNull("paycode")) {
				JSONObject payCode = googleFee.optJSONObject("paycode");
				productNo = payCode.optString(payPoint.getCode(), "");
			}
			ProductDetails det = productDetails.get(productNo);
			if (det != null) {
				payPoint.setLocalizedName(det.getTitle());
				payPoint.setLocalizedDesc(det.getDescription());
				payPoint.setIsoCurrencyCode(det.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
				// Micros are millionths of the currency unit: 1990000 micros gives 1.99.
				payPoint.setLocalizedPrice(det.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000F);
				payPoint.setLocalizedPriceString(det.getOneTimePurchaseOfferDetails().getFormattedPrice());
			}
		} catch (Exception e) {
		}
		return payPoint;
	}

	/**
	 * Posts to the main-thread handler so connections and retries are made from one thread; the
	 * handler must already exist.
	 */
	private static void connect(final Activity activity) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG, "connect");
					billingClient.startConnection(new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(BillingResult billingResult) {
							int responseCode = billingResult.getResponseCode();
							Log.e(TAG, "connect " + responseCode);
							if (responseCode == BillingClient.BillingResponseCode.OK) {
								// The prefetch passes no callback; its results only fill the
								// cache.
								getProductDetails(activity, productNoArr, null);
							} else {
								// Failed setup is retried after 30 seconds; a dropped connection
								// below is retried after 3 seconds, both through MSG_RECONNECT.
								_handler.sendEmptyMessageDelayed(MSG_RECONNECT, 30 * 1000);
							}
						}

						@Override
						public void onBillingServiceDisconnected() {
							_handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Queries each ID as an in-app product and merges the results into the cache. The callback may
	 * be null, as in the prefetch.
	 */
	private static void getProductDetails(final Activity activity, List<String> productNoArr, final Callback callback) {
		Log.e(TAG, "getProductDetails: begin");
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for (String productNo : productNoArr) {
			productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productNo).setProductType(BillingClient.ProductType.INAPP).build());
		}

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

		billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
				final int responseCode = billingResult.getResponseCode();
				Log.e(TAG, "getProductDetails: " + responseCode + ", size:" + (productDetailsList != null ? productDetailsList.size() : "null"));
				// An OK response with a non-null list counts as success even when the list is
				// empty or lacks some requested IDs.
				if (responseCode == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
					for (ProductDetails det : productDetailsList) {
						Log.e(TAG, det.toString());
						productDetails.put(det.getProductId(), det);
					}
					if (callback != null)
						callback.success();
				} else {
					Log.e(TAG, "getProductDetails: error=" + responseCode + "\n");
					if (callback != null)
						callback.fail();
				}
			}
		});
	}

	private static interface Callback {
		void success();

		void fail();
	}

	/**
	 * Each purchased entry is consumed and reported as success only if its first product matches
	 * the last launched product; pending purchases are neither consumed nor reported. Cancellation
	 * calls onPayCanceled. Any other result, including OK with a null list, calls onPayFailure
	 * with the response code.
	 */
	private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			isPaying = false;
			int responseCode = billingResult.getResponseCode();
			Log.e(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());

			if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
				for (Purchase purchase : purchases) {
					if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
						continue;
					handlePurchase(purchase);
					// Purchases whose first product differs from _productNo are still consumed but
					// produce no callback.
					if (_listener != null && _productNo != null && purchase.getSkus().size() > 0 && purchase.getProducts().get(0).equals(_productNo)) {
						SdkProxy.showToast(_activity, "Purchase success!", Toast.LENGTH_SHORT);
						if (_listener != null)
							_listener.onPaySuccess();
					}
				}
			} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
				if (_listener != null)
					_listener.onPayCanceled();
			} else {
				SdkProxy.showToast(_activity, "Purchase fail!", Toast.LENGTH_SHORT);
				if (_listener != null)
					_listener.onPayFailure(responseCode, "pay err");
			}
		}
	};

	/**
	 * Consuming the purchase lets the same product be bought again; the consume result is only
	 * logged.
	 */
	private static void handlePurchase(Purchase purchase) {
		if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
			return;

		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				Log.e(TAG, "onConsumeResponse " + billingResult.getResponseCode());
			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * Lets callers tell whether a launched flow is still waiting for its purchase result.
	 */
	public static boolean IsPaying() {
		return isPaying;
	}
}
