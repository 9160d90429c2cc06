/*
 * Sets up a view campaign for one YouTube video: two pickers choose a view count and a per-view
 * watch time, and their product is the coin cost, shown in a ticker and a text field. The video id
 * comes from the launching Intent. The title is fetched over HTTP, and an embedded player reports
 * through two listener classes whether the video can play. A live Firebase listener keeps the
 * balance on screen until onDestroy removes it. The done button leads to createCampaign, which
 * checks the balance, writes the campaign and its key, deducts the cost, returns RESULT_OK and
 * finishes.
 */
package com.app.mblazan.organicbooster;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.robinhood.ticker.TickerView;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCreateCampaignActivity extends AppCompatActivity implements View.OnClickListener {

    String videoId;
    String videoTitle;
    private TextView totalCoinsView;
    RequestQueue requestQueue;
    private YouTubePlayerSupportFragment playerFragment;
    private YouTubePlayer youTubePlayer;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView coinText;
    private ProgressDialog progressDialog;
    private TickerView costTicker;
    private Dialog pickerDialog;
    private NumberPicker timePicker;
    private NumberPicker viewPicker;
    private YouTubePlayer.OnInitializedListener initListener;
    private Button doneButton;
    private boolean progressExtra = false;
    private int selectedTime = 2;
    private int selectedViews = 2;
    /**
     * Set while a submission is running, so extra taps on the done button don't start a second
     * createCampaign; every failure branch clears it again.
     */
    private boolean submitting = false;
    private PlayerStateListener stateListener;
    private PlaybackListener playbackListener;
    /**
     * Set to true only by the player callbacks, once the video has loaded or starts playing, and
     * back to false on a player error; the done button refuses to submit while it is false.
     */
    private boolean videoPlayable = false;
    private ValueEventListener coinListener;

    /**
     * The starting values match the pickers' first state: 10 views times 60 seconds is the 600
     * shown before any picker moves, and timePicker starts on value 2, which maps to 60 seconds.
     */
    private int viewCount = 10, durationSec = 60, totalCost = 600, defaultViews = 10;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Runs the whole submission: an auth check, a one-time balance read, a push of the campaign
     * record and then, in its completion callback, the user-index entry, the key field and the
     * coin deduction, in that order.
     */
    private void createCampaign() {
        submitting = true;
        showLoading();

        // Without a signed-in user the per-user references below can't be resolved, so this stops
        // early and undoes the loading state.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Toast.makeText(getApplicationContext(), R.string.user_logged_out_error, Toast.LENGTH_SHORT).show();
            submitting = false;
            hideLoading();
            return;
        }

        final DatabaseReference ref = FirebaseRefs.getViewCampaignsRef();
        final DatabaseReference userCampaignsRef = FirebaseRefs.getViewCampaignCurrentUser();
        // ServerValue.TIMESTAMP is a placeholder that the Firebase server replaces with its own
        // time when the record is written.
        VideoTask v = new VideoTask(FirebaseRefs.getCurrentUserId(), videoId, videoTitle, viewCount, durationSec,
                ServerValue.TIMESTAMP, ServerValue.TIMESTAMP, -1);

        // Reads the balance once, not as a listener, so the check below uses a single snapshot of
        // it.
        FirebaseRefs.getCoinCurrentAccountRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                submitting = false;
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                hideLoading();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This cast assumes the balance is stored as a whole number, which Firebase
                // returns as Long.
                long coinBalance = (long) dataSnapshot.getValue();

                // The cost is computed again from the current fields; for example 200 views at 120
                // seconds needs 24000 coins, so a balance of 23999 is rejected here.
                if (coinBalance < viewCount * durationSec) {
                    submitting = false;
                    hideLoading();
                    Toast.makeText(getApplicationContext(), getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
                } else {
                    // push() creates a new unique child key, and the completion listener runs only
                    // once the server has accepted or rejected the write.
                    ref.push().setValue(v, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                submitting = false;
                                hideLoading();
                                Log.w("Morvan", "Error create new campaign: " + databaseError.getMessage());
                            } else {
                                // Records the new campaign's key under the user's own list and
                                // also inside the campaign itself, so either side can find the
                                // other.
                                userCampaignsRef.push().setValue(databaseReference.getKey());
                                databaseReference.child(FirebaseRefs.CAMPAIGN_KEY).setValue(databaseReference.getKey());

                                // The deduction runs as a transaction, so a balance change made
                                // elsewhere in the meantime is not overwritten by a stale value.
                                FirebaseRefs.getCoinCurrentAccountRef().runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                        // Firebase may call doTransaction first with a null local
                                        // value and run it again once the server value is known,
                                        // so null is passed through unchanged.
                                        if (mutableData.getValue() == null) return Transaction.success(mutableData);
                                        long currentCoins = (long) mutableData.getValue();
                                        mutableData.setValue(currentCoins - (viewCount * durationSec));
                                        return Transaction.success(mutableData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                                        Log.d("Morvan", "doTransaction onComplete: " + databaseError);
                                    }
                                });

                                Answers.getInstance().logCustom(new CustomEvent("Campaign-View")
                                        .putCustomAttribute("Date of Creation", String.valueOf(Calendar.getInstance().getTime()))
                                        .putCustomAttribute("Order", viewCount));

                                hideLoading();
                                Toast.makeText(getApplicationContext(), getText(R.string.create_campaign_success), Toast.LENGTH_SHORT).show();
                                // RESULT_OK tells the launching screen that a campaign was
                                // created; VideoSelectorActivity finishes itself when it gets it.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * dismiss() can throw IllegalArgumentException when the dialog's window is already detached,
     * for example after the activity has gone. That is caught here, so the delayed or late
     * callbacks that call this don't crash.
     */
    private void hideLoading() {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        progressDialog.show();
    }

    /**
     * Volley runs the request on its own worker threads and calls the listener on the main thread,
     * which stores the title in videoTitle for createCampaign to use.
     */
    public void loadVideoTitle() {
        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.GET, AppConstants.getYouTubeApiRootUrl() + "youtube/v3/videos?part=snippet&id=" + videoId + "&key=YOUR_YOUTUBE_API_KEY", null, new Response.Listener<JSONObject>() {

                    public void parseVideoResponse(JSONObject response) {

                        try {
                            JSONArray items = response.getJSONArray("items");
                            // If the response holds more than one item, the title of the last one
                            // is kept; with no items videoTitle stays null.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                videoTitle = item.getJSONObject("snippet").getString("title");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        parseVideoResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_done:
                // Submission needs two conditions, a playable video and no submission already
                // running; the message is shown only for the first one.
                if (!videoPlayable)
                    Toast.makeText(getApplicationContext(), getString(R.string.video_not_playable), Toast.LENGTH_SHORT).show();
                else if (!submitting)
                    createCampaign();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_create_campaign);
        setupToolbar();

        coinText = (TextView) findViewById(R.id.coin);

        backButton = (ImageView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent startIntent = getIntent();
        // Read before the player listener is built, because onInitializationSuccess loads this id.
        videoId = startIntent.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA);
        progressExtra = startIntent.getBooleanExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, false);

        pickerDialog = new Dialog(this);
        pickerDialog.setContentView(R.layout.dialog_picker_layout);

        progressDialog = new ProgressDialog(this);

        // The player fragment is added to the layout here and initialized further down; the video
        // itself loads only in the success callback.
        playerFragment = YouTubePlayerSupportFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, playerFragment).commit();
        stateListener = new PlayerStateListener();
        playbackListener = new PlaybackListener();

        timePicker = findViewById(R.id.time_picker);
        // Picker values 1 to 20 are indexes into the displayed string arrays below, and the change
        // listeners turn an index into seconds or views.
        timePicker.setMinValue(1);
        timePicker.setMaxValue(20);
        timePicker.setValue(2);

        viewPicker = findViewById(R.id.view_picker);
        viewPicker.setMinValue(1);
        viewPicker.setMaxValue(20);

        costTicker = findViewById(R.id.cost_ticker);
        costTicker.setAnimationDelay(500);
        costTicker.setText(String.valueOf(totalCost), true);

        totalCoinsView = findViewById(R.id.total_coins);
        totalCoinsView.setText(String.valueOf(totalCost));

        // Each array has exactly 20 entries, one for each picker value from 1 to 20, and the
        // arithmetic in the listeners must give these same numbers.
        String[] viewStringValues = {"10", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600", "650", "700", "750", "800", "850", "900", "1000"};
        String[] timeStringValues = {"45", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330", "360", "390", "420", "450", "480", "510", "540", "570", "600"};

        viewPicker.setDisplayedValues(viewStringValues);
        timePicker.setDisplayedValues(timeStringValues);

        viewPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d("Morvan", String.format("oldVal: %d, newVal: %d", oldVal, newVal));

                // Value 1 maps to 10 and value 20 to 1000; any value in between gives (value - 1)
                // * 50, so value 5 gives 200, matching the fifth displayed string.
                selectedViews = viewPicker.getValue();
                switch (viewPicker.getValue()) {
                    case 1:
                        viewCount = 10;
                        break;
                    case 20:
                        viewCount = 1000;
                        break;
                    default:
                        viewCount = (viewPicker.getValue() - 1) * 50;
                        break;
                }
                // The cost is the product of the current views and seconds, so either picker must
                // recompute it with the other's latest value.
                totalCost = viewCount * durationSec;

                costTicker.setText(String.valueOf(totalCost), true);
                totalCoinsView.setText(String.valueOf(totalCost));
            }
        });

        timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d("Morvan", String.format("oldVal: %d, newVal: %d", oldVal, newVal));

                selectedTime = timePicker.getValue();
                // Value 1 maps to 45 seconds and every other value to 30 seconds per step, so
                // value 2 gives 60 and value 4 gives 120, matching the displayed strings.
                if (timePicker.getValue() == 1) {
                    durationSec = 45;
                } else {
                    durationSec = 30 * timePicker.getValue();
                }
                totalCost = viewCount * durationSec;

                costTicker.setText(String.valueOf(totalCost), true);
                totalCoinsView.setText(String.valueOf(totalCost));
            }
        });

        doneButton = findViewById(R.id.btn_order_done);
        doneButton.setOnClickListener(this);

        initListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                youTubePlayer = player;
                youTubePlayer.setPlayerStateChangeListener(stateListener);
                youTubePlayer.setPlaybackEventListener(playbackListener);
                // The video is loaded only after the player exists; stateListener then reports
                // onLoaded, which turns videoPlayable on.
                youTubePlayer.loadVideo(videoId);
            }
        };
        playerFragment.initialize(AppConstants.YOUTUBE_API_KEY, initListener);

        // The returned listener is kept so onDestroy can detach it; otherwise it would keep
        // updating this activity after it is destroyed.
        coinListener = FirebaseRefs.getCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                    try {
                        coinText.setText(String.valueOf((long) dataSnapshot.getValue()));
                    } catch (ClassCastException e) {
                        // A balance that isn't stored as a whole number closes the screen instead
                        // of showing it.
                        finish();
                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The loading dialog is shown at once and always closed after 2000 ms by the delayed
        // handler, whether or not the title has arrived.
        showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadVideoTitle();
            }
        }).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Detaches the balance listener that onCreate registered.
        FirebaseRefs.getCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }

    /**
     * Tracks whether the loaded video can be played and updates videoPlayable; the other callbacks
     * only log.
     */
    private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onAdStarted() {
            Log.d("Morvan", "MyPlayerStateChangeListener: onAdstarted");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            videoPlayable = false;
        }

        @Override
        public void onLoaded(String youTubeVideo) {
            Log.d("Morvan", "MyPlayerStateChangeListener: onLoaded");
            videoPlayable = true;
        }

        @Override
        public void onLoading() {
            Log.d("Morvan", "MyPlayerStateChangeListener: onLoading");
        }

        @Override
        public void onVideoEnded() {
            Log.d("Morvan", "MyPlayerStateChangeListener: onVideoEnded");
        }

        @Override
        public void onVideoStarted() {
            Log.d("Morvan", "MyPlayerStateChangeListener: onVideoStarted");
        }
    }

    /**
     * Only onPlaying matters here: it also marks the video as playable, in case playback starts
     * without onLoaded being seen.
     */
    private final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
            videoPlayable = true;
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onStopped() {
            Log.d("Morvan", "MyPlaybackEventListener: onStopped");
        }
    }

}
