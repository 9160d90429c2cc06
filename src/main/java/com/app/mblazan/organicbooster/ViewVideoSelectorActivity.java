/*
 * Lets the user choose a YouTube video by pasting a link or by tapping one used before, shown in a
 * thumbnail grid. Both paths start VideoCreateCampaignActivity with request code 100. When that
 * activity returns RESULT_OK, this screen passes RESULT_OK on and finishes. History is one
 * preference string of ids joined by "~", newest first. It is read once in onCreate and split into
 * the grid's array, and the add and clear buttons keep the string and the stored preference in
 * step. A collapsible info panel opens and closes with the toggle button, whose rotation records
 * whether the panel is open.
 */
package com.app.mblazan.organicbooster;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.ExpandAnimator;
import com.app.mblazan.organicbooster.util2.PrefsHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class ViewVideoSelectorActivity extends AppCompatActivity {

    private VideoListAdapter recentVideoAdapter;
    /**
     * Array behind the grid, null when history is empty. It is only set in onCreate, so links
     * added later do not appear in the grid until the screen is created again.
     */
    private String[] videoIds;
    private EditText urlInput;
    private Button addButton, clearHistoryButton;
    private ProgressDialog progressDialog;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private ImageButton toggleInfoButton;
    private Button hideInfoButton;
    private NestedScrollView scrollView;
    private View infoLayout;
    private GridView recentVideoGrid;
    /**
     * The "~"-joined history string, kept equal to the saved preference after every add or clear.
     */
    private String recentVideoList;
    private String selectedVideoId = "";

    /**
     * Looks up the same toolbar as onCreate, so the navigation icon set there stays, then gives
     * the action bar an up button.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Test afsafa");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Posting waits for pending layout, so the inner view's bottom already reflects its expanded
     * height when the scroll runs.
     */
    public static void scrollToBottom(final NestedScrollView scroll, final View inner) {
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(500, inner.getBottom());
            }
        });
    }

    /**
     * The toggle button's rotation decides the direction: 0 means closed, so the panel expands and
     * then scrolls into view. Any other angle collapses it.
     */
    private void toggleInfo(View v) {
        if (toggleRotation(v)) {
            ExpandAnimator.expand(infoLayout, new ExpandAnimator.ExpandCallback() {
                @Override
                public void onFinish() {
                    scrollToBottom(scrollView, infoLayout);
                }
            });
        } else {
            ExpandAnimator.collapse(infoLayout);
        }
    }

    public String extractVideoId(String videoUrl) throws MalformedURLException {
        if (videoUrl.contains("youtu.be")) {
            String[] parts = videoUrl.split("/");
            return (parts.length == 4) ? parts[3].split("\\?")[0] : null;
        } else {
            URL url = new URL(videoUrl);
            String query = url.getQuery();
            String[] param = query.split("&");
            String id = null;
            for (String row : param) {
                String[] keyValue = row.split("=");
                if (keyValue[0].equals("v")) {
                    id = keyValue[1];
                }
            }
            return id;
        }
    }


    /**
     * Returns true when it starts rotating to 180, meaning the panel is opening. During a running
     * animation the angle is neither 0 nor 180, so a quick second tap counts as open and rotates
     * back to 0.
     */
    public boolean toggleRotation(View v) {
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(180);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 covers both launch paths; a cancelled or failed campaign screen leaves
        // this one open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set before initToolbar, which looks up the same toolbar again and keeps this icon.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        initToolbar();
        toggleInfoButton = (ImageButton) findViewById(R.id.bt_toggle_info);
        hideInfoButton = (Button) findViewById(R.id.bt_hide_info);
        infoLayout = findViewById(R.id.lyt_expand_info);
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
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        urlInput = (EditText) findViewById(R.id.edittext_youtube_url);
        addButton = (Button) findViewById(R.id.btn_add);
        clearHistoryButton = (Button) findViewById(R.id.btn_clear_history);
        recentVideoGrid = (GridView) findViewById(R.id.gridview_recent_video);
        // Defaults to "" when nothing is stored; empty history hides the clear button and gives
        // the adapter a null array, which means zero items.
        recentVideoList = PrefsHelper.getStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
        Log.d("Morgan", "mVideoListString: " + recentVideoList);
        if (recentVideoList.equals("")) {
            videoIds = null;
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            // "c~b~a" becomes ["c","b","a"], so grid position 0 is the newest id.
            videoIds = recentVideoList.split("~");
        }
        recentVideoAdapter = new VideoListAdapter(getApplicationContext(), videoIds);
        recentVideoGrid.setAdapter(recentVideoAdapter);
        recentVideoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a clear, the adapter holds null and shows no items, so no clicks arrive
                // even though this array still holds the old ids.
                if (position < videoIds.length) {
                    Intent videoCreateCampaignIntent = new Intent(ViewVideoSelectorActivity.this, VideoCreateCampaignActivity.class);
                    videoCreateCampaignIntent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, videoIds[position]);
                    videoCreateCampaignIntent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, false);
                    startActivityForResult(videoCreateCampaignIntent, 100);
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from parsing, such as a malformed URL or a missing query,
                    // lands in the catch below and shows the same toast as a null id.
                    selectedVideoId = extractVideoId(urlInput.getText().toString());
                    if (selectedVideoId == null) {
                        Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Searches the string rather than the grid array, so ids added since onCreate
                    // also count as already in history.
                    boolean inHistory = false;
                    if (!recentVideoList.equals("")) {
                        for (String id : recentVideoList.split("~")) {
                            if (id.equals(selectedVideoId)) {
                                inHistory = true;
                                break;
                            }
                        }
                    }
                    // Puts a new id in front, so "c" added to "b~a" gives "c~b~a"; an id already
                    // there stays where it is. The grid array is not rebuilt here.
                    recentVideoList = recentVideoList.equals("") ? selectedVideoId : inHistory ? recentVideoList : (selectedVideoId + "~" + recentVideoList);
                    // The history is saved before the campaign screen opens, so the id stays
                    // recorded whether or not a campaign is created.
                    PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, recentVideoList);
                    Intent videoCreateCampaignIntent = new Intent(ViewVideoSelectorActivity.this, VideoCreateCampaignActivity.class);
                    videoCreateCampaignIntent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, selectedVideoId);
                    videoCreateCampaignIntent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, true);
                    startActivityForResult(videoCreateCampaignIntent, 100);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the preference, the string and the adapter together; notifyDataSetChanged
                // is needed because setVideoIds does not redraw the grid.
                PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
                recentVideoList = "";
                recentVideoAdapter.setVideoIds(null);
                recentVideoAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
            }
        });
    }
}
