/*
 * Sends game events to analytics services: Adjust by event token, Singular by event id, UMeng by
 * key and argument, and Firebase Analytics with a parameter bundle. init must run before any
 * Firebase call, because every Firebase call goes through the static instance that init sets.
 * event_firebase, event_revenue and ad_revenue all end in event_firebase_map. Revenue reaches
 * Singular as plain or custom revenue, and Firebase as purchase and ad_revenue events.
 */
package com.cocos.game.soul;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.cocos.lib.CocosHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import singular.Singular;

/**
 * Forwards the game's events, each to the analytics service its name gives: Adjust, Firebase
 * Analytics, Singular or UMeng. Revenue goes to Singular, purchases and ad revenue to Firebase.
 */
public class EventHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;

    public void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CocosHelper.getActivity());
    }

    public void event_adjust(String eventToken) {
        Adjust.trackEvent(eventToken);
    }

    /**
     * The value goes to the event's "value" parameter.
     */
    public void event_firebase(String eventId, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        event_firebase_map(eventId, bundle);
    }

    public void event_singular(String eventId) {
        Singular.event(eventId);
    }

    public void event_um(String key, String args) {
        MobclickAgent.onEvent(CocosHelper.getActivity(), key, args);
    }

    public static void event_firebase_map(String eventId, Bundle map) {
        mFirebaseAnalytics.logEvent(eventId, map);
    }

    public static void event_customRevenue(double amount, String currency) {
        Singular.customRevenue("iap_purchase", currency, amount);
    }

    /**
     * For example, a 0.99 USD buy of gems_60 logs a purchase event with item_id gems_60, value
     * 0.99 and currency USD.
     */
    public static void event_revenue(String productId, double price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", productId);
        bundle.putDouble("value", price);
        bundle.putString("currency", currency);
        event_firebase_map("purchase", bundle);
    }

    public static void event_singular_revenue(double price, String currency) {
        Singular.revenue(currency, price);
    }

    /**
     * The currency is fixed to USD, so the amount must already be in dollars.
     */
    public static void ad_revenue(double revenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        event_firebase_map("ad_revenue", bundle);
    }
}
