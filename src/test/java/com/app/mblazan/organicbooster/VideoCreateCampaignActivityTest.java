/*
 * Tests the view-campaign order form. It shows the coin balance, prices an order as the displayed
 * views times the displayed seconds of two NumberPicker wheels, and on confirm charges the coins
 * and writes the campaign under view_campaigns plus a key reference under the account. Helpers
 * open the form for a video id, turn a wheel by one row, and read a wheel's displayed number and
 * the total label. Refusals for an unplayable video or a short balance leave the balance and both
 * campaign paths untouched.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class VideoCreateCampaignActivityTest extends AppTest {
    /**
     * Balance path that is seeded, shown in the form and charged on confirm.
     */
    private static final String COINS = "account/" + UID + "/info/userdata/subCoin";

    private static VideoCreateCampaignActivity open(String videoId) {
        Intent intent = new Intent().putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, videoId)
                .putExtra(AppConstants.SHOW_PROGRESS_BOOLEAN_EXTRA, true);
        VideoCreateCampaignActivity form = Robolectric.buildActivity(VideoCreateCampaignActivity.class, intent).setup().get();
        // Idling lets the balance and the initial total reach the screen before any assertion
        // reads them.
        idle();
        return form;
    }

    /** Turns the wheel one row forward, as a drag of one row height does. */
    private static void next(NumberPicker picker) {
        // The view height divided by the visible row count is one row height. A negative scroll by
        // that amount moves the selection one value forward, and the idle lets the scroll settle
        // and the total refresh.
        picker.scrollBy(0, -picker.getHeight() / picker.getWheelItemCount());
        idle();
    }

    private static int shown(NumberPicker picker) {
        // Displayed labels are indexed from the wheel's minimum value, so getValue is offset by
        // getMinValue before the label is parsed as a number.
        return Integer.parseInt(picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()]);
    }

    private static String total(VideoCreateCampaignActivity form) {
        return ((TextView) form.findViewById(R.id.total_coins)).getText().toString();
    }

    /** The chosen views and seconds are charged and stored as a new view campaign with the video's title. */
    @Test
    public void createsViewCampaignAndTakesCoins() throws Exception {
        ref(COINS).setValue(1000L);
        VideoCreateCampaignActivity form = open(GREEN_VIDEO);
        assertEquals("1000", ((TextView) form.findViewById(R.id.coin)).getText().toString());
        next((NumberPicker) form.findViewById(R.id.time_picker));
        // The default total is 600 = 10 views × 60 seconds. One step of the seconds wheel shows
        // 90, giving 10 × 90 = 900.
        assertEquals("900", total(form));
        // The title arrives asynchronously and the stored campaign must carry it, so the confirm
        // click waits until videoTitle is set.
        waitFor(() -> form.videoTitle != null);

        form.findViewById(R.id.btn_order_done).performClick();
        idle();

        // 1000 − 900 = 100 is left after the charge.
        assertEquals(100L, read(COINS));
        Map<?, ?> mine = (Map<?, ?>) read("account/" + UID + "/view_campaigns");
        assertEquals(1, mine.size());
        // The account's list maps a generated key to the campaign key, and that key finds the
        // campaign under view_campaigns.
        String key = (String) mine.values().iterator().next();
        Map<?, ?> campaign = (Map<?, ?>) read("view_campaigns/" + key);
        assertEquals(key, campaign.get("key"));
        assertEquals("Homemade Compost in 10 Minutes", campaign.get("title"));
        assertEquals(GREEN_VIDEO, campaign.get("videoId"));
        assertEquals(UID, campaign.get("ownId"));
        // order and timeR are the chosen 10 views and 90 seconds; curView starts at 0 and finTime
        // −1 marks the campaign open.
        assertEquals(10L, campaign.get("order"));
        assertEquals(90L, campaign.get("timeR"));
        assertEquals(0L, campaign.get("curView"));
        assertEquals(-1L, campaign.get("finTime"));
        assertEquals(form.getString(R.string.create_campaign_success), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    /** Every position of both wheels costs the shown views times the shown seconds. */
    @Test
    public void pickersCostShownViewsTimesShownSeconds() {
        VideoCreateCampaignActivity form = open(GREEN_VIDEO);
        NumberPicker views = (NumberPicker) form.findViewById(R.id.view_picker);
        NumberPicker seconds = (NumberPicker) form.findViewById(R.id.time_picker);
        // No balance is seeded here because only the price label is read.
        assertEquals("600", total(form));
        // The views wheel starts at value 1 and each step raises it by one up to 20, with the
        // total tracking displayed views × displayed seconds at every position.
        for (int i = 2; i <= 20; i++) {
            next(views);
            assertEquals(i, views.getValue());
            assertEquals(String.valueOf(shown(views) * shown(seconds)), total(form));
        }
        // The views wheel stays on its last position, which displays 1000, while the seconds wheel
        // is stepped 20 times.
        for (int i = 0; i < 20; i++) {
            next(seconds);
            assertEquals(String.valueOf(1000 * shown(seconds)), total(form));
        }
    }

    /** An unplayable video and a balance short of the cost create nothing. */
    @Test
    public void refusesUnplayableVideoAndShortBalance() {
        // 599 is one coin below the default 600 cost, so the playable video is refused only for
        // the balance.
        ref(COINS).setValue(599L);
        // "nope" is checked first and refused as unplayable before the balance matters.
        VideoCreateCampaignActivity form = open("nope");
        form.findViewById(R.id.btn_order_done).performClick();
        idle();
        assertEquals(form.getString(R.string.video_not_playable), ShadowToast.getTextOfLatestToast());

        form = open(GREEN_VIDEO);
        form.findViewById(R.id.btn_order_done).performClick();
        idle();
        assertEquals(form.getString(R.string.not_enough_coin), ShadowToast.getTextOfLatestToast());
        // Neither refusal charges coins or writes any campaign record.
        assertEquals(599L, read(COINS));
        assertNull(read("view_campaigns"));
        assertNull(read("account/" + UID + "/view_campaigns"));
    }
}
