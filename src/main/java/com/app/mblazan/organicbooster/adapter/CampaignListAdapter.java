/*
 * Shows a user's view campaigns, one row per pair of keys, and lets the user open or delete each
 * one. Binding a row starts a one-time database read of the campaign under getViewCampaignsRef and
 * hands the result to CampaignLoadListener, which fills the row; recycling the row detaches that
 * read. Clicks use the activity given to setActivity, either to open the detail screen or to show
 * a popup and a confirmation dialog. A confirmed delete removes three database entries and the
 * local row. A non-empty list passed in is shared with the caller, so these removals show there
 * too.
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

import com.app.mblazan.organicbooster.CampaignDetailActivity;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.VideoViewHolder;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends RecyclerView.Adapter {
    /**
     * Each pair holds the key of the user's own entry (first) and the campaign key (second) used
     * in the campaign and view-log nodes.
     */
    private List<Pair<String, String>> items;
    private FragmentActivity activity;
    /**
     * Receives every loaded campaign; the adapter itself writes nothing into the row's views.
     */
    private CampaignLoadListener listener;

    final private String tag = "Tobin";

    public CampaignListAdapter(List<Pair<String, String>> paths, CampaignLoadListener listener) {
        // A null or empty list is replaced by a fresh one, so later additions to an empty list
        // that was passed in are not seen here. A non-empty list is kept by reference.
        this.items = paths == null || paths.isEmpty() ? new ArrayList<>() : paths;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Must be called before any click, because the detail intent, the popup and the dialog are all
     * built from this activity.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Detaches the listener stored on the holder at bind time from the reference it was added to,
     * so a read still pending for the previous item is no longer tied to the reused holder.
     */
    public void unbindHolder(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        holder.videoRef.removeEventListener(holder.dataListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindHolder((VideoViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    public void bindViewHolder(VideoViewHolder holder, final int position) {
        // The campaign is read once instead of through a live listener, so later changes to it
        // reach the row only when the row is bound again.
        DatabaseReference videoRef = FirebaseRefs.getViewCampaignsRef().child(items.get(position).second);
        ValueEventListener dataListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Read the campaign and hand it to the listener
                VideoTask video = dataSnapshot.getValue(VideoTask.class);
                Log.d(tag, "post key: " + dataSnapshot.getKey());
                // Passes the holder's current position, which can differ from the bound one if the
                // list changed while the read was pending. The campaign is null when the node
                // doesn't exist, and it is passed on as null.
                listener.onCampaignLoaded(holder, video, holder.getAdapterPosition(), dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Loading the campaign failed, log a message
                Log.e(tag, "Error occurred: " + databaseError.getMessage());
            }
        };
        videoRef.addListenerForSingleValueEvent(dataListener);

        // Kept on the holder so that unbindHolder can detach exactly this listener.
        holder.videoRef = videoRef;
        holder.dataListener = dataListener;
        holder.setItemListener(new VideoViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Answers.getInstance().logCustom(new CustomEvent("View Campaign : Check"));
                Intent intent = new Intent(activity, CampaignDetailActivity.class);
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
                        // Whichever popup item is chosen, the delete confirmation dialog is shown.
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
                                                Answers.getInstance().logCustom(new CustomEvent("View Campaign : Delete"));
                                                // Removes the user's entry, the campaign node under
                                                // getViewCampaignsRef and its view log. Each removal
                                                // is sent on its own, and the local list is updated
                                                // without waiting for them.
                                                FirebaseRefs.getViewCampaignCurrentUser().child(items.get(adapterPosition).first).removeValue();
                                                FirebaseRefs.getViewCampaignsRef().child(items.get(adapterPosition).second).removeValue();
                                                FirebaseRefs.getLogViewRef().child(items.get(adapterPosition).second).removeValue();
                                                // The whole list is refreshed, which rebinds every
                                                // visible row and starts a new database read for
                                                // each one.
                                                items.remove(adapterPosition);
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

    public interface CampaignLoadListener {
        /**
         * key is the snapshot key, which is the campaign key taken from the pair's second value.
         */
        void onCampaignLoaded(VideoViewHolder holder, VideoTask campaign, int position, String key);
    }
}
