// Stand-in for the YouTube Android Player API (a renderer, not served here): a plain view that reports
// the player events the app listens for. A tap plays/pauses the cued video, a long press seeks +10 s.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Player player = new Player();
    private TextView label;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.rgb(32, 32, 32));
        label = new TextView(inflater.getContext());
        label.setTextColor(Color.rgb(220, 220, 220));
        label.setTextSize(12);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.tap();
            }
        });
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                player.seek();
                return true;
            }
        });
        player.showState();
        return frame;
    }

    @Override
    public void onDestroyView() {
        label = null;
        super.onDestroyView();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playable;
        private boolean started;
        private boolean playing;
        private int positionMillis;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(final String id) {
            videoId = id;
            // Playability rests only on the form of the id, 11 characters from letters, digits, _
            // and -, and nothing is fetched, unlike the real player.
            playable = id != null && id.matches("[A-Za-z0-9_-]{11}");
            started = false;
            playing = false;
            positionMillis = 0;
            showState();
            final boolean ok = playable;
            post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener == null) {
                        return;
                    }
                    stateListener.onLoading();
                    if (ok) {
                        stateListener.onLoaded(id);
                    } else {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
        }

        @Override
        public void loadVideo(String id) {
            // Only cues here, where the real loadVideo also starts playback.
            cueVideo(id);
        }

        void tap() {
            if (!playable) {
                return;
            }
            playing = !playing;
            showState();
            if (playing && !started) {
                started = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
            if (playbackListener != null) {
                if (playing) {
                    playbackListener.onPlaying();
                } else {
                    playbackListener.onPaused();
                }
            }
        }

        void seek() {
            if (!playable) {
                return;
            }
            // No duration is known here, so seeking never stops at an end and onVideoEnded is
            // never called.
            positionMillis += 10000;
            if (playbackListener != null) {
                playbackListener.onSeekTo(positionMillis);
            }
        }

        void showState() {
            if (label == null) {
                return;
            }
            if (videoId == null) {
                label.setText("No video");
            } else if (!playable) {
                label.setText("Video " + videoId + ": not playable");
            } else {
                label.setText("Video " + videoId + (playing ? ": playing (tap to pause)" : ": tap to play"));
            }
        }
    }
}
