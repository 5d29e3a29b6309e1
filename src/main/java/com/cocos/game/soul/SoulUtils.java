package com.cocos.game.soul;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cocos.lib.CocosHelper;

public class SoulUtils {
    private static final int PERMISSION_REQUEST_NOTIFICATION = 104;

    /**
     * True when every permission is granted. Otherwise asks Android for them under requestCode,
     * and the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermissions(int requestCode, String[] permissions) {
        Activity activity = CocosHelper.getActivity();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Notifications need no permission before Android 13; from then on it is asked for when missing.
     */
    public static boolean checkNotificationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkPermissions(PERMISSION_REQUEST_NOTIFICATION, new String[]{Manifest.permission.POST_NOTIFICATIONS});
    }
}
