/*
 * A static entry point that starts the attribution, analytics, ad, billing and sign-in helpers in
 * a fixed order and exposes static wrappers the game calls to reach them. initSdk must run first,
 * since every wrapper reads a static field it sets. It also registers script listeners that
 * forward event messages to EventHelper.
 */
package com.cocos.game.soul;

import singular.AdRevenueReporter;
import singular.SingularCallback;
import singular.SingularConfig;
import singular.SingularResult;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.firebase.FirebaseApp;

import java.util.Arrays;

public class SoulSdk {

    private static final String SingularApiKey = "YOUR_SINGULAR_API_KEY";
    private static final String SingularSecret = "YOUR_SINGULAR_SECRET";
    private static AppActivity mContent;
    private static SoulPay mPay;
    private static EventHelper mEvent;
    private static AdManager mAdManager;

    private static SoulAuth mAuth;


    /**
     * event_um and event_firebase take an event id, optionally followed by & and one argument.
     * login&ok calls with ok, and login alone calls with an empty string. A message that splits
     * into three or more parts is dropped without a call.
     */
    protected static void addSoulEvent() {
        JsbBridgeWrapper jsb = JsbBridgeWrapper.getInstance();
        jsb.addScriptEventListener("event_singular", s -> {
            Log.e("事件上报 Singular===>", s);
            event_singular(s);
        });
        jsb.addScriptEventListener("event_um", s -> {

            String[] split = s.split("&");
            Log.e("事件上报 UM===>", Arrays.toString(split));

            if (split.length == 1) {
                event_um(split[0], "");
            } else if (split.length == 2) {
                event_um(split[0], split[1]);
            }
        });
        jsb.addScriptEventListener("event_firebase", s -> {

            String[] split = s.split("&");
            Log.e("事件上报 firebase===>", Arrays.toString(split));

            if (split.length == 1) {
                event_firebase(split[0], "");
            } else if (split.length == 2) {
                event_firebase(split[0], split[1]);
            }
        });


        jsb.addScriptEventListener("event_adjust", s -> {
            Log.e("事件上报 event_adjust===>", s);
            event_adjust(s);
        });


    }

    public static void event_adjust(String eventId) {
        mEvent.event_adjust(eventId);
    }

    public static void event_firebase(String eventId, String bundle) {
        mEvent.event_firebase(eventId, bundle);
    }

    /**
     * Calls EventHelper's static method, so unlike the other event wrappers it does not need
     * mEvent.
     */
    public static void event_firebase_map(String eventId, Bundle map) {
        EventHelper.event_firebase_map(eventId, map);
    }

    public static void event_singular(String eventId) {
        mEvent.event_singular(eventId);
    }

    public static void event_um(String key, String args) {
        mEvent.event_um(key, args);
    }

    /**
     * Delegates to SoulPay, which returns ??? until details for that product arrive.
     */
    public static String getPrice(String orderId) {
        return mPay.getPrice(orderId);
    }

    /**
     * Returns the package versionName, or an empty string when it is null or empty or the lookup
     * throws.
     */
    public static String getVersion() {
        String strVersion = "";
        try {
            PackageManager pm = mContent.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(mContent.getPackageName(), 0);
            strVersion = packInfo.versionName;
            if (strVersion == null || strVersion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return strVersion;
    }

    /**
     * Singular and Firebase are set up before EventHelper. SoulPay.init then connects billing and
     * registers its own script listeners, and addSoulEvent runs last, once mEvent exists.
     */
    public static void initSdk(AppActivity content) {
        mContent = content;

        initSingular(content);

        // 初始化firebase
        FirebaseApp.initializeApp(content);

        // 初始化事件上报服务
        mEvent = new EventHelper();
        mEvent.init();

        // 广告
        mAdManager = new AdManager(content);

        // 初始化谷歌支付
        mPay = new SoulPay();
        mPay.init();

        // 初始化登录
        mAuth = new SoulAuth();
        mAuth.init();

        // 增加事件
        addSoulEvent();
    }

    /**
     * Turns on logging at level 1, a 120-second session timeout and link handling from the launch
     * intent, whose result is only logged, then starts reporting.
     */
    private static void initSingular(AppActivity content) {
        SingularConfig config = new SingularConfig(SingularApiKey, SingularSecret);
        config.withLoggingEnabled().withLogLevel(1).withSessionTimeoutInSec(120L);

        AdRevenueReporter.init(content, config.withSingularLink(content.getIntent(), new SingularCallback() {
            @Override
            public void onResult(SingularResult singularResult) {
                Log.e("Singular:", singularResult.toString());
            }
        }));
        AdRevenueReporter.start();
    }

    /**
     * Returns 1 when SoulPay holds details for any product, else 0.
     */
    public static int isCanPay() {
        return mPay.isCanPay() ? 1 : 0;
    }

    /**
     * Forwards lifecycle pause and resume to the ad manager; both need initSdk to have run.
     */
    public static void onPause() {
        mAdManager.onPause();
    }

    public static void onResume() {
        mAdManager.onResume();
    }

    public static SoulAuth getMAuth() {
        return mAuth;
    }
}
