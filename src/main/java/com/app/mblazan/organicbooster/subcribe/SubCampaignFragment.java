/*
 * Lists the current user's subscriber campaigns and decides whether a new one may be started.
 * onCreateView builds the views and channelPaths, then loadCampaigns subscribes to the user's
 * campaign node. Each snapshot becomes key/value pairs that feed a fresh SubCampaignListAdapter,
 * whose per-item callback lands in bindItem to fill rows and collect channel ids. The floating
 * action button reads ready, the adapter count and channelPaths to show a wait toast, show a limit
 * alert or open SubVideoSelectorActivity. onDestroyView detaches the database listener that
 * loadCampaigns registered.
 */
package com.app.mblazan.organicbooster.subcribe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.adapter.SubCampaignListAdapter;
import com.app.mblazan.organicbooster.model.ChannelTask;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SubCampaignFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ProgressDialog progressDialog;

    private Dialog orderDialog;
    private Dialog accountDialog;

    private String title = "";
    private String subtitle = "";
    private String footer = "";

    private long startTime = 0;
    /**
     * Starts false and is set true 500 ms after a snapshot has been shown; no shown code sets it
     * back to false.
     */
    private boolean ready = false;
    private boolean enabled = true;
    /**
     * Channel ids of bound campaigns whose task reports isIp, rebuilt for every snapshot and
     * handed to SubVideoSelectorActivity.
     */
    private ArrayList<String> channelPaths;
    /**
     * Kept so onDestroyView can remove this exact listener instance.
     */
    private ValueEventListener campaignsListener;


    public SubCampaignFragment() {
        // Required empty public constructor
    }

    /**
     * Replaced on every snapshot and null until the first one arrives, which is why the button
     * checks it for null.
     */
    SubCampaignListAdapter adapter;


    /**
     * The listener fires again on every change to the user's campaign node. Each time, the adapter
     * and the channel path list are rebuilt from the full snapshot, until onDestroyView removes it.
     */
    private void loadCampaigns() {
        showProgress();
        campaignsListener = FirebaseRefs.getSubCampaignCurrentUser().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // bindItem refills this list as rows of the new adapter bind, so without clearing
                // it ids from earlier snapshots would pile up as duplicates.
                channelPaths.clear();
                List<Pair<String, String>> pairList = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.d("SubCampaign", "adding post key: " + child.getValue().toString());
                    // Each child becomes a (key, value as string) pair, kept in the order the
                    // snapshot yields its children.
                    pairList.add(new Pair<>(child.getKey().toString(), child.getValue().toString()));
                }
                // The callback sends each loaded row to bindItem with its holder, task, position
                // and ref.
                adapter = new SubCampaignListAdapter(pairList, new SubCampaignListAdapter.SubCampaignLoadListener() {
                    @Override
                    public void onSubCampaignLoaded(SubCampaignViewHolder holder, ChannelTask channelTask, int position, String ref) {
                        bindItem(holder, channelTask, position, ref);
                    }
                });
                adapter.setActivity(getActivity());
                recyclerView.setAdapter(adapter);
                // Shows the empty-state layout only when the snapshot had no children.
                emptyLayout.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                hideProgress();
                // Creating a new campaign is allowed only after the list has been shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                    }
                }, 500);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Does nothing for a null task, and adds the channel id only for tasks whose isIp is true.
     * curSub is passed as the gained count and getOrder as the ordered count.
     */
    private void bindItem(SubCampaignViewHolder holder, ChannelTask channelTask, int position, String key) {
        if (channelTask != null) {
            if (channelTask.isIp()) {
                channelPaths.add(channelTask.getChannelId());
            }
            holder.loadLogo(channelTask.getChannelImg());
            holder.setTitle(channelTask.getChannelName());
            holder.updateStatus(channelTask.getCurSub(), channelTask.getOrder());
        }

    }

    private void hideProgress() {

        // progressDialog is created in onCreateView, before loadCampaigns first shows it.
        progressDialog.dismiss();
    }

    private void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout and stackFromEnd, adapter position 0 sits at the bottom and the list
        // opens scrolled to the end, so the last pair appears at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        // recyclerView was assigned in onCreateView, which runs before onActivityCreated.
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the interface; attaching to any other context throws.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sub_campaign, container, false);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ready) {
                    // The limit is 5 campaigns, or 10 for a VIP account. For example, 5 existing
                    // campaigns of an account that is not VIP trigger the alert.
                    int subRequestLimit = 5;
                    if (PagePromotionApplication.vipAccount) {
                        subRequestLimit = 10;
                    }
                    // ready only turns true after an adapter has been built, so the count compared
                    // is the number of pairs in the latest snapshot.
                    if (adapter != null && adapter.getItemCount() >= subRequestLimit) {
                        Answers.getInstance().logCustom(new CustomEvent("Sub Campaign : Limit Reached"));
                        AppConstants.showAlertDialog(getContext(),
                                getString(R.string.campaign_limitation),
                                String.format(getString(R.string.campaign_limitation_details), subRequestLimit));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SubVideoSelectorActivity.class);
                    // channelPaths is created in onCreateView, so it is non-null whenever this
                    // button exists.
                    if (channelPaths != null) {
                        intent.putStringArrayListExtra(AppConstants.RUNNING_CAMPAIGN_PATH_STRING_EXTRA, channelPaths);
                    }
                    startActivity(intent);
                } else {
                    // Tapping before the list has loaded only shows a toast.
                    Toast.makeText(getActivity(), getString(R.string.please_wait_loading_campaign), Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // Must exist before loadCampaigns runs at the end of this method, since showProgress uses
        // it.
        progressDialog = new ProgressDialog(getContext());
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_campaign_layout);
        orderDialog = new Dialog(getContext());
        orderDialog.setContentView(R.layout.dialog_order_layout);
        accountDialog = new Dialog(getContext());
        accountDialog.setContentView(R.layout.dialog_chose_account_layout);
        // Created before loadCampaigns because onDataChange clears it on every snapshot.
        channelPaths = new ArrayList<>();
        loadCampaigns();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Uses the same reference getter as loadCampaigns so that the listener is removed from the
        // node it was added to and stops updating released views.
        FirebaseRefs.getSubCampaignCurrentUser().removeEventListener(campaignsListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        listener = null;
    }

    public interface OnFragmentInteractionListener {

    }
}
