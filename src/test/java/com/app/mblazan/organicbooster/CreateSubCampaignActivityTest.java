/*
 * Tests the subscribe-campaign order screen, with the channel lookup served by the local API. It
 * covers the price per subscriber, the coin check, the campaign and account entries written,
 * refusal of a channel already running, and the error path for an unknown video.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class CreateSubCampaignActivityTest extends AppTest {

    /**
     * The balance is stored before the screen opens, so its first read sees it; running holds the
     * channel ids the test treats as already running.
     */
    private static CreateSubCampaignActivity open(String videoId, long coins, String... running) {
        ref("account/" + UID + "/info/userdata/subCoin").setValue(coins);
        Intent intent = new Intent()
                .putExtra(AppConstants.VIDEO_ID_STRING_EXTRA, videoId)
                .putStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA, new ArrayList<>(Arrays.asList(running)));
        return Robolectric.buildActivity(CreateSubCampaignActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void order(Activity activity) {
        // Presses order, then the confirming dialog's positive button, then idles so the database
        // writes and toasts happen.
        activity.findViewById(R.id.btn_order_done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Shows the video's channel and balance; 15 subscribers cost 1500 coins and write the campaign and the user's entry. */
    @Test
    public void createsCampaignForTheVideosChannel() throws Exception {
        // BAKE_CHANNEL is running, but a different channel does not block this order.
        final CreateSubCampaignActivity activity = open(GREEN_VIDEO, 5000L, BAKE_CHANNEL);
        // The channel name comes from the local API server off the main thread, so waitFor is used
        // rather than idle.
        waitFor(() -> "Green Garden".equals(text(activity, R.id.txtChannelName)));
        assertEquals(GREEN_CHANNEL, text(activity, R.id.txt_channel_id));
        assertEquals("5000", text(activity, R.id.coin));
        TickerView ticker = (TickerView) activity.findViewById(R.id.cost_ticker);
        // The starting count is 10 subscribers at 100 coins each.
        assertEquals("1000", ticker.getText());
        View picker = activity.findViewById(R.id.subs_picker);
        // One DPAD_DOWN steps the picker from 10 to 15; idleFor and computeScroll let its scroll
        // settle before the ticker is read.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idleFor(1);
        picker.computeScroll();
        assertEquals("1500", ticker.getText());
        assertEquals("1500", text(activity, R.id.total_coins));

        order(activity);
        // 5000 minus 15 x 100 leaves 3500.
        assertEquals(3500L, read("account/" + UID + "/info/userdata/subCoin"));
        Map<?, ?> campaigns = (Map<?, ?>) read("campaigns");
        assertEquals(1, campaigns.size());
        String key = (String) campaigns.keySet().iterator().next();
        Map<?, ?> campaign = (Map<?, ?>) campaigns.get(key);
        assertEquals(key, campaign.get("key"));
        assertEquals(GREEN_CHANNEL, campaign.get("channelId"));
        assertEquals("Green Garden", campaign.get("channelName"));
        assertEquals(GREEN_VIDEO, campaign.get("videoId"));
        assertEquals(UID, campaign.get("ownId"));
        assertEquals(15L, campaign.get("order"));
        assertEquals(0L, campaign.get("curSub"));
        assertEquals(-1L, campaign.get("finTime"));
        assertEquals(true, campaign.get("ip"));
        // The campaign key is stored as a value, not a key, of the account's subCampaigns.
        assertTrue(((Map<?, ?>) read("account/" + UID + "/subCampaigns")).containsValue(key));
        assertEquals(activity.getString(R.string.create_campaign_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The screen finishes after a delay, so the clock is advanced before the check.
        idleFor(1);
        assertTrue(activity.isFinishing());
    }

    /** An empty balance is not enough; 10 subscribers need 1000 coins, so 950 are not enough; with the VIP flag they cost 900. */
    @Test
    public void subscriberPriceIs100Or90ForVip() throws Exception {
        final CreateSubCampaignActivity activity = open(GREEN_VIDEO, 0L);
        waitFor(() -> GREEN_CHANNEL.equals(text(activity, R.id.txt_channel_id)));
        // With 0 coins the order is refused with a toast, and no dialog stays open.
        order(activity);
        assertEquals("Not enough coin to create campaign", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // 950 is still below 10 x 100 = 1000, so nothing is written and the balance is untouched.
        ref("account/" + UID + "/info/userdata/subCoin").setValue(950L);
        order(activity);
        assertEquals("Not enough coin to create campaign", ShadowToast.getTextOfLatestToast());
        assertNull(read("campaigns"));
        assertEquals(950L, read("account/" + UID + "/info/userdata/subCoin"));

        // With the flag set, 10 x 90 = 900 fits, and 950 minus 900 leaves 50.
        PagePromotionApplication.vipAccount = true;
        order(activity);
        assertEquals(50L, read("account/" + UID + "/info/userdata/subCoin"));
        Map<?, ?> campaign = (Map<?, ?>) ((Map<?, ?>) read("campaigns")).values().iterator().next();
        assertEquals(10L, campaign.get("order"));
    }

    /** A running campaign on the same channel refuses the order, takes no coins and closes the screen. */
    @Test
    public void duplicateChannelIsRefused() throws Exception {
        // GREEN_CHANNEL is in the running list and is GREEN_VIDEO's channel, so this order is a
        // duplicate.
        final CreateSubCampaignActivity activity = open(GREEN_VIDEO, 5000L, BAKE_CHANNEL, GREEN_CHANNEL);
        waitFor(() -> GREEN_CHANNEL.equals(text(activity, R.id.txt_channel_id)));
        order(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.create_campaign_dupplicated), shadowOf(dialog).getMessage().toString());
        // Neither record is written and no coins are taken.
        assertNull(read("campaigns"));
        assertNull(read("account/" + UID + "/subCampaigns"));
        assertEquals(5000L, read("account/" + UID + "/info/userdata/subCoin"));
        // Only the dialog's OK closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** A video the API does not know brings the error dialog, whose OK closes the screen. */
    @Test
    public void unknownVideoBringsErrorDialog() throws Exception {
        // The API server has no entry for this id, so the channel lookup fails.
        final CreateSubCampaignActivity activity = open("unknownVid0", 5000L);
        // Waits until the latest dialog is the channel-info error, since the lookup runs off the
        // main thread.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.get_channel_info_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
