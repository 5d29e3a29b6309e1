// Stand-in for Play Billing's client (called members only): no store is reached and it answers unpaid. The
// connection succeeds; SKU queries are answered from CATALOGUE; the buy flow ends USER_CANCELED unless a test's
// own call queued a purchase; the user owns only what a test put in `owned` and what such a flow bought;
// consume and acknowledge answer OK for an owned purchase's token and ITEM_NOT_OWNED otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import billing.AcknowledgePurchaseParams;
import billing.AcknowledgePurchaseResponseListener;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchaseHistoryResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchaseHistoryParams;
import billing.QueryPurchasesParams;
import billing.SkuDetailsResponseListener;

public final class BillingClient {
    /** The store's catalogue: sku, type, price text, price in micros, currency. */
    private static final String[][] CATALOGUE = {
            {"gems_60", "inapp", "$0.99", "990000", "USD"},
            {"gems_330", "inapp", "$4.99", "4990000", "USD"},
            {"buy_vip_day_7", "subs", "$1.99", "1990000", "USD"},
            {"buy_vip_day_30", "subs", "$5.99", "5990000", "USD"},
            {"buy_vip_day_365", "subs", "$39.99", "39990000", "USD"},
    };
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** Purchases that the next buy flows end in, in order; only a test's own call adds one. */
    public static final List<Purchase> queued = new CopyOnWriteArrayList<>();
    /** The purchases the user owns; only a test's own call, or a flow that bought a queued one, adds one. */
    public static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder d(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are always enabled here. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    public boolean d() {
        return ready;
    }

    public void j(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void i(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String[] row : CATALOGUE) {
            if (row[1].equals(params.type) && params.skus.contains(row[0])) {
                details.add(new SkuDetails(row[0], row[2], Long.parseLong(row[3]), row[4]));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    public BillingResult e(Activity activity, BillingFlowParams params) {
        if (queued.isEmpty()) {
            listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        } else {
            Purchase purchase = queued.remove(0);
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
        }
        return new BillingResult(OK);
    }

    public void b(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        consumeListener.onConsumeResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK), params.purchaseToken);
    }

    public void a(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(find(params.purchaseToken) == null ? ITEM_NOT_OWNED : OK));
    }

    public void h(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.a(new BillingResult(OK), ownedOf(params.productType));
    }

    public void g(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(new BillingResult(OK), ownedOf(params.productType));
    }

    private static List<Purchase> ownedOf(String type) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            for (String[] row : CATALOGUE) {
                if (row[0].equals(purchase.c().get(0)) && row[1].equals(type)) {
                    purchases.add(purchase);
                }
            }
        }
        return purchases;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.e().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
