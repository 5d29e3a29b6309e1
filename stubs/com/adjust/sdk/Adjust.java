// Stand-in for Adjust: logs the events it is given.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    public static void trackEvent(String eventToken) {
        Log.i("Adjust", eventToken);
    }
}
