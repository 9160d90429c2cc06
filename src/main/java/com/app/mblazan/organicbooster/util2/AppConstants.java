/*
 * Shared keys and helpers: the day format, the Intent extra names passed between screens, the
 * YouTube API key and root URL, and a one-button alert dialog.
 */
package com.app.mblazan.organicbooster.util2;

import android.app.AlertDialog;
import android.content.Context;

public class AppConstants {
    /**
     * Day pattern: two times fall on the same day when they format to the same text.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final String VIDEO_ID_STRING_EXTRA = "video_id";
    public static final String SHOW_PROGRESS_BOOLEAN_EXTRA = "show_progress";
    public static final String RUNNING_CAMPAIGN_PATH_STRING_EXTRA = "running_campaign_paths";
    public static final String CAMPAIGN_PATH_STRING_EXTRA = "campaign_path";

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Root URL of the YouTube Data API: the system property youtube.api.root, Google's own root
     * when it is unset.
     */
    public static String getYouTubeApiRootUrl() {
        // Read on every call, so a root set at runtime, as the tests do after starting their local
        // server, takes effect at once.
        return System.getProperty("youtube.api.root", "https://www.googleapis.com/");
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
