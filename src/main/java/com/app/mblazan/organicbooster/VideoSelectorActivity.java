/*
 * Takes a YouTube link or a stored recent id and opens VideoCreateCampaignActivity for it. The id
 * is parsed from short or query-style links. Recent ids are kept in preferences as one "~"-joined
 * string, newest first, and shown in a grid that can be cleared. Both launches use request code
 * 100, and a RESULT_OK reply makes this screen return RESULT_OK and close as well. A live Firebase
 * listener shows the coin balance until onDestroy removes it.
 */
package com.app.mblazan.organicbooster;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.ExpandAnimator;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.net.MalformedURLException;
import java.net.URL;

public class VideoSelectorActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Toolbar toolbar;

    private NestedScrollView scrollView;
    private EditText urlInput;
    private Button addButton, hideInfoButton, clearHistoryButton;
    private GridView recentGrid;
    private View infoLayout;
    private VideoListAdapter recentAdapter;
    private ImageButton toggleInfoButton;
    private ProgressDialog progressDialog;
    private TextView coinText;

    private ImageView backButton;

    private String videoId = "";
    private String recentVideoList;
    private String[] recentVideos;
    private ValueEventListener coinListener;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Test afsafa");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    /**
     * post() defers the scroll until after the pending layout pass, so getBottom() reflects the
     * expanded height.
     */
    public static void scrollToView(final NestedScrollView scrollView, final View view) {

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(500, view.getBottom());
            }
        });
    }

    /**
     * The arrow's rotation decides the direction: from 0 it rotates, expands the panel and scrolls
     * to it; otherwise it collapses the panel.
     */
    private void toggleInfo(View v) {
        if (toggleRotation(v)) {
            ExpandAnimator.expand(infoLayout, new ExpandAnimator.ExpandCallback() {
                @Override
                public void onFinish() {
                    scrollToView(scrollView, infoLayout);
                }
            });
        } else {
            ExpandAnimator.collapse(infoLayout);
        }
    }

    public String extractVideoId(String url) throws MalformedURLException {
        if (url.contains("youtu.be")) {
            String[] parts = url.split("/");
            // Any other number of "/" parts, for example a trailing slash or no scheme, gives
            // null, which the caller reports as a wrong link.
            if (parts.length == 4) {
                return parts[3].split("\\?")[0];
            } else {
                return null;
            }
        } else {
            URL u = new URL(url);
            String query = u.getQuery();
            // A URL without a query makes query null here, and the exception that follows is
            // caught by the add button's catch block.
            String[] param = query.split("&");
            String id = null;
            for (String p : param) {
                String[] keyValue = p.split("=");
                // If "v" appears more than once the last value wins; if it is absent null is
                // returned.
                if (keyValue[0].equals("v")) {
                    id = keyValue[1];
                }
            }
            return id;
        }
    }

    /**
     * Returns true when the view was at 0 degrees and is now turning to 180, which callers treat
     * as "expand".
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

        // Only results from the create screen, which is always started with code 100, are handled.
        if (requestCode != 100) return;

        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        initToolbar();

        coinText = (TextView) findViewById(R.id.coin);

        backButton = (ImageView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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

        scrollView = findViewById(R.id.nested_scroll_view);
        urlInput = (EditText) findViewById(R.id.edittext_youtube_url);
        addButton = (Button) findViewById(R.id.btn_add);
        clearHistoryButton = findViewById(R.id.btn_clear_history);
        recentGrid = (GridView) findViewById(R.id.gridview_recent_video);

        recentVideoList = PrefsHelper.getStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
        Log.d("Morvan", "mVideoListString: " + recentVideoList);

        // An empty preference means no history, so the grid gets a null list and the clear button
        // is hidden.
        if (recentVideoList.equals("")) {
            recentVideos = null;
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            recentVideos = recentVideoList.split("~");
        }
        recentAdapter = new VideoListAdapter(getApplicationContext(), recentVideos);
        recentGrid.setAdapter(recentAdapter);
        recentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound check guards against positions beyond the stored array.
                if (position < recentVideos.length) {
                    Intent intent = new Intent(VideoSelectorActivity.this, VideoCreateCampaignActivity.class);
                    intent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, recentVideos[position]);
                    // Recent picks pass false for the progress extra and newly typed links pass
                    // true.
                    intent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, false);
                    startActivityForResult(intent, 100);
                }
            }
        });

        progressDialog = new ProgressDialog(this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    videoId = extractVideoId(urlInput.getText().toString());
                    if (videoId == null) {
                        Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A repeated id is neither added again nor moved to the front; for example,
                    // adding "b" to "b~a" keeps "b~a", and adding "c" gives "c~b~a".
                    boolean inHistory = false;
                    if (!recentVideoList.equals("")) {
                        for (String vid : recentVideoList.split("~")) {
                            if (vid.equals(videoId)) {
                                inHistory = true;
                                break;
                            }
                        }
                    }
                    if (recentVideoList.equals("")) {
                        recentVideoList = videoId;
                    } else if (!inHistory) {
                        recentVideoList = videoId + "~" + recentVideoList;
                    }
                    // The history is saved before the create screen opens, so it stays even if no
                    // campaign is made.
                    PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, recentVideoList);
                    Intent intent = new Intent(VideoSelectorActivity.this, VideoCreateCampaignActivity.class);
                    intent.putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, videoId);
                    intent.putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, true);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Clears the stored string and the adapter's data together, so the grid and the add logic
        // both see an empty history.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.saveStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
                recentVideoList = "";
                recentAdapter.setVideoIds(null);
                recentAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
            }
        });

        // Kept in a field so onDestroy can remove the same listener instance; a balance that isn't
        // a whole number closes the screen.
        coinListener = FirebaseRefs.getCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                    try {
                        coinText.setText(String.valueOf((long) dataSnapshot.getValue()));
                    } catch (ClassCastException e) {
                        finish();
                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the balance listener so it stops updating a destroyed activity.
        FirebaseRefs.getCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }
}
