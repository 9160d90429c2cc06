/*
 * Shows the current user's own view campaigns as a live list. onCreateView sets up the views and a
 * progress dialog, then loadCampaigns attaches a lasting listener to the user's campaign node.
 * Every change builds a fresh CampaignListAdapter from the node's key and value pairs, and the
 * adapter hands each row's VideoTask back for bindItem to fill in. onDestroyView detaches that
 * listener, so each created view has one listener. The host must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.app.mblazan.organicbooster.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.VideoSelectorActivity;
import com.app.mblazan.organicbooster.VideoViewHolder;
import com.app.mblazan.organicbooster.adapter.CampaignListAdapter;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's view campaigns; the button opens the video selector to add one.
 */
public class CampaignFragment extends Fragment {
    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ProgressDialog progressDialog;
    private CampaignListAdapter adapter;
    /**
     * Kept so that onDestroyView removes this exact listener.
     */
    private ValueEventListener campaignsListener;

    public CampaignFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the list from the user's campaign node on every change to it, until onDestroyView
     * removes the listener.
     */
    private void loadCampaigns() {
        // Shown from here until the first snapshot arrives.
        progressDialog.show();
        campaignsListener = FirebaseRefs.getViewCampaignCurrentUser().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Pair<String, String>> pairList = new ArrayList<>();
                // Keeps the node's child order, which the reversed layout turns into newest at the
                // top; each child's key and its value as text become one pair.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    pairList.add(new Pair<>(child.getKey(), child.getValue().toString()));
                }
                // A new adapter is built on every change, so the list always matches the latest
                // snapshot.
                adapter = new CampaignListAdapter(pairList, new CampaignListAdapter.CampaignLoadListener() {
                    @Override
                    public void onCampaignLoaded(VideoViewHolder holder, VideoTask campaign, int position, String key) {
                        bindItem(holder, campaign);
                    }
                });
                // Gives the adapter the host activity before it is attached to the list.
                adapter.setActivity(getActivity());
                recyclerView.setAdapter(adapter);
                // An empty node shows the no-campaign layout instead of the list.
                emptyLayout.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * A null campaign no longer exists and leaves the row as it is.
     */
    private void bindItem(VideoViewHolder holder, VideoTask campaign) {
        if (campaign != null) {
            holder.setTitle(campaign.getTitle());
            holder.loadThumbnail(campaign.getVideoId());
            // Passes the campaign's current view count together with its ordered total.
            holder.updateCounts(campaign.getCurView(), campaign.getOrder());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time if the host does not implement the interface; ActivityMain does
            // implement it.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_campaign, container, false);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VideoSelectorActivity.class));
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The newest campaign, last in the user's node, is shown at the top.
        linearLayoutManager.setReverseLayout(true);
        // With a reversed layout, stacking from the end anchors a short list at the top rather
        // than the bottom.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_campaign_layout);
        // Created before loadCampaigns, which shows it straight away.
        progressDialog = new ProgressDialog(getContext());
        loadCampaigns();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener that loadCampaigns added for this view; a recreated view adds a new
        // one.
        FirebaseRefs.getViewCampaignCurrentUser().removeEventListener(campaignsListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so that the fragment holds no detached activity.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
