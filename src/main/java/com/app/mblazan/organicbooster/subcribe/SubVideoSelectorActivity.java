/*
 * Lets the user pick a video for a new subscription campaign, either by pasting a link or by
 * tapping a recently used id in a grid. Both paths launch CreateSubCampaignActivity with request
 * code 100. When that activity returns RESULT_OK, this one passes RESULT_OK back and closes.
 * Recent ids live in one preference string joined by "~", newest first; the add button extends it
 * and the clear button empties it. Running campaign paths from the caller are forwarded unchanged,
 * and a coin-balance listener runs from onCreate to onDestroy.
 */
package com.app.mblazan.organicbooster.subcribe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.CreateSubCampaignActivity;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.VideoListAdapter;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.ExpandAnimator;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SubVideoSelectorActivity extends AppCompatActivity {
    private EditText urlEditText;
    private Button addButton;
    private Button clearHistoryButton;
    private GridView recentVideoGrid;
    private VideoListAdapter videoListAdapter;

    /**
     * Set from the typed link on each add tap and sent to the next activity.
     */
    private String selectedVideoId = "";
    /**
     * Split once in onCreate and not updated by later adds, so the grid and its click bounds
     * reflect the history as it was when the screen opened.
     */
    private String[] recentVideoIds;
    /**
     * The "~"-joined history string, kept in step with the stored preference by the add and clear
     * buttons.
     */
    private String recentVideoList;

    /**
     * Null when the caller passed no such extra, and then it is simply not forwarded.
     */
    private ArrayList<String> runningCampaignPaths;
    private ProgressDialog progressDialog;

    private ImageButton toggleInfoButton;
    private Button hideInfoButton;
    private View expandInfoLayout;
    private ImageView backButton;
    private NestedScrollView scrollView;
    private TextView coinView;
    private ValueEventListener coinListener;

    /**
     * Posting defers the scroll until pending layout is done, so getBottom reflects the view's
     * expanded size.
     */
    public static void scrollToBottom(final NestedScrollView scrollView, final View view) {
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(500, view.getBottom());
            }
        });
    }

    /**
     * Both the toggle and the hide button pass the toggle button, so its rotation alone records
     * whether the panel is open. Opening expands the panel and scrolls it into view only after the
     * expansion finishes.
     */
    private void toggleInfo(View view) {
        if (animateRotation(view)) {
            ExpandAnimator.expand(expandInfoLayout,
                    new ExpandAnimator.ExpandCallback() {
                        @Override
                        public void onFinish() {
                            scrollToBottom(scrollView, expandInfoLayout);
                        }
                    });
        } else ExpandAnimator.collapse(expandInfoLayout);
    }

    /**
     * Short links are split on "/". With a scheme the parts are scheme, empty, host and rest, four
     * in all, and the id is the rest before any "?". Any other count returns null. Other links are
     * parsed as URLs and their query is scanned for "v=", with the last match winning and no match
     * giving null. Text without a scheme throws MalformedURLException, a link without a query
     * leaves getQuery null, and "v" with no "=" value fails at split[1]. The add button's catch
     * turns each of these exceptions into the same "Wrong link" toast.
     */
    public String extractVideoId(String linkUrl) throws MalformedURLException {
        if (linkUrl.contains("youtu.be")) {
            String[] split = linkUrl.split("/");
            if (split.length == 4) {
                return split[3].split("\\?")[0];
            } else return null;
        } else {
            URL url = new URL(linkUrl);
            String[] queryArray = url.getQuery().split("&");
            String id = null;
            for (String s : queryArray) {
                String[] split = s.split("=");
                if (split[0].equals("v")) {
                    id = split[1];
                }
            }
            return id;
        }
    }

    /**
     * Returns true when starting from 0, meaning the panel is opening, and animates toward 180;
     * any other angle, including one mid-animation, turns back to 0.
     */
    public boolean animateRotation(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launch paths use request code 100. A successful campaign creation closes this
        // picker too and reports success to its own caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        runningCampaignPaths = intent.getStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA);
        setContentView(R.layout.activity_video_selector);
        urlEditText = (EditText) findViewById(R.id.edittext_youtube_url);
        addButton = (Button) findViewById(R.id.btn_add);
        clearHistoryButton = (Button) findViewById(R.id.btn_clear_history);
        recentVideoGrid = (GridView) findViewById(R.id.gridview_recent_video);
        recentVideoList = PrefsHelper.getStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");

        backButton = (ImageView) findViewById(R.id.toolbar_back);
        toggleInfoButton = (ImageButton) findViewById(R.id.bt_toggle_info);
        hideInfoButton = (Button) findViewById(R.id.bt_hide_info);
        expandInfoLayout = findViewById(R.id.lyt_expand_info);

        toggleInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInfo(toggleInfoButton);
            }
        });

        hideInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInfo(toggleInfoButton);
            }
        });
        coinView = (TextView) findViewById(R.id.coin);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        Log.d("Halvard", "mVideoListString: " + recentVideoList);
        // An empty preference means no history, so the adapter gets null ids and the clear button
        // is hidden.
        if (recentVideoList.equals("")) {
            recentVideoIds = null;
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            recentVideoIds = recentVideoList.split("~");
        }
        videoListAdapter = new VideoListAdapter(getApplicationContext(), recentVideoIds);
        recentVideoGrid.setAdapter(videoListAdapter);
        recentVideoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound check keeps taps within the ids split at start-up.
                if (position < recentVideoIds.length) {
                    Intent intent = new Intent(SubVideoSelectorActivity.this, CreateSubCampaignActivity.class);
                    intent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, recentVideoIds[position]);
                    // History picks send false for this flag, while typed links send true.
                    intent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, false);
                    if (runningCampaignPaths != null) {
                        intent.putStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA, runningCampaignPaths);
                    }
                    startActivityForResult(intent, 100);
                }
            }
        });

        progressDialog = new ProgressDialog(this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Newlines are stripped so a pasted multi-line link still parses.
                    String inputYoutubeLink = urlEditText.getText().toString().replace("\n", "");
                    selectedVideoId = extractVideoId(inputYoutubeLink);
                    // An unusable link stops here, before the history is touched.
                    if (selectedVideoId == null) {
                        Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean inHistory = false;
                    // The id counts as already stored only if it exactly equals one "~" field.
                    if (!recentVideoList.equals("")) {
                        for (String sValue: recentVideoList.split("~")) {
                            if (sValue.equals(selectedVideoId)) {
                                inHistory = true;
                                break;
                            }
                        }
                    }
                    // A new id is prepended: "abc" added to "x~y" gives "abc~x~y"; an id already
                    // there stays where it is. The list is saved before launching, so it is kept
                    // even if no campaign gets created.
                    if (recentVideoList.equals("")) {
                        recentVideoList = selectedVideoId;
                    } else if (!inHistory) {
                        recentVideoList = selectedVideoId + "~" + recentVideoList;
                    }
                    PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, recentVideoList);

                    Intent intent = new Intent(SubVideoSelectorActivity.this, CreateSubCampaignActivity.class);
                    intent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, selectedVideoId);
                    intent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, true);
                    if (runningCampaignPaths != null) {
                        intent.putStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA, runningCampaignPaths);
                    }
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the stored history and its in-memory copy, and empties the grid by passing
                // null ids to the adapter.
                PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
                recentVideoList = "";
                // recentVideoIds is left as is; the grid empties through the adapter's null ids.
                videoListAdapter.setVideoIds(null);
                videoListAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
            }
        });

        // Same coin-balance listener as on the campaign detail screen: it updates the count and,
        // on "Permission denied", shows a maintenance dialog whose OK button closes the screen.
        coinListener = FirebaseRefs.getSubCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    coinView.setText(dataSnapshot.getValue() + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //show alert under maintain
                if (databaseError.getMessage().equals("Permission denied")) {
                    AlertDialog dialog = new AlertDialog.Builder(SubVideoSelectorActivity.this)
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
    protected void onDestroy() {
        // Removed with the same instance stored in coinListener, so no callback reaches this
        // activity after it is destroyed.
        FirebaseRefs.getSubCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }
}
