/*
 * Sets up process-wide state once at app start: a static application context, the shared YouTube
 * credential, a VIP flag, and the Remote Config defaults that the earning screens read through
 * getLong. These are plain static fields, written here or by FirstActivity and read by other
 * screens.
 */
package com.app.mblazan.organicbooster;

import android.app.Application;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PagePromotionApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null before Application.onCreate has run.
     */
    private static Context appContext;

    /**
     * VIP account flag, kept in step with account/<uid>/static/vipAccount by FirstActivity.
     */
    public static boolean vipAccount = false;

    /**
     * The signed-in account's credential for the YouTube Data API.
     */
    public static GoogleAccountCredential credential;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Requests the full YouTube scope; no account name is set on the credential here.
        credential = GoogleAccountCredential.usingOAuth2(appContext, Collections.singleton(YouTubeScopes.YOUTUBE));

        // Remote Config returns these values from getLong until fetched values are activated. The
        // keys must match the callers exactly, as usub_subscribe_reward does in SubscribeActivity.
        Map<String, Object> defaults = new HashMap<>();
        // Seconds a subscriber watches the video before subscribing, and the coins it earns.
        defaults.put("usub_watch_video_require_time", 30L);
        // Coins added for each recorded subscription in SubscribeActivity.
        defaults.put("usub_subscribe_reward", 80L);
        defaults.put("sort_type_cretime", 0L);
        defaults.put("sort_type_lasttime", 1L);
        defaults.put("query_limit", 100L);
        // Minutes before the same video can be watched again for coins.
        defaults.put("uview_video_limit", 60L);
        // Coins for a watched view, in percent of its seconds.
        defaults.put("uview_coin_rate", 80L);
        // Coins credited by RewardVideoAdsActivity's onRewarded. At the view rate above, a
        // 100-second view earns 80 coins.
        defaults.put("uview_video_reward", 50L);
        // Defaults are registered once per process start, before any screen reads a value.
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
    }
}
