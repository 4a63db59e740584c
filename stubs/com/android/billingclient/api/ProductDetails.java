/* Stand-in for Google Play Billing, which no registry here serves: only what the SDK calls. */
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    private final JSONObject json;

    ProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    /**
     * Never null here, unlike Play Billing, which gives null for products without a one-time
     * offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    @Override
    public String toString() {
        return "ProductDetails{" + json + "}";
    }

    public class OneTimePurchaseOfferDetails {

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }
    }
}
