/*
 * Checks in-app buying from script: store prices, failed and pending buys, a paid buy that a local
 * server verifies before it is consumed, a refused verification, and orders left over from
 * earlier. Before each test the goods are queried, with ids joined by & and @. Purchases in
 * BillingClient.queued are what a buy gets back, and BillingClient.owned holds the store's
 * unconsumed purchases.
 */
package com.cocos.game.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.game.GameTest;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;

public class SoulPayTest extends GameTest {
    @Before
    public void loadGoods() {
        // isCanPay is 0 before the goods are loaded and 1 after.
        assertEquals(0, SoulSdk.isCanPay());
        send("payManager_goodsInfo", "gems_60&unknown@buy_vip_day_7");
    }

    private static Purchase purchase(String productId, int state, String token) throws JSONException {
        // orderId is GPA. followed by the token. The tests pass state 1 for a paid purchase and 2
        // for a pending one.
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}");
    }

    @Test
    public void pricesComeFromTheStore() {
        assertEquals("$0.99", SoulSdk.getPrice("gems_60"));
        assertEquals("$1.99", SoulSdk.getPrice("buy_vip_day_7"));
        // An id the store does not know gets ??? as its price.
        assertEquals("???", SoulSdk.getPrice("unknown"));
        assertEquals(1, SoulSdk.isCanPay());
    }

    @Test
    public void unpaidBuyFails() {
        send("payManager_payItem", "gems_60");
        assertEquals("[pay_goods_fail gems_60]", sent().subList(sent().size() - 1, sent().size()).toString());
    }

    @Test
    public void pendingPurchaseFails() throws Exception {
        BillingClient.queued.add(purchase("gems_60", 2, "tok-pending"));
        send("payManager_payItem", "gems_60");
        assertTrue(sent().contains("pay_goods_fail gems_60"));
    }

    @Test
    public void paidBuyIsVerifiedThenConsumed() throws Exception {
        // PayVerify reads this system property on every verification, so setting it points
        // verification at the local server.
        System.setProperty("soul.verify.url", serve(200, "verified") + "/verify");
        BillingClient.queued.add(purchase("gems_60", 1, "tok-paid"));
        send("payManager_payItem", "gems_60");
        // An order refused in an earlier test may be posted again first: wait for this order's own answer.
        waitFor(() -> sent().contains("pay_goods_finish gems_60")
                && sent().lastIndexOf("pay_goods_verify verified") > sent().indexOf("pay_goods_finish gems_60"));
        await("pay_goods_finish gems_60", "pay_goods_verify verified");
        // The last request the server saw carries this purchase's token, posted as the order id.
        assertTrue(requests.get(requests.size() - 1).contains("tok-paid"));
        // A verified buy is consumed, so nothing is left owned.
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(logs("Singular").contains("revenue 0.99 USD"));
        assertTrue(logs("Singular").contains("customRevenue iap_purchase 0.99 USD"));
        assertTrue(logs("FirebaseAnalytics").get(0).startsWith("purchase "));
    }

    @Test
    public void failedVerificationLeavesThePurchaseUnconsumed() throws Exception {
        // A 403 with an empty body makes postFormData return an empty string, so PayVerify keeps
        // the order waiting and reports failure.
        System.setProperty("soul.verify.url", serve(403, "") + "/verify");
        BillingClient.queued.add(purchase("gems_60", 1, "tok-refused"));
        send("payManager_payItem", "gems_60");
        waitFor(() -> logs("SoulPay").contains("验证失败: tok-refused"));
        assertTrue(logs("SoulPay").contains("验证失败: tok-refused"));
        assertFalse(sent().contains("pay_goods_finish gems_60"));
        assertEquals(1, BillingClient.owned.size());
    }

    @Test
    public void leftOverInAppOrdersAreConsumed() throws Exception {
        BillingClient.owned.add(purchase("gems_60", 1, "tok-left"));
        BillingClient.owned.add(purchase("buy_vip_day_30", 1, "tok-vip"));
        send("payManager_queryMakeOder", "");
        assertEquals(1, BillingClient.owned.size());
        // Only the in-app leftover is consumed, and the subscription stays owned.
        assertEquals("tok-vip", BillingClient.owned.get(0).e());
    }

    @Test
    public void eachOwnedSubscriptionFinishes() throws Exception {
        BillingClient.owned.add(purchase("buy_vip_day_30", 1, "tok-vip"));
        BillingClient.owned.add(purchase("gems_60", 1, "tok-left"));
        send("payManager_queryVipOder", "");
        // Only the subscription finishes, not the in-app product owned alongside it.
        assertEquals("[pay_goods_finish buy_vip_day_30]", sent().subList(sent().size() - 1, sent().size()).toString());
        assertFalse(sent().contains("pay_goods_finish gems_60"));
    }
}
