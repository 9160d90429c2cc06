/*
 * Binds each VideoItem in the campaigns list to a row with its title and a YouTube thumbnail built
 * from its video id, loaded by Picasso. Rows reuse the row_friends layout and its name and image
 * views. Taps go to the listener given to setOnItemClickListener, which is read when the tap
 * happens.
 */
package com.app.mblazan.organicbooster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.ListItem;
import com.app.mblazan.organicbooster.model.VideoItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per view campaign: its video's thumbnail and title. A tap reports the campaign and its
 * position.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
    private Context context;
    private List<ListItem> items;
    private int gridSpan;
    private ArrayList<VideoItem> campaigns;
    private PageClickListener clickListener;

    public PageAdapter(Context context, List<ListItem> items, int gridSpan, ArrayList<VideoItem> campaigns) {
        this.context = context;
        this.items = items;
        this.gridSpan = gridSpan;
        this.campaigns = campaigns;
    }

    public void setOnItemClickListener(PageClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friends, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PageViewHolder holder, int position) {
        final VideoItem campaign = campaigns.get(position);
        holder.titleView.setText(campaign.getTitle());
        // The thumbnail address is built from the video id alone; video_not_found is shown while
        // the image loads.
        Picasso.with(context).load("http://img.youtube.com/vi/" + campaign.getVideoId() + "/0.jpg").placeholder(R.drawable.video_not_found).into(holder.thumbnailView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Reports the position at tap time, which can differ from the bound one if
                    // rows have shifted; taps at NO_POSITION, or with no listener set, are
                    // dropped.
                    clickListener.onItemClick(v, campaign, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    public interface PageClickListener {
        void onItemClick(View v, VideoItem campaign, int position);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView thumbnailView;

        public PageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.name);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
