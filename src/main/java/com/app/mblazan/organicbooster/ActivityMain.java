/*
 * Builds the main screen: a ViewPager holding three fragments in a TabPagerAdapter, linked to a
 * TabLayout whose tab labels come from the adapter. The activity implements the listener interface
 * of each hosted fragment because fragments such as CampaignFragment check their host in onAttach
 * and throw when it is missing.
 */
package com.app.mblazan.organicbooster;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.app.mblazan.organicbooster.adapter.TabPagerAdapter;
import com.app.mblazan.organicbooster.fragment.CampaignFragment;
import com.app.mblazan.organicbooster.fragment.CampaignListFragment;
import com.app.mblazan.organicbooster.fragment.CampaignListFragment2;
import com.app.mblazan.organicbooster.subcribe.SubCampaignFragment;

/**
 * Main screen: subscribe to earn, view to earn, and the user's own campaigns, under tabs.
 */
public class ActivityMain extends AppCompatActivity implements GroupCampaignFragment.OnFragmentInteractionListener,
        SubCampaignFragment.OnFragmentInteractionListener, CampaignFragment.OnFragmentInteractionListener,
        CampaignListFragment.FragmentInteractionListener, CampaignListFragment2.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the pager positions: tab 0 is Subscribe, 1 is View
        // and 2 is My campaigns.
        pagerAdapter.addFragment(new CampaignListFragment(), "Subscribe");
        pagerAdapter.addFragment(new CampaignListFragment2(), "View");
        pagerAdapter.addFragment(new GroupCampaignFragment(), "My campaigns");
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager rebuilds the tab list from the adapter, so the titles below must be
        // set after this call, not before it.
        tabLayout.setupWithViewPager(viewPager);
        // The adapter gives the pager no page titles, so the tabs take them from getTitleAt.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setText(pagerAdapter.getTitleAt(i));
        }
    }
}
