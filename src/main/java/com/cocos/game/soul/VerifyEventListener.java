/*
 * Callbacks for the outcome of an order check; SoulPay implements them and registers itself with
 * PayVerify.
 */
package com.cocos.game.soul;

public interface VerifyEventListener {
    void onVerifyFail(String token, String productId);

    void onVerifySuc(String token, String productId, String response);
}
