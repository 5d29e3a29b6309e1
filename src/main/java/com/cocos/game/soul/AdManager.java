package com.cocos.game.soul;

import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

/**
 * Owns the rewarded ad: loads it at start and plays it when script sends ad_reward_play with the
 * ad's position.
 */
public class AdManager {
    private static final String REWARDED_AD_UNIT = "YOUR_REWARDED_AD_UNIT_ID";

    private final RewardedAd mRewardedAd = new RewardedAd();

    public AdManager(AppActivity activity) {
        mRewardedAd.initAd(REWARDED_AD_UNIT, activity);
        JsbBridgeWrapper.getInstance().addScriptEventListener("ad_reward_play", mRewardedAd::playAd);
    }

    public void onPause() {
        Log.d("AdManager", "onPause");
    }

    /**
     * Back in the game, asks for an ad when none is ready.
     */
    public void onResume() {
        mRewardedAd.loadAd();
    }
}
