// Stand-in for the YouTube Android Player API (a renderer, not served here): the player interface the app drives.
package com.google.android.youtube.player;

/**
 * Unlike the real YouTubePlayer, this stub declares no play, pause, seekToMillis or release
 * methods, only the listener, style, cue and load calls.
 */
public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    enum ErrorReason {
        EMBEDDING_DISABLED, BLOCKED_FOR_APP, NOT_PLAYABLE, NETWORK_ERROR, UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL, PLAYER_VIEW_NOT_VISIBLE, EMPTY_PLAYLIST, AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT, USER_DECLINED_HIGH_BANDWIDTH, UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR, UNKNOWN
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
