// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String currency;

    SkuDetails(String sku, String price, long priceMicros, String currency) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    /** The price as the store shows it. */
    public String a() {
        return price;
    }

    public long c() {
        return priceMicros;
    }

    public String d() {
        return currency;
    }

    public String e() {
        return sku;
    }
}
