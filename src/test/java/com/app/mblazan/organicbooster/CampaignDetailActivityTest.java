/*
 * Tests the campaign detail screen by storing one view campaign, c1, and its logView entries,
 * opening the screen on that key and reading texts from the list's header row and viewer rows.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.mblazan.organicbooster.util2.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class CampaignDetailActivityTest extends AppTest {

    private static void campaign(int order, int curView) {
        Map<String, Object> c = viewCampaign("c1", UID, GREEN_VIDEO, "Homemade Compost in 10 Minutes", order, curView, -1);
        c.put("creTime", System.currentTimeMillis() - 3600000L);
        ref("view_campaigns/c1").setValue(c);
    }

    private static void viewer(String push, String name, long time) {
        Map<String, Object> v = new HashMap<>();
        v.put("viewerId", "u-" + push);
        v.put("viewerName", name);
        v.put("viewerPhoto", "http://127.0.0.1/" + push + ".png");
        v.put("campId", "c1");
        v.put("time", time);
        // Each viewer is stored under its push key in logView/c1, next to the campaign's key.
        ref("logView/c1/" + push).setValue(v);
    }

    private static RecyclerView open() {
        Intent intent = new Intent().putExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA, "c1");
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, intent).setup().get();
        idle();
        return (RecyclerView) detail.findViewById(R.id.campaign_detail_recycler_view);
    }

    private static String text(RecyclerView list, int position, int id) {
        // RecyclerView keeps holders only for laid-out rows, so the row is scrolled into view
        // first; otherwise the holder would be null.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The header shows the campaign's title, progress, pending views and status, then its viewers newest first. */
    @Test
    public void showsCampaignAndItsViewersNewestFirst() {
        campaign(10, 4);
        viewer("-a1", "Ann", System.currentTimeMillis() - 3 * 86400000L);
        viewer("-a2", "Bob", System.currentTimeMillis() - 2 * 86400000L);
        RecyclerView list = open();

        // The header plus two viewers gives 3 items. Pending is 10 ordered minus 4 viewed, which
        // is 6. Bob, two days ago, comes before Ann, three days ago.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Homemade Compost in 10 Minutes", text(list, 0, R.id.txt_channel_name));
        assertEquals("4 of 10 views", text(list, 0, R.id.txtStatusProgress));
        assertEquals("6", text(list, 0, R.id.pending_sub));
        assertEquals("Pending", text(list, 0, R.id.campaign_status));
        assertEquals("People who viewed", text(list, 0, R.id.txt_people_viewed_title));
        assertEquals("Bob", text(list, 1, R.id.txtUserName));
        assertEquals("Ann", text(list, 2, R.id.txtUserName));
    }

    /** Of 101 viewers the newest 100 are listed, under the title that says so. */
    @Test
    public void listsTheNewestHundredViewers() {
        campaign(100, 101);
        for (int i = 0; i <= 100; i++) {
            // The times are 0, 1000, ..., 100000 ms, so Viewer 100 is the newest and Viewer 0 the
            // oldest.
            viewer(String.format("-v%03d", i), "Viewer " + i, 1000L * i);
        }
        RecyclerView list = open();

        // The header plus 100 viewers: Viewer 0, the oldest, is dropped and Viewer 1 ends the list
        // at position 100. With 101 views of 100 ordered, the campaign counts as completed.
        assertEquals(101, list.getAdapter().getItemCount());
        assertEquals("People who viewed (latest 100)", text(list, 0, R.id.txt_people_viewed_title));
        assertEquals("Completed", text(list, 0, R.id.campaign_status));
        assertEquals("Viewer 100", text(list, 1, R.id.txtUserName));
        assertEquals("Viewer 1", text(list, 100, R.id.txtUserName));
    }
}
