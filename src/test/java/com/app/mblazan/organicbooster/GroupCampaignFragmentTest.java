/*
 * Opens the main activity, moves its pager to the third page and finds the GroupCampaignFragment
 * among the attached fragments. It then checks the fragment's two tabs, their titles, the pager
 * they drive and the fragment type behind each page.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.mblazan.organicbooster.adapter.TabPagerAdapter;
import com.app.mblazan.organicbooster.fragment.CampaignFragment;
import com.app.mblazan.organicbooster.subcribe.SubCampaignFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupCampaignFragmentTest extends AppTest {

    /** The main screen's third tab holds the "Subscribe" and "View" pages of the user's own campaigns. */
    @Test
    public void myCampaignsTabHasSubscribeAndViewPages() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // The fragment is found by type; if it was never attached, group stays null and the lookup
        // below throws.
        GroupCampaignFragment group = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupCampaignFragment) group = (GroupCampaignFragment) f;
        }
        TabLayout tabs = (TabLayout) group.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Subscribe", tabs.getTabAt(0).getText().toString());
        assertEquals("View", tabs.getTabAt(1).getText().toString());

        // Selecting the tab must move the nested pager, which getCurrentItem then confirms.
        tabs.getTabAt(1).select();
        idle();
        ViewPager pager = (ViewPager) group.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof SubCampaignFragment);
        assertTrue(((TabPagerAdapter) pager.getAdapter()).getItem(1) instanceof CampaignFragment);
    }
}
