// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package billing;

public final class QueryPurchaseHistoryParams {
    public final String productType;

    private QueryPurchaseHistoryParams(String productType) {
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

        public QueryPurchaseHistoryParams a() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
