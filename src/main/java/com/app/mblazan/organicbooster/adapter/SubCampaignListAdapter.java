/*
 * Shows a user's subscription campaigns, one row per pair of keys, and lets the user open or
 * delete each one. bindViewHolder starts a one-time read of the campaign under getSubCampaignsRef.
 * A campaign that is found goes to SubCampaignLoadListener to fill the row, while a missing one
 * only clears the user's entry. onViewRecycled detaches that read through the reference and
 * listener kept on the holder. Clicks need the activity from setActivity, and a confirmed delete
 * removes the user entry, the campaign and its sub log before dropping the row locally.
 */
package com.app.mblazan.organicbooster.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.model.ChannelTask;
import com.app.mblazan.organicbooster.subcribe.SubCampaignDetailActivity;
import com.app.mblazan.organicbooster.subcribe.SubCampaignViewHolder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SubCampaignListAdapter extends RecyclerView.Adapter {
    /**
     * Each pair holds the key of the user's entry under getSubCampaignCurrentUser (first) and the
     * campaign key used under getSubCampaignsRef and getLogSubRef (second).
     */
    private List<Pair<String, String>> items;
    private FragmentActivity activity;
    private SubCampaignLoadListener listener;

    final private String tag = "Tobin";

    public SubCampaignListAdapter(List<Pair<String, String>> paths, SubCampaignLoadListener listener) {
        // A null or empty list is replaced by a new one, and a non-empty list is kept by
        // reference, so the deletions below also change the caller's list.
        this.items = paths == null || paths.isEmpty() ? new ArrayList<>() : paths;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubCampaignViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_campaign_list_item, parent, false);
        return new SubCampaignViewHolder(view);
    }

    /**
     * Needed before any row is clicked, because opening the detail screen, the popup and the
     * dialog all use this activity.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Detaches the listener added at bind time, using the reference and listener the holder kept,
     * before the holder shows another item.
     */
    public void unbindHolder(SubCampaignViewHolder holder) {
        super.onViewRecycled(holder);
        holder.databaseRef.removeEventListener(holder.valueListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindHolder((SubCampaignViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SubCampaignViewHolder) holder, position);
    }

    public void bindViewHolder(SubCampaignViewHolder holder, final int position) {
        // A single-value read, so the row reflects the campaign as it was at bind time until it is
        // bound again.
        DatabaseReference campaignRef = FirebaseRefs.getSubCampaignsRef().child(items.get(position).second);
        // Taken from the pair when the row is bound; the read callback uses this value instead of
        // reading the list again.
        final String userEntryKey = items.get(position).first;
        ValueEventListener dataListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Read the campaign; drop the user's entry when it no longer exists
                ChannelTask channel = dataSnapshot.getValue(ChannelTask.class);
                Log.d(tag, "post key: " + dataSnapshot.getKey());
                // A missing campaign removes the user's entry of the item bound here, even if the
                // list has shrunk since. The row stays in the local list and the listener is not
                // called.
                if (channel == null) {
                    FirebaseRefs.getSubCampaignCurrentUser().child(userEntryKey).removeValue();
                } else {
                    // Gets the holder's position at the time the read returns, which may differ
                    // from the bound position if rows were removed meanwhile.
                    listener.onSubCampaignLoaded(holder, channel, holder.getAdapterPosition(), dataSnapshot.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Loading the campaign failed, log a message
                Log.e(tag, "Error occurred: " + databaseError.getMessage());
            }
        };
        campaignRef.addListenerForSingleValueEvent(dataListener);
        // Both are stored so that unbindHolder can remove this exact listener from this exact
        // reference.
        holder.databaseRef = campaignRef;
        holder.valueListener = dataListener;
        holder.setActionListener(new SubCampaignViewHolder.OnCampaignActionListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Answers.getInstance().logCustom(new CustomEvent("Sub Campaign : Check"));
                Intent intent = new Intent(activity, SubCampaignDetailActivity.class);
                intent.putExtra(AppConstants.CAMPAIGN_PATH_STRING_EXTRA, items.get(adapterPosition).second);
                activity.startActivity(intent);
            }

            @Override
            public void onMoreClick(View view, int adapterPosition) {
                PopupMenu popup = new PopupMenu(activity, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any chosen popup item leads to the same delete confirmation.
                        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog))
                                .setTitle(activity.getResources().getString(R.string.delete_campaign))
                                .setMessage(activity.getResources().getString(R.string.delete_campaign_explain))
                                .setNegativeButton(activity.getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton(activity.getResources().getString(R.string.delete),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Answers.getInstance().logCustom(new CustomEvent("Sub Campaign : Delete"));
                                                // Three separate removals are sent without waiting
                                                // for them, and the row is dropped from the local
                                                // list at once, whether or not they succeed.
                                                FirebaseRefs.getSubCampaignCurrentUser().child(items.get(adapterPosition).first).removeValue();
                                                FirebaseRefs.getSubCampaignsRef().child(items.get(adapterPosition).second).removeValue();
                                                FirebaseRefs.getLogSubRef().child(items.get(adapterPosition).second).removeValue();
                                                items.remove(adapterPosition);
                                                // A full refresh rebinds every visible row, and each
                                                // rebind starts a new campaign read.
                                                notifyDataSetChanged();
                                            }
                                        }).show();
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SubCampaignLoadListener {
        /**
         * key is the snapshot key, which is the campaign key from the pair's second value; this is
         * called only when the campaign exists.
         */
        void onSubCampaignLoaded(SubCampaignViewHolder holder, ChannelTask channel, int position, String key);
    }
}
