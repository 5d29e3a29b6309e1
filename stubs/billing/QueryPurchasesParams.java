// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package billing;

public final class QueryPurchasesParams {
    public final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams a() {
            return new QueryPurchasesParams(productType);
        }
    }
}
