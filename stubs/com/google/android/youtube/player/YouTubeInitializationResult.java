// Stand-in for the YouTube Android Player API (a renderer, not served here): initialization outcomes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, SERVICE_INVALID,
    NETWORK_ERROR, DEVELOPER_KEY_INVALID, INTERNAL_ERROR, UNKNOWN_ERROR
}
