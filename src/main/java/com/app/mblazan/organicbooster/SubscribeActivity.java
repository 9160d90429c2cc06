/*
 * Subscribes the account to a campaign's channel after a timed video watch and records the result.
 * onCreate loads the campaign once by the intent's key. watchVideo opens the video and starts
 * FloatingViewService. onNewIntent, reached when that service brings this screen back, calls
 * subscribeToChannel from YouTubeSubscribeActivity, which answers through onSubscribed or
 * onSubscribeFailed. The loaded campaign field is shared by these steps, and watchVideo and
 * onNewIntent do nothing while it is still null.
 */
package com.app.mblazan.organicbooster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.Youtube.YouTubeSubscribeActivity;
import com.app.mblazan.organicbooster.model.ChannelTask;
import com.app.mblazan.organicbooster.model.DailyStats;
import com.app.mblazan.organicbooster.model.Subscriber;
import com.app.mblazan.organicbooster.service.FloatingViewService;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.app.mblazan.organicbooster.util2.CoinAward;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

/**
 * Shows one subscribe campaign. Its button opens the campaign's video and starts the overlay
 * countdown of FloatingViewService; when the countdown brings this screen back, the account
 * subscribes to the channel and the subscription is recorded.
 */
public class SubscribeActivity extends YouTubeSubscribeActivity {
    /**
     * Child key under the subscribe campaigns node; it is also the key of the subscription log
     * node and is stored in each Subscriber.
     */
    private String campaignKey;
    /**
     * Null until the one-time read returns, and stays null if the campaign is missing.
     */
    private ChannelTask campaign;
    private ImageView channelLogo;
    private TextView channelNameText;
    private Button subscribeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        campaignKey = getIntent().getStringExtra("key");

        channelLogo = (ImageView) findViewById(R.id.channel_logo);
        channelNameText = (TextView) findViewById(R.id.txtChannelName);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchVideo();
            }
        });

        // One-time read; later changes to the campaign are not reflected on this screen.
        FirebaseRefs.getSubCampaignsRef().child(campaignKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                campaign = dataSnapshot.getValue(ChannelTask.class);
                if (campaign != null) {
                    channelNameText.setText(campaign.getChannelName());
                    // A null or empty image URL leaves the layout's default logo in place.
                    if (campaign.getChannelImg() != null && !campaign.getChannelImg().equals(""))
                        Picasso.with(SubscribeActivity.this).load(campaign.getChannelImg()).transform(new CircleTransform()).into(channelLogo);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void watchVideo() {
        // Taps made before the campaign has loaded do nothing.
        if (campaign == null) return;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + campaign.getVideoId())));
        // The service's countdown, not this screen, decides when the subscription step starts.
        startService(new Intent(this, FloatingViewService.class));
    }

    /**
     * FloatingViewService brings this screen back once the watch time is over.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent's contents are not read; the step runs only if the campaign has loaded.
        if (campaign != null) {
            subscribeToChannel(campaign.getChannelId());
        }
    }

    @Override
    public void onSubscribed(String title) {
        Log.d("Morgan", "subscribed: " + title);
        // Read once before the asynchronous steps, so each of them uses the same channel id.
        final String channelId = campaign.getChannelId();
        // A transaction, so that concurrent subscribers each add exactly one to the count.
        FirebaseRefs.getSubCampaignsRef().child(campaignKey).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                ChannelTask task = mutableData.getValue(ChannelTask.class);
                if (task == null) {
                    // Firebase may first pass a null from its local cache; committing it unchanged
                    // lets Firebase rerun the handler with the server value when one exists.
                    return Transaction.success(mutableData);
                }
                // lasTime takes the server's write time, not the device clock.
                task.setCurSub(task.getCurSub() + 1);
                task.setLasTime(ServerValue.TIMESTAMP);
                // Worked case: with order 10 and curSub 9, curSub becomes 10 and meets order, so
                // the campaign is marked finished, ip is cleared, and lasTime is stored as
                // Long.MAX_VALUE instead of the server time.
                if (task.getCurSub() >= task.getOrder()) {
                    task.setFinTime(ServerValue.TIMESTAMP);
                    task.setIp(false);
                    task.setLasTime(Long.MAX_VALUE);
                }
                mutableData.setValue(task);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Log.d("Morgan", "subscribe transaction onComplete: " + databaseError);
            }
        });

        // push adds an entry under a new unique key, so subscribing twice stores the channel id
        // twice.
        FirebaseRefs.getSubscribedListRef().push().setValue(channelId);
        FirebaseRefs.getSubscribedTodayRef().runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A new DailyStats holds today's date with count 0; a count from an earlier day
                // is not carried over.
                DailyStats stats = new DailyStats();
                DailyStats stored = mutableData.getValue(DailyStats.class);
                // Worked case: a stored count of 3 for today gives 4, while a stored count from
                // yesterday gives 1.
                if (stored != null && stats.getToday().equals(stored.getToday())) {
                    stats.setCount(stored.getCount());
                }
                stats.setCount(stats.getCount() + 1);
                mutableData.setValue(stats);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            }
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String photo = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();
        // Adds one log entry per subscription under the campaign key, timed by the server.
        FirebaseRefs.getLogSubRef().child(campaignKey).push().setValue(new Subscriber(user.getUid(), user.getDisplayName(), photo, campaignKey, channelId, ServerValue.TIMESTAMP));

        // The reward is granted and the screen closes without waiting for the transactions and
        // writes above to finish.
        long reward = FirebaseRemoteConfig.getInstance().getLong("usub_subscribe_reward");
        CoinAward.add(reward);
        Toast.makeText(getApplicationContext(), String.format(getString(R.string.view_success_received), reward), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSubscribeFailed() {
        // The screen stays open, so the button can be tapped again to watch the video and retry.
        Toast.makeText(getApplicationContext(), getString(R.string.subscribe_failed), Toast.LENGTH_SHORT).show();
    }
}
