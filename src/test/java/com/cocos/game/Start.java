package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): Android creates AppActivity, then the script sends the events given in the
 * system property "events", "name:arg" separated by "|", a minute apart. The engine stand-in prints
 * every message sent to script.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String event : System.getProperty("events", "").split("\\|")) {
            String[] nameAndArg = event.split(":", 2);
            if (!event.isEmpty() && !JsbBridgeWrapper.getInstance().sendToNative(nameAndArg[0], nameAndArg.length > 1 ? nameAndArg[1] : "")) {
                System.out.println("no listener for " + nameAndArg[0]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
    }
}
