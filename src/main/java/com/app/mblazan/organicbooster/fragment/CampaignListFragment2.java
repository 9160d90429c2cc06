/*
 * Shows a scrolling list of campaigns read once from the Firebase database, keeping only entries
 * whose finTime is -1. onCreateView reads sort flags and a query limit from Remote Config and
 * starts one of two single-shot queries. The query callback passes the returned map to
 * onCampaignsLoaded, which fills campaigns, copies it into sortedCampaigns in ascending order and
 * installs a PageAdapter. Tapping a row opens ViewActivity with that campaign's key and list
 * position. The host activity must implement OnListFragmentInteractionListener.
 */
package com.app.mblazan.organicbooster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.ViewActivity;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.app.mblazan.organicbooster.adapter.PageAdapter;
import com.app.mblazan.organicbooster.model.ListItem;
import com.app.mblazan.organicbooster.model.VideoItem;
import com.app.mblazan.organicbooster.util.SampleUsers;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CampaignListFragment2 extends Fragment {
    ViewPager viewPager;
    private RecyclerView recyclerView;
    private View rootView;
    private OnListFragmentInteractionListener listener;
    private int columnCount = 1;
    private List<ListItem> items = new ArrayList<>();
    private PageAdapter adapter;
    private int gridSpan = 1;
    private boolean loaded = false;
    private boolean dataLoaded = false;
    /**
     * Each flag counts only when it is 1. The defaults here are overwritten from Remote Config in
     * onCreateView, where the last-change flag wins when both are 1.
     */
    private int sortByCreTime = 0;
    private int sortByLastTime = 1;
    /**
     * Maximum number of children each query fetches. A Remote Config value of zero or less falls
     * back to 100.
     */
    private int queryLimit = 100;
    /**
     * Filled by onCampaignsLoaded and then replaced by the sorted copy, so it is the same list the
     * adapter displays and the click handler indexes.
     */
    private ArrayList<VideoItem> campaigns;
    private ArrayList<String> keys;
    private Context appContext;
    private String channelId;

    public CampaignListFragment2() {
        // Mandatory empty constructor for the fragment manager to instantiate the
        // fragment (e.g. upon screen orientation changes).
    }
    /**
     * Builds a fresh adapter each time campaigns arrive. It pairs the sample items and gridSpan
     * set in onCreateView with the current campaigns list.
     */
    private void setupAdapter() {
        adapter = new PageAdapter(getActivity(), items, gridSpan, campaigns);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PageAdapter.PageClickListener() {
            @Override
            public void onItemClick(View v, VideoItem campaign, int position) {
                Snackbar.make(rootView, "Item " + position + " clicked", Snackbar.LENGTH_SHORT).show();
                // position indexes campaigns, which is the list handed to the adapter, so the key
                // sent matches the tapped row.
                Intent intent = new Intent(getActivity(), ViewActivity.class);
                intent.putExtra("key", campaigns.get(position).getKey());
                intent.putExtra("item", position);
                startActivity(intent);


            }
        });
    }

    /**
     * Needs onCreateView to have run first, since it appends to the campaigns list and uses the
     * recyclerView created there. It then sorts the list and rebuilds the adapter.
     */
    private void onCampaignsLoaded(Map<String, Object> newCampaigns) {
        // A query without results delivers no map
        if (newCampaigns != null) {
            for (Map.Entry<String, Object> campaignEntry : newCampaigns.entrySet()) {
                // Each value is the child's field map. finTime must be present, because it is
                // unboxed to compare with -1.
                Map singleCampaignInfo = (Map) campaignEntry.getValue();
                // Only campaigns that are not finished yet
                if((long) singleCampaignInfo.get("finTime")==-1) {
                    campaigns.add(new VideoItem((String) singleCampaignInfo.get("videoId"), (String) singleCampaignInfo.get("title"), (Long) singleCampaignInfo.get("order"), (Long) singleCampaignInfo.get("curSub"), (Long) singleCampaignInfo.get("creTime"), (Long) singleCampaignInfo.get("lasTime"), (Long) singleCampaignInfo.get("finTime"), (String) singleCampaignInfo.get("key")));
                }
            }
        }
        // A Map does not keep the query's ordering, so the order is rebuilt here with the same
        // flag precedence as onCreateView.
        if (campaigns != null) {
            sortedCampaigns = new ArrayList<>();
            if (sortByLastTime == 1) {
                addSortedByLastTime(campaigns);
            } else if (sortByCreTime == 1) {
                addSortedByCreTime(campaigns);
            }
        }
        if (sortedCampaigns != null) {
            campaigns = sortedCampaigns;
        }
        setupAdapter();
    }

    /**
     * Holds the sorted copy. It is recreated on every load, so earlier results are not mixed in.
     */
    ArrayList<VideoItem> sortedCampaigns;
    /**
     * Orders by the last-change timestamp and takes the first queryLimit children, so with the
     * default limit the 100 smallest timestamps are fetched. Finished ones are dropped afterwards
     * in onCampaignsLoaded, so fewer than the limit may be shown.
     */
    private void loadCampaignsByLastChange() {
        FirebaseRefs.getViewCampaignsRef().orderByChild(FirebaseRefs.CAMPAIGN_LAST_CHANGE_TIME_STAMP).
                limitToFirst(queryLimit).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataLoaded = true;
                        onCampaignsLoaded((Map<String, Object>) dataSnapshot.getValue());

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed or denied read only shows a toast. No adapter is built, so the
                        // list stays empty.
                        Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Filters on the server to children whose finTime equals -1 and keeps at most queryLimit of
     * them. The finTime check in onCampaignsLoaded therefore passes every entry.
     */
    private void loadUnfinishedCampaigns() {

        FirebaseRefs.getViewCampaignsRef().orderByChild("finTime").equalTo(-1).
                limitToFirst(queryLimit).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataLoaded = true;
                        onCampaignsLoaded((Map<String, Object>) dataSnapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Appends org into sortedCampaigns and sorts ascending by last-change time, so values 300,
     * 120, 250 end up as 120, 250, 300, with the least recently changed campaign first.
     * sortedCampaigns must already exist.
     */
    public void addSortedByLastTime(ArrayList<VideoItem> org){
        sortedCampaigns.addAll(org);
        Collections.sort(sortedCampaigns, new Comparator<VideoItem>() {
            public  int compare( VideoItem o1,  VideoItem o2) {

                return Long.compare(o1.getLasTime_long(), o2.getLasTime_long());
            }
        });
    }
    /**
     * Same ascending order by creation time, oldest first. Equal times compare as 0 and
     * Collections.sort is stable, so ties keep their input order.
     */
    public void addSortedByCreTime(ArrayList<VideoItem> org){
        sortedCampaigns.addAll(org);
        Collections.sort(sortedCampaigns, new Comparator<VideoItem>() {
            public int compare( VideoItem o1,  VideoItem o2) {
                if (o1.getCreTime() < o2.getCreTime()) {
                    return -1;
                    //o2 is greater than o1
                } else if (o1.getCreTime() > o2.getCreTime()) {
                    return 1;
                    //o1 is greater than o2
                } else {
                    return 0;
                    //if both values are equal
                }
            }
        });
    }


    /**
     * Throws a RuntimeException when the host context does not implement the listener interface,
     * so the fragment can only be attached to such an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        appContext = getContext();
        channelId = PrefsHelper.getStringPref(PrefsHelper.CHANNEL_ID, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain the viewpager and recyclerView ids, since both are looked up
        // right after inflating.
        rootView = inflater.inflate(R.layout.activity_list_animation, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // The item list is five concatenated copies of the sample users, and gridSpan 4 goes to
        // the adapter together with it.
        items = SampleUsers.createUsers(getActivity());
        items.addAll(SampleUsers.createUsers(getActivity()));
        items.addAll(SampleUsers.createUsers(getActivity()));
        items.addAll(SampleUsers.createUsers(getActivity()));
        items.addAll(SampleUsers.createUsers(getActivity()));
        gridSpan = 4;



        campaigns = new ArrayList<>();
        keys = new ArrayList<>();

        // getLong returns 0 for a missing key. With no Remote Config values both flags are 0, no
        // query starts and the list gets no adapter.
        sortByCreTime = (int) FirebaseRemoteConfig.getInstance().getLong("sort_type_cretime");
        sortByLastTime = (int) FirebaseRemoteConfig.getInstance().getLong("sort_type_lasttime");
        queryLimit = (int) FirebaseRemoteConfig.getInstance().getLong("query_limit");
        if (queryLimit <= 0) {
            queryLimit = 100;
        }

        // Only one query runs: with sort_type_lasttime set to 1, the last-change query is used
        // even if sort_type_cretime is also 1.
        if (sortByLastTime == 1) {
            loadCampaignsByLastChange();
        } else if (sortByCreTime == 1) {
            loadUnfinishedCampaigns();

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        listener = null;
    }

    /**
     * Has no methods; onAttach only checks that the host implements it.
     */
    public interface OnListFragmentInteractionListener {

    }
}
