/* Stand-in for Google Play Billing, which no registry here serves: only what the SDK calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.myapp.sdkproxy.util.StreamUtils;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Sells the products of catalogue.json beside this file. Nothing is paid: a billing flow ends in
 * USER_CANCELED unless a test has called setNextFlowPaid, which makes the next flow a purchase.
 * Answers come later on the main looper, as the real service's do; a flow's after FLOW_MILLIS.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** How long the stand-in's purchase screen stays open before the flow reports. */
    public static final long FLOW_MILLIS = 2000;

    private static boolean nextFlowPaid;

    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumedTokens = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next billing flow is paid. */
    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    /**
     * The context is ignored in this stub, unlike Play Billing, whose client uses it to bind to
     * the Play Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in Play Billing it lets the client handle purchases that stay
         * pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports OK here, while Play Billing can report setup failures such as
     * BILLING_UNAVAILABLE and later call onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        Map<String, ProductDetails> catalogue = catalogue();
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (catalogue.containsKey(product.getProductId())) {
                found.add(catalogue.get(product.getProductId()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    String token = UUID.randomUUID().toString();
                    unconsumedTokens.add(token);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(new Purchase(productId, token)));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        }, FLOW_MILLIS);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = unconsumedTokens.remove(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
            }
        });
    }

    private static Map<String, ProductDetails> catalogue() {
        Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
        try {
            InputStream is = BillingClient.class.getResourceAsStream("catalogue.json");
            JSONArray products = new JSONArray(new String(StreamUtils.readAllBytes(is), "UTF-8"));
            is.close();
            for (int i = 0; i < products.length(); i++) {
                ProductDetails details = new ProductDetails(products.getJSONObject(i));
                catalogue.put(details.getProductId(), details);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catalogue;
    }
}
