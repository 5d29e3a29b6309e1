// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** A purchase read from its JSON: orderId, productId, purchaseState (1 purchased, 2 pending), purchaseToken, acknowledged. */
public final class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return json.optString("orderId");
    }

    public String b() {
        return originalJson;
    }

    public List<String> c() {
        return Collections.singletonList(json.optString("productId"));
    }

    public int d() {
        return json.optInt("purchaseState");
    }

    public String e() {
        return json.optString("purchaseToken");
    }

    public List<String> g() {
        return c();
    }

    public boolean h() {
        return json.optBoolean("acknowledged");
    }
}
