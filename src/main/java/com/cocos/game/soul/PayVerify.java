package com.cocos.game.soul;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies purchases with the verify server. Orders wait here, purchase token to product id,
 * until the server accepts them; each new order posts every waiting one again. Blocking: call it
 * off the main thread.
 */
public class PayVerify {
    /** The verify server, unless the system property soul.verify.url names another. */
    private static final String VERIFY_URL = "http://127.0.0.1:8080/pay/verify";
    private static final PayVerify instance = new PayVerify();

    private final JSONObject mWaiting = new JSONObject();
    private VerifyEventListener mEventVerify;

    public static PayVerify getInstance() {
        return instance;
    }

    public void setEventVerify(VerifyEventListener eventVerify) {
        mEventVerify = eventVerify;
    }

    public synchronized void addValue(String orderId, String productId) throws JSONException {
        mWaiting.put(orderId, productId);
        JSONArray orderIds = mWaiting.names();
        for (int i = 0; i < orderIds.length(); i++) {
            verify(orderIds.getString(i));
        }
    }

    /**
     * A non-empty 200 answer accepts the order; anything else leaves it waiting.
     */
    private void verify(String orderId) throws JSONException {
        String productId = mWaiting.getString(orderId);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        data.put("productId", productId);
        String answer = null;
        try {
            answer = SoulHttp.postFormData(System.getProperty("soul.verify.url", VERIFY_URL), data);
        } catch (Exception e) {
            Log.e("PayVerify", "verify " + orderId, e);
        }
        if (answer == null || answer.isEmpty()) {
            mEventVerify.onVerifyFail(orderId, productId);
        } else {
            mWaiting.remove(orderId);
            mEventVerify.onVerifySuc(orderId, productId, answer);
        }
    }
}
