// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
