/*
 * Tests the View tab of the user's campaigns inside ActivityMain. Reaching it takes the outer tab
 * at index 2, which shows GroupCampaignFragment, then its inner tab at index 1, which shows
 * CampaignFragment. Rows come from the campaign keys stored under the account's view_campaigns. A
 * row tap opens CampaignDetailActivity, the row menu deletes a campaign together with its log, and
 * the floating button opens VideoSelectorActivity.
 */
package com.app.mblazan.organicbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.mblazan.organicbooster.ActivityMain;
import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.CampaignDetailActivity;
import com.app.mblazan.organicbooster.GroupCampaignFragment;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.VideoSelectorActivity;
import com.app.mblazan.organicbooster.util2.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class CampaignFragmentTest extends AppTest {

    /**
     * Returns the first fragment of the given type and fails the test, naming the type, when none
     * is shown.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The View tab of My campaigns lists the user's view campaigns, opens one, deletes one and adds. */
    @Test
    public void listsOpensDeletesAndAddsViewCampaigns() {
        // c1 has 10 of 10 views and a finTime of 2000, so it shows Completed. c2 has 3 of 20 with
        // finTime −1, so it shows Pending.
        ref("view_campaigns/c1").setValue(viewCampaign("c1", UID, GREEN_VIDEO, "Compost", 10, 10, 2000L));
        ref("view_campaigns/c2").setValue(viewCampaign("c2", UID, GREEN_VIDEO, "Tomatoes", 20, 3, -1));
        // A log entry for c1 lets the deletion be seen removing logView/c1.
        ref("logView/c1/v1/viewerName").setValue("Ann");
        // The account index maps generated keys p1 and p2 to campaign keys, and the list is built
        // from these entries.
        ref("account/" + UID + "/view_campaigns/p1").setValue("c1");
        ref("account/" + UID + "/view_campaigns/p2").setValue("c2");

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        GroupCampaignFragment group = find(main.getSupportFragmentManager().getFragments(), GroupCampaignFragment.class);
        TabLayout inner = (TabLayout) group.getView().findViewById(R.id.tabs);
        assertEquals("View", inner.getTabAt(1).getText().toString());
        inner.getTabAt(1).select();
        idle();
        View screen = find(group.getChildFragmentManager().getFragments(), CampaignFragment.class).getView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);

        assertEquals(2, list.getAdapter().getItemCount());
        View done = list.findViewHolderForAdapterPosition(0).itemView;
        View pending = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Compost", text(done, R.id.txtVideoTitle));
        assertEquals("10", text(done, R.id.subs_gained));
        assertEquals("Completed", text(done, R.id.status));
        assertEquals("Tomatoes", text(pending, R.id.txtVideoTitle));
        assertEquals("3", text(pending, R.id.subs_gained));
        assertEquals("20", text(pending, R.id.subs_ordered));
        assertEquals("Pending", text(pending, R.id.status));

        pending.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c2", detail.getStringExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA));

        // Item 0 of the row's popup, confirmed with the dialog's positive button, deletes c1.
        done.findViewById(R.id.campaign_more_ic).performClick();
        idle();
        clickPopupItem(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Deletion removes c1's index entry, its campaign and its log, while c2 and its index
        // entry stay and the list shrinks to one row.
        assertNull(read("account/" + UID + "/view_campaigns/p1"));
        assertNull(read("view_campaigns/c1"));
        assertNull(read("logView/c1"));
        assertEquals("c2", read("account/" + UID + "/view_campaigns/p2"));
        assertNotNull(read("view_campaigns/c2"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tomatoes", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtVideoTitle));

        screen.findViewById(R.id.fab).performClick();
        assertEquals(VideoSelectorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
