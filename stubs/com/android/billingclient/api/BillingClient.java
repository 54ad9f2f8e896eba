// Stand-in for Google Play Billing's BillingClient: a store with no purchases; only a test's
// own call to addPurchase gives the account one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Talks to the store on the device. Every answer reaches its listener on the main looper, as the
 * store's replies do.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** The purchases the account owns: only those a test has added. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the account buys the product; its purchase is PURCHASED, not yet acknowledged. */
    public static synchronized Purchase addPurchase(String productId) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
        owned.add(purchase);
        return purchase;
    }

    /** Test hook: the account owns nothing again. */
    public static synchronized void clearPurchases() {
        owned.clear();
    }

    private static synchronized List<Purchase> ownedOf(String productType, String productId) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (ProductType.INAPP.equals(productType)
                    && (productId == null || purchase.getProducts().contains(productId))) {
                found.add(purchase);
            }
        }
        return found;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        state = ConnectionState.CONNECTED;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public int getConnectionState() {
        return state;
    }

    private BillingResult connectedResult() {
        return new BillingResult(state == ConnectionState.CONNECTED
                ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = connectedResult();
        List<Purchase> purchases = result.getResponseCode() == BillingResponseCode.OK
                ? ownedOf(params.getProductType(), null) : new ArrayList<>();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /** The store knows every product asked for by id and type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        BillingResult result = connectedResult();
        List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    /**
     * Opens the purchase flow. The user has no means to pay here, so the flow ends cancelled,
     * unless a test has added a purchase of the product: then it ends PURCHASED with it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = connectedResult();
        if (launched.getResponseCode() != BillingResponseCode.OK) {
            return launched;
        }
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            ProductDetails details = item.getProductDetails();
            bought.addAll(ownedOf(details.getProductType(), details.getProductId()));
        }
        if (bought.isEmpty()) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        }
        return launched;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        int code = connectedResult().getResponseCode();
        if (code == BillingResponseCode.OK) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.acknowledge();
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
