// Stand-in for the Cocos engine's SDK wrapper: hands out the running game activity.
package com.cocos.service;

import android.app.Activity;

import com.cocos.lib.CocosHelper;

public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper shared() {
        return instance;
    }

    public Activity getActivity() {
        return CocosHelper.getActivity();
    }
}
