// Stand-in for Play Billing's client (called members only): no store is reached and it answers unpaid. The
// connection succeeds; SKU queries are answered from CATALOGUE; the buy flow ends USER_CANCELED unless a test's
// own call queued a purchase; the user owns only what a test put in `owned` and what such a flow bought;
// consume and acknowledge answer OK for an owned purchase's token and ITEM_NOT_OWNED otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    /** The store's catalogue: sku, type, price text, price in micros, currency. */
    private static final String[][] CATALOGUE = {
            {"gems_60", "inapp", "$0.99", "990000", "USD"},
            {"gems_330", "inapp", "$4.99", "4990000", "USD"},
            {"buy_vip_day_7", "subs", "$1.99", "1990000", "USD"},
            {"buy_vip_day_30", "subs", "$5.99", "5990000", "USD"},
            {"buy_vip_day_365", "subs", "$39.99", "39990000", "USD"},
    };

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** Purchases that the next buy flows end in, in order; only a test's own call adds one. */
    public static final List<Purchase> queued = new CopyOnWriteArrayList<>();
    /** The purchases the user owns; only a test's own call, or a flow that bought a queued one, adds one. */
    public static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are always enabled here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String[] row : CATALOGUE) {
            if (row[1].equals(params.type) && params.skus.contains(row[0])) {
                details.add(new SkuDetails(row[0], row[2], Long.parseLong(row[3]), row[4]));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (queued.isEmpty()) {
            listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        } else {
            Purchase purchase = queued.remove(0);
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
        }
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        consumeListener.onConsumeResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(find(params.purchaseToken) == null ? ITEM_NOT_OWNED : OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(OK), ownedOf(params.productType));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(new BillingResult(OK), ownedOf(params.productType));
    }

    private static List<Purchase> ownedOf(String type) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            for (String[] row : CATALOGUE) {
                if (row[0].equals(purchase.getSkus().get(0)) && row[1].equals(type)) {
                    purchases.add(purchase);
                }
            }
        }
        return purchases;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
