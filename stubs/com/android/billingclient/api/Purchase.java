// Stand-in for Google Play Billing's Purchase: one product the account has bought.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return "GPA." + purchaseToken.substring(0, 8);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always PURCHASED in this stub, whereas the library also reports pending and unspecified
        // states.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public synchronized boolean isAcknowledged() {
        return acknowledged;
    }

    synchronized void acknowledge() {
        acknowledged = true;
    }
}
