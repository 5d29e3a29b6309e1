package com.cocos.game.soul;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SoulPay implements PurchasesUpdatedListener, VerifyEventListener {

    private static final List<String> SUBS_SKU_LIST = Arrays.asList("buy_vip_day_7", "buy_vip_day_30", "buy_vip_day_365");
    private int _bResponseCode = -100;
    private HashMap<String, SkuDetails> _goodsMap;
    private BillingClient billingClient;
    private Handler uiHandler;

    // 记录所有的订单购买凭证
    private HashMap<String, String> mAllOderIds;

    private String mCurPayShopName = null;

    private HashMap<String, String> mAllGoods;

    private List<String> _products;

    private ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken) -> {
        Log.e(SoulPay.class.getName(), "ConsumeResponseListener: " + purchaseToken + "   " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (mAllGoods.containsKey(purchaseToken)) {

                JsbBridge.sendToScript("pay_goods_finish", mAllGoods.get(purchaseToken));
                EventHelper.event_customRevenue(_goodsMap.get(mAllGoods.get(purchaseToken)).getPriceAmountMicros() / 1000000d, _goodsMap.get(mAllGoods.get(purchaseToken)).getPriceCurrencyCode());
            }
            mAllOderIds.remove(purchaseToken);
            mAllGoods.remove(purchaseToken);
        }
    };

    private BillingClientStateListener _billingListener() {
        return new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                _bResponseCode = billingResult.getResponseCode();
                if (_bResponseCode == BillingClient.BillingResponseCode.OK) {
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
                uiHandler.postDelayed(() -> reconnect(SoulPay.this), 3000);
            }

            private static void reconnect(SoulPay pay) {
                pay.connection();
            }
        };
    }

    private void addPayEvent() {
        JsbBridgeWrapper jsb = JsbBridgeWrapper.getInstance();
        jsb.addScriptEventListener("payManager_payItem", s -> payItem(s));

        jsb.addScriptEventListener("payManager_goodsInfo", s -> {
            String[] split = s.split("@");
            String[] inappSkus = split[0].split("&");
            String[] subsSkus = split[1].split("&");

            getGoodsInfo(Arrays.asList(inappSkus));
            getSubsGoodsInfo(Arrays.asList(subsSkus));
        });

        jsb.addScriptEventListener("payManager_queryMakeOder", s -> queryMakeOder());
        jsb.addScriptEventListener("payManager_queryVipOder", s -> queryPurchasesAsync());
    }

    public void connection() {
        Log.i("SoulPay", "是否准备完成 " + billingClient.isReady());
        billingClient.startConnection(_billingListener());
    }

    public void consume(String token, String oderId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
        mAllOderIds.put(token, oderId);

        Log.i(SoulPay.class.getName(), "consume: " + token + "   " + oderId);
    }

    public void consumeVip(String token, String oderId) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (mAllGoods.containsKey(token)) {
                    JsbBridge.sendToScript("pay_goods_finish", mAllGoods.get(token));
                    EventHelper.event_customRevenue(_goodsMap.get(mAllGoods.get(token)).getPriceAmountMicros() / 1000000d, _goodsMap.get(mAllGoods.get(token)).getPriceCurrencyCode());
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
        if (isConnection()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), responseListener());
        } else {
            _products = skuList;
        }
    }

    public String getPrice(String goodsId) {
        if (_goodsMap.containsKey(goodsId)) {
            return _goodsMap.get(goodsId).getPrice();
        }
        return "???";
    }

    public void getSubsGoodsInfo(List<String> skuList) {
        if (isConnection()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("subs");
            billingClient.querySkuDetailsAsync(params.build(), responseListener());
        }
    }

    void handlePurchase(Purchase purchase) throws JSONException {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String receipt = purchase.getOriginalJson();
            JSONObject json = new JSONObject(receipt);
            String id = json.getString("productId");

            if (purchase.isAcknowledged()) {
                JsbBridge.sendToScript("pay_goods_finish", id);
                return;
            }

            String token = purchase.getPurchaseToken();
            List<String> products = purchase.getProducts();
            String productsId = products.get(0);
            handlerPayverify(token, productsId);

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.i("SoulPay", "handlePurchase: 未完成支付");
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        } else {
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
            Log.i("SoulPay", "handlePurchase: 物品处理 " + purchase.getPurchaseState());
        }
    }

    /**
     * 开线程进行了完成支付订单处理
     */
    void handlerPayverify(String token, String productId) {
        mAllGoods.put(token, productId);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    PayVerify.getInstance().addValue(token, productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }

    public void init() {
        uiHandler = new Handler();
        _goodsMap = new HashMap<>();
        mAllGoods = new HashMap<>();
        mAllOderIds = new HashMap<>();

        PayVerify.getInstance().setEventVerify(this);

        billingClient = BillingClient.newBuilder(CocosHelper.getActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        connection();

        addPayEvent();
    }

    public boolean isCanPay() {
        return !_goodsMap.isEmpty();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (Purchase purchase : purchases) {
                try {
                    handlePurchase(purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("SoulPay", "onPurchasesUpdated: User cancel");
            // Handle an error caused by a user cancelling the purchase flow.
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        } else {
            Log.i("SoulPay", "onPurchasesUpdated: " + billingResult.getResponseCode());
            JsbBridge.sendToScript("pay_goods_fail", mCurPayShopName);
        }
    }

    @Override
    public void onVerifyFail(String token, String productId) {
        Log.i("SoulPay", "验证失败: " + token);
    }

    @Override
    public void onVerifySuc(String token, String productId, String result) {
        verifyConsume(token, productId);
        JsbBridge.sendToScript("pay_goods_verify", result);
    }

    public void payItem(String goodsId) {
        if (_goodsMap.containsKey(goodsId)) {
            mCurPayShopName = goodsId;
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(_goodsMap.get(goodsId))
                    .build();

            billingClient.launchBillingFlow(CocosHelper.getActivity(), billingFlowParams);
        }
    }

    protected PurchasesResponseListener purchasesResponseListener() {
        return (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    String productId = purchase.getSkus().get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("product", productId);
                    bundle.putString("orderId", purchase.getOrderId());
                    consume(purchase.getPurchaseToken(), purchase.getOrderId());
                }
            }
        };
    }

    public void queryMakeOder() {
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener());
    }

    public void queryPurchaseHistoryAsync() {
        QueryPurchaseHistoryParams params =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType("subs")
                        .build();
        billingClient.queryPurchaseHistoryAsync(params, (billingResult, purchaseHistoryRecordList) -> {
            Log.e(SoulPay.class.getName(), "consume: " + purchaseHistoryRecordList);
        });
    }

    public void queryPurchasesAsync() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.i(SoulPay.class.getName(), "consume: " + list);

                for (int i = 0; i < list.size(); i++) {
                    String receipt = list.get(i).getOriginalJson();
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

    public void verifyConsume(String token, String productId) {

        if (mAllGoods.containsKey(token)) {

            double price = _goodsMap.get(mAllGoods.get(token)).getPriceAmountMicros() / 1000000d;
            String currency = _goodsMap.get(mAllGoods.get(token)).getPriceCurrencyCode();

            EventHelper.event_revenue(productId, price, currency);
            EventHelper.event_singular_revenue(price, currency);

            // 如果是订阅类型的商品则用订阅的消耗方式
            if (SUBS_SKU_LIST.contains(productId)) {
                consumeVip(token, productId);
            } else {
                consume(token, productId);
            }
        }
    }

    public boolean isConnection() {
        return _bResponseCode == BillingClient.BillingResponseCode.OK;
    }

    private SkuDetailsResponseListener responseListener() {
        return (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    String skuProduct = skuDetailsList.get(i).getSku();
                    _goodsMap.put(skuProduct, skuDetailsList.get(i));
                }
                Log.i("SoulPay", "拉取价格成功");
            } else {
                Log.i("SoulPay", "拉取价格失败");
            }
        };
    }
}
