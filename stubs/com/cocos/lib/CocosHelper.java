// Stand-in for the Cocos engine's helper: the running game activity and the writable folder.
package com.cocos.lib;

import android.app.Activity;

public class CocosHelper {
    public static Activity getActivity() {
        return CocosActivity.current;
    }

    public static String getWritablePath() {
        return getActivity().getFilesDir().getAbsolutePath();
    }
}
