/*
 * Static entry points for the script side that drive the device vibrator, read the status bar
 * height and detect a notched screen, each fetching the current activity from SDKWrapper.shared()
 * afresh on every call.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowInsets;

import com.cocos.service.SDKWrapper;

public class JSBFuncWrapper {
    public static void doShake(float duration) {
        Activity cocosActivity = SDKWrapper.shared().getActivity();
        Vibrator vibrator = (Vibrator) cocosActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // Cancelling first stops any vibration still running, so a new shake replaces an old one
        // rather than queueing; the float duration is truncated to whole milliseconds, e.g. 150.7
        // becomes 150.
        vibrator.cancel();
        vibrator.vibrate((long) duration);
    }

    public static void doShake2(float first, float second, float third, float fourth) {
        Activity cocosActivity = SDKWrapper.shared().getActivity();
        Vibrator vibrator = (Vibrator) cocosActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // The Vibrator pattern reads as delay, on, off, on in milliseconds, so (0, 100, 50, 100)
        // buzzes 100 ms, pauses 50 ms, buzzes 100 ms; repeat -1 plays it once.
        long[] pattern = {(long) first, (long) second, (long) third, (long) fourth};
        int repeat = -1;

        vibrator.cancel();
        vibrator.vibrate(pattern, repeat);
    }

    public static float getStatusBarHeight() {
        Activity activity = SDKWrapper.shared().getActivity();
        // A zero identifier means no such resource was found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");//获取status_bar_height资源的ID

        // 返回资源中的状态栏高度(像素)
        float statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        Log.w("status bar height", String.valueOf(statusBarHeight));
        return statusBarHeight;
    }

    public static boolean isNotchScreen() {
        //刘海屏
        Activity activity = SDKWrapper.shared().getActivity();
        // The root insets can be null before the decor view is attached; the cutout check returns
        // false in that case.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

        return NotchUtil.IsNotchScreen(activity, windowInsets);
    }
}
