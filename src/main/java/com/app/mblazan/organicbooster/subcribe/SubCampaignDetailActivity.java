/*
 * Shows one subscription campaign, chosen by the path passed in the launching intent. onCreate
 * wires the toolbar and a RecyclerView backed by CampaignDetailAdapter, then starts two
 * independent one-time reads. One read fetches the campaign node for the header, and the other
 * fetches up to the last 100 subscriber log entries for the rows. Each result is pushed into the
 * adapter and followed by notifyDataSetChanged, so either may arrive first. A continuous
 * coin-balance listener updates the toolbar count until onDestroy removes it.
 */
package com.app.mblazan.organicbooster.subcribe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.model.ChannelTask;
import com.app.mblazan.organicbooster.model.Subscriber;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SubCampaignDetailActivity extends AppCompatActivity {
    String campaignPath;
    RecyclerView recyclerView;
    CampaignDetailAdapter adapter;
    private ImageView backButton;
    private TextView coinView;
    private ValueEventListener coinListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This path is the child key for both the campaign read and the log read below.
        campaignPath = intent.getStringExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA);
        setContentView(R.layout.activity_sub_campaign_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        coinView = (TextView) findViewById(R.id.coin);

        recyclerView = (RecyclerView) findViewById(R.id.campaign_detail_recycler_view);
        // The adapter takes the application context for inflation and strings, and this activity
        // for intents, popups and dialogs.
        adapter = new CampaignDetailAdapter(getApplicationContext(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseRefs.getSubCampaignsRef().child(campaignPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node maps to null, and the header then keeps its inflated layout
                // values.
                ChannelTask campaign = dataSnapshot.getValue(ChannelTask.class);
                if (campaign != null) {
                    //show detail info
                    adapter.setCampaign(campaign);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // limitToLast(100) returns at most the last 100 children in key order. Inserting each one
        // at index 0 reverses them, so children a, b, c become c, b, a and the last key is shown
        // first.
        FirebaseRefs.getLogSubRef().child(campaignPath).limitToLast(100).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // With no log node, subLogs stays null and the list shows only the header.
                if (dataSnapshot.exists()) {
                    ArrayList<Subscriber> subscribers = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        subscribers.add(0, child.getValue(Subscriber.class));
                    }
                    adapter.setSubLogs(subscribers);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // A continuous listener, so the coin count updates on every balance change while the
        // screen is open; onDestroy removes it.
        coinListener = FirebaseRefs.getSubCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Concatenating with an empty string prints whatever value type is stored.
                    coinView.setText(dataSnapshot.getValue() + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //show alert under maintain
                if (databaseError.getMessage().equals("Permission denied")) {
                    // Only an error whose message is exactly "Permission denied" shows this
                    // dialog; other errors are ignored. The dialog can't be cancelled, so OK,
                    // which finishes the activity, is the only way out.
                    AlertDialog dialog = new AlertDialog.Builder(SubCampaignDetailActivity.this)
                            .setTitle(getString(R.string.app_under_maintain))
                            .setMessage(getString(R.string.app_under_maintain_message))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Treats the toolbar's up action as back and reports it handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removal needs the same listener instance on the same reference. Without it, callbacks
        // would keep touching this destroyed activity's views.
        FirebaseRefs.getSubCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }
}
