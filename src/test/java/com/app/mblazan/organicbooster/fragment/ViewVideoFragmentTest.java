/*
 * Robolectric tests that drive ViewActivity against database paths seeded through the AppTest
 * helpers ref and read. Each test seeds view campaign v1 and a coin balance with seed, then opens
 * the screen with start or open. It waits with idle and idleFor so timed playback, payouts and ads
 * can run, then reads the stored values back. viewedMinutesAgo writes view-log entries with
 * back-dated times to exercise the re-watch limit. player and shown inspect the layout, and every
 * test checks balances against the COINS node.
 */
package com.app.mblazan.organicbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.RewardVideoAdsActivity;
import com.app.mblazan.organicbooster.ViewActivity;
import com.app.mblazan.organicbooster.model.Viewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ViewVideoFragmentTest extends AppTest {
    /**
     * Path of the signed-in account's coin balance. seed sets it to 10, so each payout shows as a
     * difference from 10: 34 = 10 + 24 and 60 = 10 + 50.
     */
    private static final String COINS = "account/" + UID + "/info/userdata/subCoin";

    private static void seed(String videoId) {
        // The campaign belongs to "user-2", not UID. videoId chooses what the player loads, and
        // "removed" is used for the video that cannot play.
        ref("view_campaigns/v1").setValue(viewCampaign("v1", "user-2", videoId, "Homemade Compost", 1, 0, -1));
        ref(COINS).setValue(10L);
    }

    private static ActivityController<ViewActivity> start() {
        // The extras give the campaign key "v1" and list position 0. setup runs the lifecycle
        // through resume, and idle then lets queued callbacks land before any assertion.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("key", "v1").putExtra("item", 0);
        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static ViewActivity open() {
        return start().get();
    }

    private static View player(Activity activity) {
        // The player view is the first child of youtube_layout. The tests start playback with
        // performClick and seek with performLongClick.
        return ((ViewGroup) activity.findViewById(R.id.youtube_layout)).getChildAt(0);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void viewedMinutesAgo(String viewerId, double minutes) {
        // Minutes are multiplied by 60000 before the cast, so fractions keep their precision: 59.8
        // minutes gives 3,588,000 ms.
        long time = System.currentTimeMillis() - (long) (minutes * 60000);
        // push gives every entry its own key, so several views by the same viewer can coexist
        // under logView/v1.
        ref("logView/v1").push().setValue(new Viewer(viewerId, "Someone", "", "v1", time));
    }

    /** Playing the video for its seconds records the view, finishes the campaign, pays and closes. */
    @Test
    public void watchingTheVideoEarnsCoins() {
        seed(GREEN_VIDEO);
        ViewActivity activity = open();
        // The reward (24) and the balance (10) are already shown before playback starts.
        assertEquals("24", ((TextView) activity.findViewById(R.id.txt_coin_reward)).getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(R.id.coin)).getText().toString());

        player(activity).performClick();
        // After 25 seconds nothing has been paid and the screen stays open. After 8 more seconds
        // (33 in all) the balance is 34.
        idleFor(25);
        assertEquals(10L, read(COINS));
        assertFalse(activity.isFinishing());
        idleFor(8);
        assertEquals(34L, read(COINS));
        Map<?, ?> campaign = (Map<?, ?>) read("view_campaigns/v1");
        assertEquals(1L, campaign.get("curView"));
        assertTrue((Long) campaign.get("finTime") > 0);
        assertEquals(false, campaign.get("ip"));
        // The log holds exactly one entry, so the first value is the view recorded for this watch.
        Map<?, ?> viewer = (Map<?, ?>) ((Map<?, ?>) read("logView/v1")).values().iterator().next();
        assertEquals(UID, viewer.get("viewerId"));
        assertEquals("v1", viewer.get("campId"));
        assertTrue(activity.isFinishing());
    }

    /** Re-watch limit: the newest own view, if less than uview_video_limit minutes old, blocks; an older one or another's does not. */
    @Test
    public void rewatchLimit() {
        seed(GREEN_VIDEO);
        // Two own views exist, one 40 days old and one 59.8 minutes old. Only the newest decides,
        // and it still blocks; the later 60.2-minute case no longer blocks, so these two values
        // bracket the limit.
        viewedMinutesAgo(UID, 40 * 24 * 60);
        viewedMinutesAgo(UID, 59.8);
        ViewActivity limited = open();
        assertTrue(shown(limited, R.id.limit_layout));
        assertFalse(shown(limited, R.id.main_layout));

        // Clearing the log node leaves only the entries written next.
        ref("logView/v1").setValue(null);
        viewedMinutesAgo(UID, 60.2);
        // A one-minute-old view by another viewer does not count toward the limit.
        viewedMinutesAgo("user-3", 1);
        ViewActivity allowed = open();
        assertFalse(shown(allowed, R.id.limit_layout));
        assertTrue(shown(allowed, R.id.main_layout));
        assertEquals("24", ((TextView) allowed.findViewById(R.id.txt_coin_reward)).getText().toString());
    }

    /** Seeking is refused: a toast, the screen closes, no coins. */
    @Test
    public void seekIsRefused() {
        seed(GREEN_VIDEO);
        ActivityController<ViewActivity> controller = start();
        ViewActivity activity = controller.get();
        player(activity).performClick();
        player(activity).performLongClick();
        idle();
        assertEquals("Seek is not allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Destroying the screen and then waiting 40 seconds, longer than the 33 seconds a full
        // watch takes, shows that no delayed payout lands.
        controller.pause().stop().destroy();
        idleFor(40);
        assertEquals(10L, read(COINS));
    }

    @Test
    public void closedScreenLeavesBalance() {
        seed(GREEN_VIDEO);
        assertClosedScreenLeavesBalance(start());
    }

    /** A video that won't play shows the report text and a rewarded ad that pays uview_video_reward. */
    @Test
    public void unplayableVideoShowsReportAndRewardedAd() {
        // With the video id "removed" playback fails, so the report text and the rewarded ad path
        // are used instead.
        seed("removed");
        ViewActivity activity = open();
        assertTrue(shown(activity, R.id.txt_report));
        assertEquals(10L, read(COINS));
        idleFor(30);
        // The ad pays 50 after 30 seconds (10 + 50 = 60), and the toast is formatted with that
        // same 50.
        assertEquals(60L, read(COINS));
        assertEquals(activity.getString(R.string.view_success_received, 50L), ShadowToast.getTextOfLatestToast());
    }

    /** The earn-coins button opens the rewarded ad screen, which pays, returns RESULT_OK and closes. */
    @Test
    public void rewardedAdScreenPays() {
        seed(GREEN_VIDEO);
        // A one-minute-old own view opens the screen in its limit state, where btn_earn_coin is
        // pressed.
        viewedMinutesAgo(UID, 1);
        ViewActivity activity = open();
        activity.findViewById(R.id.btn_earn_coin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoAdsActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records the started intent but does not launch it, so the ad screen is built
        // from the captured intent.
        RewardVideoAdsActivity ad = Robolectric.buildActivity(RewardVideoAdsActivity.class, next).setup().get();
        idle();
        assertFalse(ad.isFinishing());
        // After 30 seconds the balance is 60, and the ad screen sets RESULT_OK and finishes.
        idleFor(30);
        assertEquals(60L, read(COINS));
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        assertTrue(ad.isFinishing());
    }
}
