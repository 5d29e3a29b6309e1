// Stand-in for AppLovin MAX's rewarded ad: no ad network is reached. A load answers onAdLoaded for a unit id
// and onAdLoadFailed for an empty one; showAd displays the ad, then after the ad's length rewards and hides it,
// on the main looper. A ready ad fails to display once its activity is finishing, and is used up.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd {
    /** How long an ad plays, in ms. */
    public static long adLengthMillis = 30000;

    private final MaxAd ad;
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        ad = new MaxAd(adUnitId);
        this.activity = activity;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (ad.getAdUnitId().isEmpty()) {
            listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError());
        } else {
            ready = true;
            listener.onAdLoaded(ad);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        if (activity.isFinishing()) {
            listener.onAdDisplayFailed(ad, new MaxError());
            return;
        }
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        }, adLengthMillis);
    }
}
