/*
 * Decides whether the device screen has a notch by OR-ing the platform display-cutout API with
 * vendor probes reached through reflection, package manager features, system properties and a
 * secure setting. Every probe turns its own failures into false or a default value instead of
 * throwing, so one missing vendor class never breaks detection. A boolean flag in private
 * SharedPreferences is written by saveScreen and read by getScreenType, separately from live
 * detection.
 */
package com.cocos.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtil {
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;// 是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;// 是否有圆角
    private static final String SP_NAME = "MY_NOTCH_SP";
    private static final String KEY_IS_NOTCH_SCREEN = "KEY_IS_NOTCH_SCREEN";

    /**
     * Once true is stored it is never overwritten: the key is written only when absent or
     * currently false, so a later false result cannot clear an earlier true.
     */
    public static void saveScreen(Context context, boolean isNotchScreen) {
        SharedPreferences notchSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notchSP.edit();
        if (!notchSP.contains(KEY_IS_NOTCH_SCREEN)) {
            editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotchScreen);
        } else {
            if (notchSP.contains(KEY_IS_NOTCH_SCREEN) && !notchSP.getBoolean(KEY_IS_NOTCH_SCREEN, false)) {
                editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotchScreen);
            }
        }
        // commit writes synchronously; when nothing was put, the editor commits no change.
        editor.commit();
    }

    /**
     * 是否为刘海屏
     */
    public static boolean getScreenType(Context context) {
        SharedPreferences notchSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns false when saveScreen has never run.
        return notchSP.getBoolean(KEY_IS_NOTCH_SCREEN, false);
    }

    /**
     * 是否为刘海屏
     */
    public static boolean IsNotchScreen(Context context, WindowInsets windowInsets) {
        // Devices below API 26 are reported as having no notch without running any probe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        // The || short-circuits left to right, so the platform API is tried first and later
        // reflective probes run only while every earlier one returned false; the secure setting
        // counts as a notch when nonzero and defaults to 0 when absent.
        return (isAndroidPNotchScreen(windowInsets)
                || hasNotchInScreenAtVivo(context)
                || hasNotchInScreenAtOppo(context)
                || hasNotchInScreenAtHuawei(context)
                || hasNotchInScreenAtMI()
                || Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) != 0);
    }

    /**
     * 安卓P 原生Api判断是否是刘海屏
     */
    @SuppressLint("NewApi")
    public static boolean isAndroidPNotchScreen(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        List<Rect> rects = cutout.getBoundingRects(); // 获取刘海矩形Rect集合
        if(rects == null){
            return false;
        }
        // Any bounding rectangle at all counts as a notch; its size and position are ignored.
        if (rects.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * oppo是否是刘海屏
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * vivo是否是刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The static method is invoked with the Class object as receiver, which reflection
            // ignores for static methods; the unboxing cast throws if it returns null, and the
            // generic catch then yields false.
            return (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            Log.e("NotchUtil", "hasNotchInScreenAtVivo()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchUtil", "hasNotchInScreenAtVivo()-> NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchUtil", "hasNotchInScreenAtVivo()-> Exception");
        } catch (Throwable e) {
            // 其他错误忽略
        }
        return false;
    }

    public static int[] getNotchSizeForHuawei(Context context){
        // Returned whenever the reflective lookup or call fails, so callers get a two-element
        // array of zeros rather than null.
        final int defaultSize[] = {0,0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
            // The vendor array is passed through unchecked.
            return (int[]) getNotchSize.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("NotchUtil", "HUAWEI-getNotchSize()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchUtil", "HUAWEI-getNotchSize()-> NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchUtil", "HUAWEI-getNotchSize()-> Exception");
        } catch (Throwable e) {
            // 其他错误忽略
        }
        return defaultSize;
    }

    /**
     * 华为是否是刘海屏
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Falls through to false on any failure, so devices without this class are simply
            // treated as lacking this vendor notch.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchUtil", "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchUtil", "hasNotchInScreenAtHuawei()-> NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchUtil", "hasNotchInScreenAtHuawei()-> Exception");
        } catch (Throwable e) {
            // 其他错误忽略
        } finally {
            // 无论结果如何都会输出此日志
            Log.e("NotchUtil", "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        }
        return false;
    }

    /**
     * Caches the reflected SystemProperties.getBoolean method so the lookup runs once; if the
     * lookup throws, the field stays null and is retried on the next call.
     */
    private static Method getBooleanMethod = null;
    public static boolean hasNotchInScreenAtMI(){
        boolean ret = false;
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("getBoolean", String.class, boolean.class);
            }
            // Reads the property with false as its default, and any exception leaves ret false.
            ret = (boolean)getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Reads a system property as a string; it is not part of the notch decision in IsNotchScreen.
     */
    public static String getNotchOppoProperty(){
        String name = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            name = (String) get.invoke(null, "ro.oppo.screen.heteromorphism");
        } catch (ClassNotFoundException e) {
            Log.e("NotchUtil", "getNotchOppoProperty()->get error() ", e);
        } catch (NoSuchMethodException e) {
            Log.e("NotchUtil", "getNotchOppoProperty()->get error() ", e);
        } catch (IllegalAccessException e) {
            Log.e("NotchUtil", "getNotchOppoProperty()->get error() ", e);
        } catch (IllegalArgumentException e) {
            Log.e("NotchUtil", "getNotchOppoProperty()->get error() ", e);
        } catch (InvocationTargetException e) {
            Log.e("NotchUtil", "getNotchOppoProperty()->get error() ", e);
        }
        // Keeps its initial value when any reflective step throws one of the caught exceptions.
        return name;
    }

}
