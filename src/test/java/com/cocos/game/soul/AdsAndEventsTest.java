/*
 * Checks that script analytics events reach their services, and follows the rewarded ad through
 * load, play, revenue, finish, early close, failure to display, load retry and reload on resume.
 * Ad timing depends on the static MaxRewardedAd.adLengthMillis and on the looper clock, so the
 * After method puts the length back to 30 s for the next test.
 */
package com.cocos.game.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.game.GameTest;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

public class AdsAndEventsTest extends GameTest {
    @After
    public void restoreAdLength() {
        MaxRewardedAd.adLengthMillis = 30000;
    }

    @Test
    public void scriptEventsReachTheirServices() {
        send("event_singular", "level_up");
        send("event_um", "shop&open");
        // Arguments are split at &, so stage&3 becomes event stage with value 3, and shop&open
        // becomes UMeng key shop with argument open.
        send("event_firebase", "stage&3");
        send("event_adjust", "abc123");
        assertTrue(logs("Singular").contains("event level_up"));
        assertEquals("[shop open]", logs("UMeng").toString());
        assertEquals("[stage Bundle[{value=3}]]", logs("FirebaseAnalytics").toString());
        assertEquals("[abc123]", logs("Adjust").toString());
    }

    @Test
    public void rewardedAdLoadsPlaysAndFinishes() {
        assertEquals("[ad_reward_load_Finish]", sent().toString());
        assertFalse(logs("Singular").toString().contains("adRevenue"));
        send("ad_reward_play", "shop");
        assertEquals("ad_reward_show", sent().get(1));
        // The revenue message carries a JSON object with the ad unit, the network and the revenue,
        // and it is sent before the ad finishes.
        assertEquals("ad_reward_revenue {\"AdUnitId\":\"YOUR_REWARDED_AD_UNIT_ID\",\"NetWork\":\"AppLovin\",\"Revenue\":0.012}", sent().get(2));
        assertEquals(1, logs("Singular").stream().filter(line -> line.startsWith("adRevenue")).count());
        // With the default 30 s ad, idling 30 s reaches the ad's close, which counts as a finished
        // play.
        idle(30);
        assertTrue(sent().contains("ad_reward_play_finish"));
        assertTrue(logs("FirebaseAnalytics").get(0).startsWith("custom_ad_impression"));
        assertTrue(logs("FirebaseAnalytics").get(0).contains("ad_pos=shop"));
        String adRevenue = logs("FirebaseAnalytics").get(logs("FirebaseAnalytics").size() - 1);
        assertTrue(adRevenue, adRevenue.startsWith("ad_revenue") && adRevenue.contains("value=0.012"));
    }

    @Test
    public void adClosedBeforeTwentySecondsIsAnError() {
        // A 15 s ad closes before 20 s, so the play ends as an error and never as a finish.
        MaxRewardedAd.adLengthMillis = 15000;
        send("ad_reward_play", "shop");
        idle(15);
        assertTrue(sent().contains("ad_reward_play_errors"));
        assertFalse(sent().contains("ad_reward_play_finish"));
    }

    @Test
    public void adThatFailsToDisplayIsReportedAndReplaced() {
        // A finished activity cannot show the ad, and the expected order puts a second completed
        // load before the play error.
        activity.finish();
        send("ad_reward_play", "shop");
        assertEquals("[ad_reward_load_Finish, ad_reward_load_Finish, ad_reward_play_errors]", sent().toString());
    }

    @Test
    public void failedLoadRetries() {
        // An empty ad unit id makes the load fail at once, and after 2 s of idling a second
        // attempt has failed too.
        new RewardedAd().initAd("", activity);
        assertEquals(1, Collections.frequency(sent(), "ad_reward_load_Fail"));
        idle(2);
        assertEquals(2, Collections.frequency(sent(), "ad_reward_load_Fail"));
    }

    @Test
    public void resumeLoadsAnAdWhenNoneIsReady() {
        send("ad_reward_play", "shop");
        controller.pause().resume();
        assertEquals(2, Collections.frequency(sent(), "ad_reward_load_Finish"));
    }
}
