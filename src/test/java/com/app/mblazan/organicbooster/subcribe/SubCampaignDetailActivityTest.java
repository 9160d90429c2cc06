/*
 * Robolectric tests for SubCampaignDetailActivity. Each test seeds subscribe campaign c1 and
 * entries under logSub/c1, opens the screen with the campaign key extra, and reads rows from its
 * RecyclerView by adapter position. Position 0 is a header showing the campaign's progress, and
 * positions from 1 hold log entries with the newest first. open fills the activity and list
 * fields, so it must run before text. The h800dp qualifier gives a tall screen, so more rows get
 * bound view holders.
 */
package com.app.mblazan.organicbooster.subcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Config(qualifiers = "h800dp")
public class SubCampaignDetailActivityTest extends AppTest {
    private SubCampaignDetailActivity activity;
    private RecyclerView list;

    private static void seedCampaign(int order, int curSub) {
        // The progress test shows how order and curSub appear: order 10 with curSub 3 is shown as
        // "3 of 10 subscribers".
        ref("campaigns/c1").setValue(subscribeCampaign("c1", UID, GREEN_CHANNEL, "Green Garden", order, curSub, -1));
    }

    private static void seedLog(String key, String name, long time) {
        Map<String, Object> s = new HashMap<>();
        s.put("subId", "id-" + name);
        s.put("subName", name);
        s.put("subPhoto", "http://127.0.0.1/" + name + ".png");
        s.put("campId", "c1");
        // The row menu builds the channel link from channelId, for example UC-Ann.
        s.put("channelId", "UC-" + name);
        s.put("time", time);
        ref("logSub/c1/" + key).setValue(s);
    }

    private void open() {
        Intent intent = new Intent().putExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA, "c1");
        activity = Robolectric.buildActivity(SubCampaignDetailActivity.class, intent).setup().get();
        // idleFor(1) lets the campaign and log data arrive before the list is looked up.
        idleFor(1);
        list = (RecyclerView) activity.findViewById(R.id.campaign_detail_recycler_view);
    }

    private String text(int position, int id) {
        // findViewHolderForAdapterPosition returns only rows that are currently bound, so position
        // must be one that is laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Header shows the progress; subscribers come newest first; the row menu visits the channel and reports the user; a tap during a refresh does nothing. */
    @Test
    public void showsProgressAndLogAndActsOnASubscriber() {
        ref("account/" + UID + "/info/userdata/subCoin").setValue(1200L);
        seedCampaign(10, 3);
        long now = System.currentTimeMillis();
        seedLog("-k1", "Ann", now - 60000);
        seedLog("-k2", "Bob", now - 30000);
        open();
        assertEquals("1200", ((TextView) activity.findViewById(R.id.coin)).getText().toString());
        // Three items: the header plus two log entries.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Green Garden", text(0, R.id.txt_channel_name));
        assertEquals("3 of 10 subscribers", text(0, R.id.txtStatusProgress));
        // Pending subscribers are ordered minus gained: 10 - 3 = 7.
        assertEquals("7", text(0, R.id.pending_sub));
        assertEquals("Pending", text(0, R.id.campaign_status));
        assertEquals(activity.getString(R.string.people_subscriber), text(0, R.id.txt_people_viewed_title));
        // Bob (30 s ago) is newer than Ann (60 s ago), so Bob is at position 1 and Ann at 2.
        assertEquals("Bob", text(1, R.id.txtUserName));
        assertEquals("Ann", text(2, R.id.txtUserName));

        View more = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.sub_log_more_ic);
        more.performClick();
        idle();
        // The first menu item opens the YouTube channel page built from Ann's channelId.
        clickPopupItem(0);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://www.youtube.com/channel/UC-Ann", visit.getDataString());

        more.performClick();
        idle();
        // The second menu item reports the user, and the confirm dialog's positive button sends
        // the report.
        clickPopupItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.thank_for_report), ShadowToast.getTextOfLatestToast());

        View name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtUserName);
        // notifyDataSetChanged invalidates the bound holders, and a tap on the stale name view
        // then starts no activity.
        list.getAdapter().notifyDataSetChanged();
        name.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedScreenLeavesBalance() {
        seedCampaign(10, 3);
        Intent intent = new Intent().putExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA, "c1");
        assertClosedScreenLeavesBalance(Robolectric.buildActivity(SubCampaignDetailActivity.class, intent).setup());
    }

    /** Ages under a minute, an hour and a day show seconds, minutes and hours; older ones show the date. */
    @Test
    public void timeAgoUnits() {
        seedCampaign(10, 4);
        long now = System.currentTimeMillis();
        long twoDays = now - 2 * 24 * 3600 * 1000L;
        seedLog("-k1", "Dan", twoDays);
        // 2.5 hours (9000 s) is shown as "2 hours ago", so the count is truncated, not rounded;
        // 150 s likewise gives "2 minutes ago".
        seedLog("-k2", "Cid", now - (2 * 3600 + 1800) * 1000L);
        seedLog("-k3", "Bob", now - 150 * 1000L);
        seedLog("-k4", "Ann", now - 45 * 1000L);
        open();
        assertEquals("45 seconds ago", text(1, R.id.txtUserTimeStamp));
        assertEquals("2 minutes ago", text(2, R.id.txtUserTimeStamp));
        assertEquals("2 hours ago", text(3, R.id.txtUserTimeStamp));
        // An entry older than a day is shown with the pattern HH:mm MM/dd/yyyy in the default
        // locale.
        assertEquals(new SimpleDateFormat("HH:mm MM/dd/yyyy").format(new Date(twoDays)), text(4, R.id.txtUserTimeStamp));
    }

    /** Only the newest 100 subscribers are listed, newest first, and the title then says the list is limited. */
    @Test
    public void logIsCappedAt100WithLimitTitle() {
        seedCampaign(200, 120);
        long now = System.currentTimeMillis();
        // Zero-padded keys -k000 to -k119 keep key order equal to insertion order. User i is (120
        // - i) seconds old, so user119, at 1 second, is the newest.
        for (int i = 0; i < 120; i++) seedLog(String.format("-k%03d", i), "user" + i, now - (120 - i) * 1000L);
        open();
        // 101 items: the header plus the capped 100 entries.
        assertEquals(101, list.getAdapter().getItemCount());
        assertEquals("user119", text(1, R.id.txtUserName));
        assertEquals(activity.getString(R.string.people_subscriber_limitation), text(0, R.id.txt_people_viewed_title));
    }
}
