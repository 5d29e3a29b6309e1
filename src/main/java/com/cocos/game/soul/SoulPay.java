/*
 * Connects the game script to the billing client. init builds the client, connects and registers
 * the script listeners. Product details fetched by getGoodsInfo and getSubsGoodsInfo fill
 * _goodsMap, which payItem needs before it can start a purchase flow. Purchase results arrive in
 * onPurchasesUpdated and pass through handlePurchase to handlerPayverify, which records the order
 * in mAllGoods and hands it to PayVerify on a new thread. On success PayVerify calls onVerifySuc,
 * which reports revenue and finishes the order through consume or consumeVip; their callbacks send
 * pay_goods_finish and drop the order from both pending maps. init must run before any other
 * method, because it creates the maps, the handler and the client.
 */
package com.cocos.game.soul;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import billing.AcknowledgePurchaseParams;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchaseHistoryParams;
import billing.QueryPurchasesParams;
import billing.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SoulPay implements PurchasesUpdatedListener, VerifyEventListener {

    /**
     * Product ids in this list are finished through consumeVip in verifyConsume; every other
     * product goes through consume.
     */
    private static final List<String> SUBS_SKU_LIST = Arrays.asList("buy_vip_day_7", "buy_vip_day_30", "buy_vip_day_365");
    /**
     * -100 means no setup result has arrived yet; onBillingSetupFinished overwrites it, and
     * isConnection treats only 0 as connected.
     */
    private int _bResponseCode = -100;
    /**
     * Keyed by the id from each details object's e(), filled by responseListener; payItem,
     * getPrice, isCanPay and the revenue reports all read it.
     */
    private HashMap<String, SkuDetails> _goodsMap;
    private BillingClient billingClient;
    private Handler uiHandler;

    // 记录所有的订单购买凭证
    private HashMap<String, String> mAllOderIds;

    /**
     * Product id of the last flow payItem started; the failure messages sent to the script carry
     * it, so it is null until the first payItem call.
     */
    private String mCurPayShopName = null;

    /**
     * Maps order id to product id. handlerPayverify writes it, verifyConsume and both finishing
     * callbacks read it, and an entry stays until a finishing call gets a 0 result.
     */
    private HashMap<String, String> mAllGoods;

    /**
     * Product list saved when getGoodsInfo runs before setup finishes; onBillingSetupFinished
     * replays it on a 0 result.
     */
    private List<String> _products;

    /**
     * Shared by every consume call. On a 0 result, if the token is in mAllGoods, it tells the
     * script which product finished and reports revenue as c() divided by one million (4990000
     * becomes 4.99) with the currency from d(). It then removes the token from both pending maps;
     * on any other result the entries stay.
     */
    private ConsumeResponseListener acknowledgePurchaseResponseListener = (billingResult, purchaseToken) -> {
        Log.e(SoulPay.class.getName(), "ConsumeResponseListener: " + purchaseToken + "   " + billingResult.b());
        if (billingResult.b() == 0) {
            if (mAllGoods.containsKey(purchaseToken)) {

                JsbBridge.sendToScript("pay_goods_finish", mAllGoods.get(purchaseToken));
                EventHelper.event_customRevenue(_goodsMap.get(mAllGoods.get(purchaseToken)).c() / 1000000d, _goodsMap.get(mAllGoods.get(purchaseToken)).d());
            }
            mAllOderIds.remove(purchaseToken);
            mAllGoods.remove(purchaseToken);
        }
    };

    /**
     * A new listener is built for each connection attempt; a 0 setup result also replays any inapp
     * query that arrived while disconnected.
     */
    private BillingClientStateListener _billingListener() {
        return new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                _bResponseCode = billingResult.b();
                if (_bResponseCode == 0) {
                    Log.i("SoulPay", "onBillingSetupFinished: 谷歌支付链接成功");
                    if (_products != null && !_products.isEmpty()) {
                        getGoodsInfo(_products);
                    }
                } else {
                    Log.i("SoulPay", "getResponseCode: " + _bResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //用于重新链接
                Log.i("SoulPay", "谷歌支付链接断开");
                // Retries three seconds after a disconnect through the handler created in init;
                // each retry builds a fresh listener, so retries repeat for as long as disconnects
                // do.
                uiHandler.postDelayed(() -> reconnect(SoulPay.this), 3000);
            }

            private static void reconnect(SoulPay pay) {
                pay.connection();
            }
        };
    }

    /**
     * payManager_goodsInfo expects inapp ids joined by &, then @, then subscription ids joined by
     * &. For example, a&b@vip1 fetches a and b as inapp and vip1 as subs; the @ must be present
     * for split[1] to exist.
     */
    private void addPayEvent() {
        JsbBridgeWrapper jsb = JsbBridgeWrapper.getInstance();
        jsb.addScriptEventListener("payManager_payItem", s -> payItem(s));

        jsb.addScriptEventListener("payManager_goodsInfo", s -> {
            String[] split = s.split("@");
            String[] split_1 = split[0].split("&");
            String[] split_2 = split[1].split("&");

            getGoodsInfo(Arrays.asList(split_1));
            getSubsGoodsInfo(Arrays.asList(split_2));
        });

        jsb.addScriptEventListener("payManager_queryMakeOder", s -> queryMakeOder());
        jsb.addScriptEventListener("payManager_queryVipOder", s -> queryPurchasesAsync());
    }

    /**
     * Starts a connection with a new state listener; init and the disconnect retry both call it.
     */
    public void connection() {
        Log.i("SoulPay", "是否准备完成 " + billingClient.d());
        billingClient.j(_billingListener());
    }

    /**
     * Sends the consume request, then records token to order id; the result comes back through
     * acknowledgePurchaseResponseListener, which clears the entry on 0.
     */
    public void consume(String token, String oderId) {
        ConsumeParams consumeParams = ConsumeParams.b().b(token).a();
        billingClient.b(consumeParams, acknowledgePurchaseResponseListener);
        mAllOderIds.put(token, oderId);

        Log.i(SoulPay.class.getName(), "consume: " + token + "   " + oderId);
    }

    /**
     * Same bookkeeping as consume but sends an acknowledge request, which verifyConsume chooses
     * for ids in SUBS_SKU_LIST; the inline callback repeats the finish, revenue and cleanup steps.
     */
    public void consumeVip(String token, String oderId) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.b().b(token).a();
        billingClient.a(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.b() == 0) {
                if (mAllGoods.containsKey(token)) {
                    JsbBridge.sendToScript("pay_goods_finish", mAllGoods.get(token));
                    EventHelper.event_customRevenue(_goodsMap.get(mAllGoods.get(token)).c() / 1000000d, _goodsMap.get(mAllGoods.get(token)).d());
                }
                mAllOderIds.remove(token);
                mAllGoods.remove(token);
            }
        });
        mAllOderIds.put(token, oderId);

        Log.i(SoulPay.class.getName(), "consume: " + token + "   " + oderId);
    }

    /**
     * 内购商品拉取
     */
    public void getGoodsInfo(List<String> skuList) {
        // While not connected the list is kept in _products and fetched once setup returns 0; a
        // second call before then replaces the saved list.
        if (isConnection()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.c();
            params.b(skuList).c("inapp");
            billingClient.i(params.a(), responseListener());
        } else {
            _products = skuList;
        }
    }

    /**
     * The key is a product id as stored in _goodsMap; ids whose details have not arrived yield
     * ???.
     */
    public String getPrice(String orderId) {
        if (_goodsMap.containsKey(orderId)) {
            return _goodsMap.get(orderId).a();
        }
        return "???";
    }

    public void getSubsGoodsInfo(List<String> skuList) {
        // Unlike getGoodsInfo, nothing is saved while disconnected, so a subs request made then is
        // not replayed.
        if (isConnection()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.c();
            params.b(skuList).c("subs");
            billingClient.i(params.a(), responseListener());
        }
    }

    /**
     * Branches on purchase.d(). For 1 it reads productId from the JSON returned by b(): if h() is
     * true the script is told the product finished without verification, otherwise the order id
     * from e() and the first entry of g() go to verification. 2 and every other value send
     * pay_goods_fail with mCurPayShopName.
     */
    void handlePurchase(Purchase purchase) throws JSONException {
        if (purchase.d() == 1) {
            String receipt = purchase.b();
            JSONObject json = new JSONObject(receipt);
            String id = json.getString("productId");

            if (purchase.h()) {
                JsbBridge.sendToScript("pay_goods_finish", id);
                return;
            }

            String orderId = purchase.e();
            List<String> products = purchase.g();
            String productsId = products.get(0);
            handlerPayverify(orderId, productsId);

        } else if (purchase.d() == 2) {
            Log.i("SoulPay", "handlePurchase: 未完成支付");
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        } else {
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
            Log.i("SoulPay", "handlePurchase: 物品处理 " + purchase.d());
        }
    }

    /**
     * 开线程进行了完成支付订单处理
     */
    void handlerPayverify(String orderId, String productId) {
        // Recorded before the thread starts, so verifyConsume can find the product when PayVerify
        // reports success.
        mAllGoods.put(orderId, productId);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    PayVerify.getInstance().addValue(orderId, productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Each purchase gets its own thread for addValue; a JSONException there is only printed.
        Thread t3 = new Thread(r);
        t3.start();
    }

    public void init() {
        uiHandler = new Handler();
        _goodsMap = new HashMap<>();
        mAllGoods = new HashMap<>();
        mAllOderIds = new HashMap<>();

        PayVerify.getInstance().setEventVerify(this);

        // The client uses this object as its purchase listener, so every purchase result reaches
        // onPurchasesUpdated.
        billingClient = BillingClient.f(CocosHelper.getActivity())
                .d(this)
                .b()
                .a();

        // Connecting before addPayEvent gives early script requests a client to call, and
        // getGoodsInfo saves its list until setup finishes.
        connection();

        addPayEvent();
    }

    public boolean isCanPay() {
        // True once details for any product have arrived, whether from an inapp or a subs query.
        return !_goodsMap.isEmpty();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a 0 result with a non-null list is processed; each purchase is handled on its own,
        // so a JSON error on one does not stop the rest.
        if (billingResult.b() == 0 && purchases != null) {

            for (Purchase purchase : purchases) {
                try {
                    handlePurchase(purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.b() == 1) {
            Log.i("SoulPay", "onPurchasesUpdated: User cancel");
            // Handle an error caused by a user cancelling the purchase flow.
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        } else {
            // Any result other than 0 and 1 is logged with its value and also reported to the
            // script as a failure.
            Log.i("SoulPay", "onPurchasesUpdated: " + billingResult.b());
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        }
    }

    @Override
    public void onVerifyFail(String orderId, String productId) {
        // Only logged: the order stays in mAllGoods and is neither consumed nor acknowledged.
        Log.i("SoulPay", "验证失败: " + orderId);
    }

    @Override
    public void onVerifySuc(String orderId, String productId, String result) {
        // The order is finished before the verification result is forwarded to the script as
        // pay_goods_verify.
        verifyConsume(orderId, productId);
        JsbBridge.sendToScript("pay_goods_verify", result);
    }

    public void payItem(String goodsId) {
        // Ids without fetched details are ignored and no message goes to the script.
        if (_goodsMap.containsKey(goodsId)) {
            mCurPayShopName = goodsId;
            BillingFlowParams billingFlowParams = BillingFlowParams.a()
                    .b(_goodsMap.get(goodsId))
                    .a();

            // The outcome of the flow returns later through onPurchasesUpdated.
            billingClient.e(CocosHelper.getActivity(), billingFlowParams);
        }
    }

    protected PurchasesResponseListener purchasesResponseListener() {
        return (billingResult, purchases) -> {
            // Each pending purchase is consumed with e() as the token and a() as the order id.
            if (billingResult.b() == 0 && !purchases.isEmpty()) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    String productId = purchase.c().get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("product", productId);
                    bundle.putString("orderId", purchase.a());
                    consume(purchase.e(), purchase.a());
                }
            }
        };
    }

    /**
     * Consumes in-app purchases that are still pending, for example those left from an earlier
     * session.
     */
    public void queryMakeOder() {
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.a().b("inapp").a();
        billingClient.h(queryPurchasesParams, purchasesResponseListener());
    }

    /**
     * Only logs the subscription history; nothing is sent to the script.
     */
    public void queryPurchaseHistoryAsync() {
        QueryPurchaseHistoryParams params =
                QueryPurchaseHistoryParams.a()
                        .b("subs")
                        .a();
        billingClient.g(params, (billingResult, purchaseHistoryRecordList) -> {
            Log.e(SoulPay.class.getName(), "consume: " + purchaseHistoryRecordList);
        });
    }

    /**
     * Sends pay_goods_finish with the productId of each subscription in the returned list, without
     * checking the result code.
     */
    public void queryPurchasesAsync() {
        QueryPurchasesParams params = QueryPurchasesParams.a().b("subs").a();

        billingClient.h(params, new PurchasesResponseListener() {
            @Override
            public void a(BillingResult billingResult, List<Purchase> list) {
                Log.i(SoulPay.class.getName(), "consume: " + list);

                for (int i = 0; i < list.size(); i++) {
                    String receipt = list.get(i).b();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(receipt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String id = null;
                    try {
                        id = json.getString("productId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsbBridge.sendToScript("pay_goods_finish", id);
                }
            }
        });
    }

    public void verifyConsume(String orderId, String productId) {

        // Only orders recorded by handlerPayverify are finished; the price is c() over one
        // million, so 990000 becomes 0.99, and it goes to both revenue events before finishing.
        if (mAllGoods.containsKey(orderId)) {

            double price = _goodsMap.get(mAllGoods.get(orderId)).c() / 1000000d;
            String currency = _goodsMap.get(mAllGoods.get(orderId)).d();

            EventHelper.event_revenue(productId, price, currency);
            EventHelper.event_singular_revenue(price, currency);

            // 如果是订阅类型的商品则用订阅的消耗方式
            if (SUBS_SKU_LIST.contains(productId)) {
                consumeVip(orderId, productId);
            } else {
                consume(orderId, productId);
            }
        }
    }

    /**
     * True only after a setup result of 0; a disconnect does not reset it.
     */
    public boolean isConnection() {
        return _bResponseCode == 0;
    }

    private SkuDetailsResponseListener responseListener() {
        return (billingResult, skuDetailsList) -> {
            // Each details object is stored under its e() id and replaces any earlier entry, so
            // inapp and subs results share one map.
            if (billingResult.b() == 0 && !skuDetailsList.isEmpty()) {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    String skuProduct = skuDetailsList.get(i).e();
                    _goodsMap.put(skuProduct, skuDetailsList.get(i));
                }
                Log.i("SoulPay", "拉取价格成功");
            } else {
                Log.i("SoulPay", "拉取价格失败");
            }
        };
    }
}
