/*
 * Checks what startup sets up on the activity that GameTest starts, and tests several helpers the
 * script uses: the version name, the HTTP helpers against a local server, vibration, the status
 * bar height and notch detection. Each test begins with AppActivity already created, so startup's
 * log lines and script messages are already recorded.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.cocos.game.soul.SoulHttp;
import com.cocos.game.soul.SoulSdk;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppActivityTest extends GameTest {
    @Test
    public void startSetsUpTheSdksAndRegistersScriptEvents() {
        // Singular's first two log lines must be init with the configured key and then start, in
        // that order.
        assertEquals("[init YOUR_SINGULAR_API_KEY, start]", logs("Singular").subList(0, 2).toString());
        assertEquals(1, logs("FirebaseApp").size());
        assertTrue(sent().contains("ad_reward_load_Finish"));
        // send asserts that each event has a listener, so this loop fails if startup left any of
        // these events unregistered. The argument is arbitrary.
        for (String event : new String[]{"event_singular", "event_um", "event_firebase", "event_adjust", "payManager_queryMakeOder",
                "payManager_queryVipOder", "authLogout"}) {
            send(event, "x");
        }
    }

    @Test
    public void versionIsTheManifestsVersionName() {
        assertEquals("1.0.0", SoulSdk.getVersion());
    }

    @Test
    public void httpHelpersReturnTheAnswersBody() throws Exception {
        String url = serve(200, "answer");
        assertEquals("answer", SoulHttp.sendGet(url + "/get", "a=1"));
        assertEquals("answer", SoulHttp.sendPost(url + "/post", new FormBody.Builder().add("k", "v").build()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", "value");
        assertEquals("answer", SoulHttp.postFormData(url + "/form", data));
        // The server records method, URI and body. A GET has an empty body, so its record ends in
        // a space.
        assertEquals("GET /get?a=1 ", requests.get(0));
        assertEquals("POST /post k=v", requests.get(1));
        // The multipart body uses a fixed boundary and one part per map entry, and it ends with
        // the boundary followed by a double dash.
        assertEquals("POST /form ------footfoodapplicationrequestnetwork\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nvalue\r\n"
                + "------footfoodapplicationrequestnetwork--\r\n", requests.get(2));
    }

    @Test
    public void formPostGivesEmptyAnswerUnlessOk() throws Exception {
        // A 500 status yields an empty string instead of the error body, and PayVerify treats an
        // empty answer as a refusal.
        assertEquals("", SoulHttp.postFormData(serve(500, "error") + "/form", new LinkedHashMap<>()));
    }

    @Test
    public void shakesVibrateForTheTimeAndPattern() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        JSBFuncWrapper.doShake(150.9f);
        // The float duration is cut to whole milliseconds, so 150.9 becomes 150.
        assertEquals(150, vibrator.getMilliseconds());
        JSBFuncWrapper.doShake2(0, 100, 50, 200);
        assertArrayEquals(new long[]{0, 100, 50, 200}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void statusBarHeightIsTheDevicesDimension() {
        // At xxhdpi the density is 3, so 72 px is a 24 dp status bar.
        assertEquals(72f, JSBFuncWrapper.getStatusBarHeight(), 0f);
    }

    @Test
    public void notchIsReportedAndItsSavedFlagOnlyTurnsOn() {
        assertFalse(JSBFuncWrapper.isNotchScreen());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(JSBFuncWrapper.isNotchScreen());

        // Saving false on a fresh flag keeps it false, but once true has been saved, a later false
        // does not clear it.
        NotchUtil.saveScreen(activity, false);
        assertFalse(NotchUtil.getScreenType(activity));
        NotchUtil.saveScreen(activity, true);
        NotchUtil.saveScreen(activity, false);
        assertTrue(NotchUtil.getScreenType(activity));
    }
}
