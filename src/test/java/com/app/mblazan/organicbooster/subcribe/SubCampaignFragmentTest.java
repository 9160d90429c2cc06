/*
 * Robolectric tests for SubCampaignFragment, reached through ActivityMain. openMyCampaigns builds
 * the main activity, moves its ViewPager to page 2, finds the GroupCampaignFragment and takes its
 * first child fragment. seedCampaign writes both the campaign node and an index entry under
 * account/UID/subCampaigns, and deletion is checked against both. The controller field is kept so
 * a test can destroy the activity and show that the list no longer updates.
 */
package com.app.mblazan.organicbooster.subcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.mblazan.organicbooster.ActivityMain;
import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.GroupCampaignFragment;
import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class SubCampaignFragmentTest extends AppTest {
    private ActivityMain main;

    private static void seedCampaign(String key, String channelId, int order, int curSub) {
        ref("campaigns/" + key).setValue(subscribeCampaign(key, UID, channelId, "Channel " + key, order, curSub, -1));
        // The index entry key is "-p" plus the campaign key and holds the key itself. After the
        // delete, only "-pc1" → "c1" remains.
        ref("account/" + UID + "/subCampaigns/-p" + key).setValue(key);
    }

    private ActivityController<ActivityMain> controller;

    private SubCampaignFragment openMyCampaigns() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // Returns null when no GroupCampaignFragment is attached. It also assumes that the first
        // child fragment is the SubCampaignFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupCampaignFragment) {
                return (SubCampaignFragment) f.getChildFragmentManager().getFragments().get(0);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows show each campaign's status and counts; the button opens the selector; delete removes all three nodes; a closed list no longer follows. */
    @Test
    public void listsCampaignsOpensSelectorAndDeletes() {
        // c1 has 10 of 10 and shows Completed; c2 has 3 of 20 and shows Pending.
        seedCampaign("c1", GREEN_CHANNEL, 10, 10);
        seedCampaign("c2", BAKE_CHANNEL, 20, 3);
        // A log entry under logSub/c2, so the delete can be shown to remove the log node as well.
        ref("logSub/c2/-l1/subName").setValue("Ann");
        SubCampaignFragment fragment = openMyCampaigns();
        idleFor(1);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.my_recycler_view);
        View done = list.findViewHolderForAdapterPosition(0).itemView;
        View pending = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Channel c1", text(done, R.id.txtVideoTitle));
        assertEquals("Completed", text(done, R.id.status));
        assertEquals("Pending", text(pending, R.id.status));
        assertEquals("3", text(pending, R.id.subs_gained));
        assertEquals("20", text(pending, R.id.subs_ordered));

        fragment.getView().findViewById(R.id.fab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubVideoSelectorActivity.class.getName(), next.getComponent().getClassName());
        // The selector receives the channel ids of the running campaigns. They are compared as
        // sets because their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(GREEN_CHANNEL, BAKE_CHANNEL)),
                new HashSet<>(next.getStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA)));

        pending.findViewById(R.id.campaign_more_ic).performClick();
        idle();
        // The first menu item is delete. Confirming it removes the index entry, campaigns/c2 and
        // logSub/c2, and the list shrinks to one row.
        clickPopupItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonMap("-pc1", "c1"), read("account/" + UID + "/subCampaigns"));
        assertNull(read("campaigns/c2"));
        assertNull(read("logSub/c2"));

        // After the activity is destroyed, adding c3 leaves the count at 1.
        controller.pause().stop().destroy();
        seedCampaign("c3", "UCx3", 10, 0);
        idleFor(1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The button waits for the first load; 5 campaigns (10 with the VIP flag) bring the limit alert instead of the selector. */
    @Test
    public void campaignLimitIsFiveOrTenForVip() {
        for (int i = 0; i < 5; i++) seedCampaign("c" + i, "UCx" + i, 10, 0);
        SubCampaignFragment fragment = openMyCampaigns();
        View fab = fragment.getView().findViewById(R.id.fab);
        // Clicking before the first load finishes shows the "please wait" toast instead of acting.
        fab.performClick();
        assertEquals(main.getString(R.string.please_wait_loading_campaign), ShadowToast.getTextOfLatestToast());
        idleFor(1);
        fab.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // With five campaigns the limit alert appears, formatted with 5, and no activity starts.
        assertEquals(String.format(main.getString(R.string.campaign_limitation_details), 5),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // vipAccount is a static field of the application class, and setting it raises the limit,
        // so five campaigns now open the selector.
        PagePromotionApplication.vipAccount = true;
        fab.performClick();
        assertEquals(SubVideoSelectorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Five more campaigns bring the total to 10, the VIP limit, so the alert now shows 10.
        for (int i = 5; i < 10; i++) seedCampaign("c" + i, "UCx" + i, 10, 0);
        idleFor(1);
        fab.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(String.format(main.getString(R.string.campaign_limitation_details), 10),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
