/*
 * Tests VideoSelectorActivity, which takes a pasted link, extracts the video id, starts
 * VideoCreateCampaignActivity with it and remembers the id in a recent-videos preference. A later
 * selector shows that history in a grid. The add helper types a link, taps add and returns
 * whatever activity was started, which is null if none was.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoSelectorActivityTest extends AppTest {

    private static Intent add(VideoSelectorActivity selector, String link) {
        ((EditText) selector.findViewById(R.id.edittext_youtube_url)).setText(link);
        selector.findViewById(R.id.btn_add).performClick();
        return shadowOf(selector).getNextStartedActivity();
    }

    /** youtu.be and watch?v= links open the campaign form for their video and go into the history, once each. */
    @Test
    public void linkOpensCampaignFormAndIsRemembered() {
        VideoSelectorActivity selector = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        idle();
        Intent form = add(selector, "https://youtu.be/" + GREEN_VIDEO);
        assertEquals(VideoCreateCampaignActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(GREEN_VIDEO, form.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
        // Query parameters after the id, here the time offset, are dropped for both the watch?v=
        // and youtu.be forms.
        form = add(selector, "https://www.youtube.com/watch?v=" + BAKE_VIDEO + "&t=42");
        assertEquals(BAKE_VIDEO, form.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
        form = add(selector, "https://youtu.be/" + GREEN_VIDEO + "?t=42");
        assertEquals(GREEN_VIDEO, form.getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
        // Ids are joined by "~". Re-adding GREEN_VIDEO leaves it once, after BAKE_VIDEO, so a
        // repeat moves to the end instead of being stored twice.
        assertEquals(BAKE_VIDEO + "~" + GREEN_VIDEO, PrefsHelper.getStringPref(PrefsHelper.RECENT_VIDEO_LIST_PREF, ""));

        // A RESULT_OK coming back from the form closes the selector.
        shadowOf(selector).receiveResult(form, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());

        VideoSelectorActivity again = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        GridView recent = (GridView) again.findViewById(R.id.gridview_recent_video);
        // A fresh selector reads the stored history, and grid position 1 is GREEN_VIDEO, the same
        // order as the preference.
        assertEquals(2, recent.getAdapter().getCount());
        recent.performItemClick(null, 1, 0);
        assertEquals(GREEN_VIDEO, shadowOf(again).getNextStartedActivity().getStringExtra(AppConstants.VIDEO_ID_STRING_EXTRA));
    }

    @Test
    public void closedSelectorLeavesBalance() {
        // The selector is passed fully set up to the shared closed-screen balance check.
        assertClosedScreenLeavesBalance(Robolectric.buildActivity(VideoSelectorActivity.class).setup());
    }
}
