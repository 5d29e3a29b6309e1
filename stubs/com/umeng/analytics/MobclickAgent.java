// Stand-in for UMeng analytics: logs the events it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("UMeng", eventId + " " + label);
    }
}
