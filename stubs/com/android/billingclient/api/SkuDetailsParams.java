// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus;
        private String type;

        public Builder b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public Builder c(String type) {
            this.type = type;
            return this;
        }

        /**
         * Null skus or type pass here; Play Billing's build throws IllegalArgumentException for
         * either.
         */
        public SkuDetailsParams a() {
            return new SkuDetailsParams(skus, type);
        }
    }
}
