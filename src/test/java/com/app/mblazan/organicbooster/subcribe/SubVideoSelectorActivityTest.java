/*
 * Robolectric tests for SubVideoSelectorActivity. open passes the running channel list as an extra
 * and waits with idle. add types a link into the URL box, presses the add button and returns the
 * video id given to the next screen. history reads the recent-video preference. That preference
 * persists across open calls within a test, which is how a reopened screen sees earlier adds.
 */
package com.app.mblazan.organicbooster.subcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.CreateSubCampaignActivity;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

public class SubVideoSelectorActivityTest extends AppTest {
    /**
     * A single running channel; the tests expect it to be passed on to the next screen unchanged.
     */
    private final ArrayList<String> running = new ArrayList<>(Collections.singletonList(BAKE_CHANNEL));

    private SubVideoSelectorActivity open() {
        Intent intent = new Intent().putStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA, running);
        SubVideoSelectorActivity activity = Robolectric.buildActivity(SubVideoSelectorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Adds the link's video id and returns the video id the next screen was opened with, or null. */
    private static String add(SubVideoSelectorActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.edittext_youtube_url)).setText(link);
        activity.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started, which is what rejected links produce.
        return next == null ? null : next.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA);
    }

    private static String history() {
        return PrefsHelper.getStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, "");
    }

    /** A pasted link opens the campaign screen with its video and the running campaigns; the history grid opens it again. */
    @Test
    public void linkOpensCampaignScreenAndHistoryGridReopensIt() {
        ref("account/" + UID + "/info/userdata/subCoin").setValue(700L);
        SubVideoSelectorActivity activity = open();
        assertEquals("700", ((TextView) activity.findViewById(R.id.coin)).getText().toString());
        ((EditText) activity.findViewById(R.id.edittext_youtube_url)).setText("https://youtu.be/" + GREEN_VIDEO);
        activity.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateSubCampaignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GREEN_VIDEO, next.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
        assertEquals(running, next.getStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA));

        // Reopening reads the history written by the first add, so the grid holds one item.
        activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_recent_video);
        assertEquals(1, grid.getAdapter().getCount());
        // The grid item click uses a null view, position 0 and id 0.
        grid.performItemClick(null, 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GREEN_VIDEO, next.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
        assertEquals(running, next.getStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA));
    }

    /** youtu.be/ID (with or without a query) and a watch?v=ID among other parameters give the id; links without one say "Wrong link". */
    @Test
    public void linkParsing() {
        SubVideoSelectorActivity activity = open();
        // The v parameter is found even between other parameters, and &t=42 is ignored.
        assertEquals(BAKE_VIDEO, add(activity, "https://www.youtube.com/watch?feature=share&v=" + BAKE_VIDEO + "&t=42"));
        assertEquals(GREEN_VIDEO, add(activity, "https://youtu.be/" + GREEN_VIDEO + "\n"));
        assertEquals(GREEN_VIDEO, add(activity, "https://youtu.be/" + GREEN_VIDEO + "?si=share"));
        // Rejected: an empty id, an extra path segment, watch with no query, watch with only a
        // list parameter, and plain text.
        for (String wrong : new String[]{"https://youtu.be/", "https://youtu.be/a/" + GREEN_VIDEO,
                "https://www.youtube.com/watch", "https://www.youtube.com/watch?list=PL1", "just text"}) {
            // Resetting the toast shadow keeps a toast from an earlier iteration from passing this
            // assertion.
            ShadowToast.reset();
            assertNull(wrong, add(activity, wrong));
            assertEquals(wrong, "Wrong link", ShadowToast.getTextOfLatestToast());
        }
        // Three links were accepted (BAKE, GREEN, GREEN), yet the history is GREEN~BAKE: the
        // newest comes first and a repeated id is stored once.
        assertEquals(GREEN_VIDEO + "~" + BAKE_VIDEO, history());
    }

    /** History is "~"-joined newest first; clearing it empties the grid and a new link starts a new history. */
    @Test
    public void historyNewestFirstAndClear() {
        SubVideoSelectorActivity activity = open();
        View clear = activity.findViewById(R.id.btn_clear_history);
        // The clear button stays hidden while the history is empty.
        assertEquals(View.GONE, clear.getVisibility());
        add(activity, "https://youtu.be/" + GREEN_VIDEO);
        add(activity, "https://youtu.be/" + BAKE_VIDEO);
        assertEquals(BAKE_VIDEO + "~" + GREEN_VIDEO, history());

        activity = open();
        clear = activity.findViewById(R.id.btn_clear_history);
        GridView grid = (GridView) activity.findViewById(R.id.gridview_recent_video);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Grid items follow the history order, newest first.
        assertEquals(BAKE_VIDEO, grid.getAdapter().getItem(0));
        assertEquals(GREEN_VIDEO, grid.getAdapter().getItem(1));
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("", history());
        add(activity, "https://youtu.be/" + GREEN_VIDEO);
        // After clearing, a new link starts the history with just its id and no separator.
        assertEquals(GREEN_VIDEO, history());
    }

    @Test
    public void closedSelectorLeavesBalance() {
        // Opened without the running-campaign extra.
        assertClosedScreenLeavesBalance(Robolectric.buildActivity(SubVideoSelectorActivity.class, new Intent()).setup());
    }
}
