/*
 * Shows two pages in a tabbed ViewPager, a SubCampaignFragment and then a CampaignFragment.
 * onCreateView inflates the layout and builds the pager's adapter on the child fragment manager.
 * It then binds the TabLayout to the pager, replaces the tab titles, and adds a listener that
 * moves the pager to the tapped tab. The host must implement OnFragmentInteractionListener:
 * onAttach throws if it does not, and onDetach drops the reference. The param1 and param2
 * arguments are read in onCreate.
 */
package com.app.mblazan.organicbooster;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.mblazan.organicbooster.adapter.TabPagerAdapter;
import com.app.mblazan.organicbooster.fragment.CampaignFragment;
import com.app.mblazan.organicbooster.subcribe.SubCampaignFragment;

public class GroupCampaignFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Fragment firstFragment, secondFragment;
    private TabPagerAdapter pagerAdapter;
    private OnFragmentInteractionListener listener;
    private String param1;
    private String param2;

    public GroupCampaignFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after setupWithViewPager, which rebuilds the tabs from the adapter's page titles;
     * the texts set here replace those titles, so tab 0 reads "Subscribe" rather than the tab_feed
     * string. getTabAt(1) only works because the adapter holds two pages.
     */
    private void setupTabTitles() {
        tabLayout.getTabAt(0).setText("Subscribe");
        tabLayout.getTabAt(1).setText("View");
    }

    private void setupViewPager(ViewPager vp) {
        // The child fragment manager makes this fragment, not the activity, own the page
        // fragments.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The null checks keep the same page instances when the view is rebuilt after
        // onDestroyView, while a new adapter is made each time. The order of addFragment calls
        // fixes their tab positions at 0 and 1.
        if (firstFragment == null) {
            firstFragment = new SubCampaignFragment();
        }
        if (secondFragment == null) {
            secondFragment = new CampaignFragment();
        }
        pagerAdapter.addFragment(firstFragment, getString(R.string.tab_feed));
        pagerAdapter.addFragment(secondFragment, "Campaign");
        vp.setAdapter(pagerAdapter);
    }


    private void setupTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p1) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host missing the interface is caught before any view is
        // built.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_campaign, container, false);

        // Setup ViewPager
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Setup tabs + view pager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabTitles();
        setupTabListener();

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
