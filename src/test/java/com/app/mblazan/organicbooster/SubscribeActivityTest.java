/*
 * Drives the whole subscribe flow across SubscribeActivity and FloatingViewService. The activity
 * opens the video and starts the overlay service, the service's countdown brings the activity back
 * to the front, and the returned intent makes the activity subscribe and write the reward. The
 * steps must run in this order: the service is built from the intent the activity started, and
 * controller.newIntent gets the intent the service started. The final assertions cover every
 * record the subscription touches: balance, campaign, subscribed list, daily stats and the
 * per-campaign log.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.mblazan.organicbooster.service.FloatingViewService;
import com.app.mblazan.organicbooster.util2.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SubscribeActivityTest extends AppTest {
    /**
     * Account root that every balance and subscription path below is built from.
     */
    private static final String ACCOUNT = "account/" + UID;

    /** Watch, the overlay countdown brings the screen back, the account subscribes and earns the reward. */
    @Test
    public void watchingThenSubscribingEarnsCoins() throws Exception {
        // The campaign is seeded one subscriber short of completion. After this account
        // subscribes, curSub reads 2 and finTime holds a positive time instead of the open marker
        // -1.
        ref("campaigns/c1").setValue(subscribeCampaign("c1", "user-2", GREEN_CHANNEL, "Green Garden", 2, 1, -1));
        ref(ACCOUNT + "/info/userdata/subCoin").setValue(100L);
        // The daily stats carry today's date in AppConstants.FORMAT_DATE with a count of 2, so a
        // successful run keeps the date and raises the count to 3.
        String today = new SimpleDateFormat(AppConstants.FORMAT_DATE).format(new Date());
        Map<String, Object> stats = new HashMap<>();
        stats.put("today", today);
        stats.put("count", 2L);
        ref(ACCOUNT + "/subscribed/today").setValue(stats);

        // "key" names the campaign record under campaigns/ and "item" is the list position it was
        // tapped from.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("key", "c1").putExtra("item", 0);
        ActivityController<SubscribeActivity> controller = Robolectric.buildActivity(SubscribeActivity.class, open).setup();
        SubscribeActivity activity = controller.get();
        idle();
        assertEquals("Green Garden", ((TextView) activity.findViewById(R.id.txtChannelName)).getText().toString());

        activity.findViewById(R.id.btn_subscribe).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + GREEN_VIDEO, video.getDataString());
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), serviceIntent.getComponent().getClassName());

        // The service is created from the exact intent the activity started. It has not brought
        // the activity back after idleFor(25) but has after another idleFor(20), so its countdown
        // ends after more than 25 and at most 45 of idleFor's units.
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, serviceIntent).create().startCommand(0, 1).get();
        idleFor(25);
        assertNull(shadowOf(service).getNextStartedActivity());
        idleFor(20);
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), back.getComponent().getClassName());
        // The reorder flag returns the existing SubscribeActivity instead of stacking a new one,
        // which is why the same controller receives the intent next.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // Delivering the returned intent is what triggers the subscription. The balance becomes
        // 180 = 100 seeded + 80 reward, the same 80 the success toast reports.
        controller.newIntent(back);
        waitFor(() -> Long.valueOf(180L).equals(read(ACCOUNT + "/info/userdata/subCoin")));
        assertTrue(youTubeServer.isSubscribed(EMAIL, GREEN_CHANNEL));
        Map<?, ?> stored = (Map<?, ?>) read("campaigns/c1");
        assertEquals(2L, stored.get("curSub"));
        // finTime is checked only as a positive Long, since it is a timestamp written at
        // completion.
        assertTrue(stored.get("finTime") instanceof Long && (Long) stored.get("finTime") > 0);
        assertEquals(false, stored.get("ip"));
        // The channel is pushed under a generated key, so its value is read through the map's only
        // entry.
        assertEquals(GREEN_CHANNEL, ((Map<?, ?>) read(ACCOUNT + "/subscribed/list")).values().iterator().next());
        Map<?, ?> todayStats = (Map<?, ?>) read(ACCOUNT + "/subscribed/today");
        assertEquals(3L, todayStats.get("count"));
        assertEquals(today, todayStats.get("today"));
        // logSub/c1 holds one entry per subscription, keyed by a generated id, recording the
        // subscriber's uid and the channel.
        Map<?, ?> log = (Map<?, ?>) ((Map<?, ?>) read("logSub/c1")).values().iterator().next();
        assertEquals(UID, log.get("subId"));
        assertEquals(GREEN_CHANNEL, log.get("channelId"));
        assertEquals(activity.getString(R.string.view_success_received, 80L), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
