/*
 * Wraps one AppLovin MAX rewarded ad unit and reports each step of its lifecycle to the Cocos
 * script layer as string messages through JsbBridge. initAd must run first, because every other
 * method uses rewardedAd. playAd saves the placement and shows the ad. onAdDisplayed stamps the
 * start time and clears userReward, and onUserRewarded sets it. onAdHidden uses both values to
 * decide whether the play counts. Failed loads are retried after growing delays, and each hidden
 * or failed display starts the next load.
 */
package com.cocos.game.soul;

import adrevenue.AdRevenueInfo;
import adrevenue.AdRevenueReporter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

public class RewardedAd implements MaxRewardedAdListener, MaxAdRevenueListener{

    private MaxRewardedAd rewardedAd;
    /**
     * Count of load failures since the last success, used to compute the retry delay; onAdLoaded
     * sets it back to zero.
     */
    private int retryAttempt;

    /**
     * Placement passed to the most recent playAd; it is written into the ad_pos field of the
     * events sent from onAdHidden.
     */
    String adpos;

    /**
     * Time in milliseconds of the last onAdDisplayed; onAdHidden subtracts it to get the viewing
     * time.
     */
    private long showTimeStamp=0;

    /**
     * Set by onUserRewarded and cleared on each display, so a reward from an earlier show cannot
     * count for a later one.
     */
    private Boolean userReward=false;


    /**
     * Registers this object for both lifecycle and revenue callbacks before the first load, so no
     * callback from that load is missed.
     */
    public void initAd(String adUnitId,Activity activity) {
        rewardedAd =  MaxRewardedAd.getInstance( adUnitId, activity );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener(this);
        rewardedAd.loadAd();
    }

    /**
     * Reports whether an ad is loaded and ready, not whether one is on screen.
     */
    public boolean isShow(){
        return this.rewardedAd.isReady();
    }


    /**
     * The readiness check lets callbacks call this every time without asking for a load while a
     * loaded ad is still waiting.
     */
    public void loadAd(){
        if (!rewardedAd.isReady()) {
            rewardedAd.loadAd();
        }
    }


    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.d("RewardedAd"," onAdLoaded");
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;

        try {
            // Revenue is reported in onAdRevenuePaid, when the ad is shown. Any exception here is
            // only printed, and retryAttempt has already been reset.
            JsbBridge.sendToScript("ad_reward_load_Finish");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.d("RewardedAd "," onAdLoadFailed");
        // Rewarded ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        retryAttempt++;
        // The delay is 2^min(6, retryAttempt) seconds: 2 s after the first failure, 4 s after the
        // second, and 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // A Handler built with no Looper uses the calling thread's Looper, so this callback must
        // run on a thread that has one.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        }, delayMillis );
        // Script is told about the failure at once, while the retry is still waiting.
        JsbBridge.sendToScript("ad_reward_load_Fail");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d("RewardedAd "," onAdDisplayed");
        userReward = false;
        showTimeStamp = System.currentTimeMillis();
        JsbBridge.sendToScript("ad_reward_show");
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        Log.d("RewardedAd "," onAdClicked");

        JsbBridge.sendToScript("ad_reward_Clicked");
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        Log.d("RewardedAd "," onAdHidden");
        // The next ad starts loading before the outcome of this play is reported.
        this.loadAd();

        long duration= System.currentTimeMillis()-showTimeStamp;
        // A play counts only if the reward was granted and at least 20,000 ms passed since
        // display; for example, a rewarded ad closed after 15 s still sends ad_reward_play_errors.
        if (userReward&&duration>=1000*20){
            JsbBridge.sendToScript("ad_reward_play_finish");

            // The same bundle is sent under three event names, and the revenue is also sent alone
            // as iap_ad and to EventHelper.
            Bundle bundle = new Bundle();
            bundle.putString("ad_pos", adpos);
            bundle.putString("currency", "USD");
            bundle.putString("ad_platform", "appLovin");
            bundle.putDouble("value", ad.getRevenue());
            bundle.putString("ad_source", ad.getNetworkName());
            bundle.putString("ad_unit_name", ad.getAdUnitId());
            bundle.putString("ad_format", ad.getFormat().getLabel());

            SoulSdk.event_firebase_map("custom_ad_impression", bundle);
            SoulSdk.event_firebase_map("Ad_Impression_Revenue", bundle);
            SoulSdk.event_firebase_map("ad_impression", bundle);

            Bundle bundle1 = new Bundle();
            bundle1.putDouble("value", ad.getRevenue());
            SoulSdk.event_firebase_map("iap_ad", bundle1);

            EventHelper.ad_revenue(ad.getRevenue());
        }else {
            JsbBridge.sendToScript("ad_reward_play_errors");
            Log.d("RewardedAd","视频未正常播放完成_播放时间:"+duration);
        }

    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        Log.d("RewardedAd "," onAdDisplayFailed");
        // Rewarded ad failed to display: load the next one and tell script the play did not count
        this.loadAd();
        JsbBridge.sendToScript("ad_reward_play_errors");
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        Log.d("RewardedAd "," onUserRewarded");
        // Rewarded ad was displayed and user should receive the reward
        userReward = true;
    }

    /**
     * If no ad is ready, nothing is shown and no message goes to script, so the caller must check
     * isShow or wait for ad_reward_load_Finish.
     */
    public void playAd(String poi) {
        if (rewardedAd.isReady()) {
            // Show the ad
            adpos = poi;
            // showAd is posted to the UI thread; adpos is set first so the callbacks that follow
            // see the new placement.
            CocosHelper.getActivity().runOnUiThread(()->{
                this.rewardedAd.showAd();
                Log.d("RewardedAd "," 播放广告");
            });
        }
    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            // The revenue goes to AdRevenueReporter first, and then to script as JSON with the
            // keys AdUnitId, NetWork and Revenue; any exception is only printed.
            AdRevenueInfo adInfo = new AdRevenueInfo("AppLovin", "USD",ad.getRevenue());
            adInfo.setAdUnitId(ad.getAdUnitId()).setNetworkName(ad.getNetworkName()).setFormat(ad.getFormat().toString());
            AdRevenueReporter.report(adInfo);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("AdUnitId",ad.getAdUnitId());
            jsonObject.addProperty("NetWork",ad.getNetworkName());
            jsonObject.addProperty("Revenue",ad.getRevenue());
            JsbBridge.sendToScript("ad_reward_revenue",jsonObject.toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
