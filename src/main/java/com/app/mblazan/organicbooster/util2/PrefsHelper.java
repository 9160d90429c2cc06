/*
 * Reads and writes string, long and int values in the private app_prefs file, fetched through the
 * application context on each call. The keys for recent videos, channel id, last subscription-list
 * check time and today's views are defined here.
 */
package com.app.mblazan.organicbooster.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.mblazan.organicbooster.PagePromotionApplication;

/**
 * The app's own preferences; each getter returns the given default when the key was never saved.
 */
public class PrefsHelper {
    public static final String RECENT_VIDEO_LIST_PREF = "recent_video_list";
    public static final String CHANNEL_ID = "channel_id";
    public static final String LAST_CHECK_SUB_LIST_TIME = "last_check_sub_list_time";
    public static final String VIEW_TODAY = "view_today";

    private static SharedPreferences getPrefs() {
        return PagePromotionApplication.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getStringPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void saveStringPref(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after it returns the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public static long getLongPref(String key, long defaultValue) {
        // SharedPreferences throws ClassCastException when the key was saved with another type,
        // such as an int.
        return getPrefs().getLong(key, defaultValue);
    }

    public static void saveLongPref(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void saveIntPref(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
}
