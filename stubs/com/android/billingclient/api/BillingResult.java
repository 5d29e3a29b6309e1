// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: 0 OK, 1 user cancelled, 8 item not owned. */
    public int b() {
        return responseCode;
    }
}
