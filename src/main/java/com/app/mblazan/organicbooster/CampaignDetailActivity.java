/*
 * Reads the campaign key from the launching intent and uses it as the child key under both the
 * view campaigns node and the view log node. Two one-time reads fill the shared
 * CampaignDetailAdapter independently, so the header and the viewer rows can arrive in either
 * order, and each arrival is followed by a full refresh. A third, lasting listener mirrors the
 * coin balance into the toolbar until onDestroy removes it.
 */
package com.app.mblazan.organicbooster;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.adapter.CampaignDetailAdapter;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.app.mblazan.organicbooster.model.Viewer;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Shows one view campaign: a header with its details, its newest 100 viewers below it, newest
 * first, and the live coin balance in the toolbar.
 */
public class CampaignDetailActivity extends AppCompatActivity {
    /**
     * Child key of this campaign, taken from CAMPAIGN_PATH_STRING_EXTRA; it addresses both the
     * campaign itself and its view log.
     */
    private String campaignPath;
    private CampaignDetailAdapter adapter;
    private TextView coinView;
    /**
     * Kept so that onDestroy can detach this exact listener instance; otherwise it would keep
     * writing to the view of a destroyed screen.
     */
    private ValueEventListener coinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campaignPath = getIntent().getStringExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA);
        setContentView(R.layout.activity_sub_campaign_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coinView = (TextView) findViewById(R.id.coin);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.campaign_detail_recycler_view);
        adapter = new CampaignDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // One-time read, so later changes to the campaign are not shown. A missing campaign
        // deserializes to null and leaves the header unset, and a cancelled read is ignored.
        FirebaseRefs.getViewCampaignsRef().child(campaignPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VideoTask campaign = dataSnapshot.getValue(VideoTask.class);
                if (campaign != null) {
                    adapter.setCampaign(campaign);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The 100 newest entries come oldest first; inserting each at index 0 puts the newest first.
        FirebaseRefs.getLogViewRef().child(campaignPath).limitToLast(100).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A log with no entries leaves the adapter's viewer list as it was.
                if (dataSnapshot.exists()) {
                    ArrayList<Viewer> viewers = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Worked case: for children v1, v2 and v3 the list grows as [v1], then
                        // [v2, v1], then [v3, v2, v1].
                        viewers.add(0, child.getValue(Viewer.class));
                    }
                    adapter.setViewers(viewers);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Lasting listener: it fires once now and again on every change to the balance.
        coinListener = FirebaseRefs.getCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // String concatenation turns the stored value, whatever its type, into its
                    // text form; a missing balance leaves the text unchanged.
                    coinView.setText(dataSnapshot.getValue() + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener added in onCreate before the superclass teardown runs.
        FirebaseRefs.getCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }
}
