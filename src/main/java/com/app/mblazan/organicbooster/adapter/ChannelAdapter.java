/*
 * Binds each SubscribeTask in the campaigns list to a row that shows the channel's name and, when
 * there is one, its logo, loaded by Picasso and cropped by CircleTransform. The row count comes
 * only from that list. Taps go to the listener given to setOnItemClickListener; it is read when
 * the tap happens, so it can be set at any time.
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
import com.app.mblazan.organicbooster.model.SubscribeTask;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per subscribe campaign: the channel's logo and name. A tap reports the campaign and its
 * position.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    private Context context;
    private List<ListItem> items;
    private int itemLayout;
    private ArrayList<SubscribeTask> campaigns;
    private ChannelClickListener clickListener;

    public ChannelAdapter(Context context, List<ListItem> items, int itemLayout, ArrayList<SubscribeTask> campaigns) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.campaigns = campaigns;
    }

    public void setOnItemClickListener(ChannelClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friends, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        // The campaign is captured at bind time, while the position reported on a tap is read
        // again when the tap happens.
        final SubscribeTask campaign = campaigns.get(position);
        holder.nameView.setText(campaign.getChannelName());
        // Rows with a null or empty image URL skip the load.
        if (campaign.getChannelImg() != null && !campaign.getChannelImg().equals("")) {
            Picasso.with(context).load(campaign.getChannelImg()).transform(new CircleTransform()).into(holder.logoView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or its data changed before layout, so
                // such taps are dropped, as are all taps while no listener is set.
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, campaign, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    public interface ChannelClickListener {
        void onItemClick(View view, SubscribeTask obj, int position);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView logoView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            logoView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
