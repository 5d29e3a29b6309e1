// Stand-in for Play Billing (called members only; the store answers unpaid, see BillingClient).
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<Purchase> purchases);
}
