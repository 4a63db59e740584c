/* Stand-in for Google Play Billing, which no registry here serves: only what the SDK calls. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always PURCHASED here, while Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
