/*
 * Binds one campaign row in a RecyclerView: thumbnail, title, ordered and gained counts, and a
 * status shown as colour and text. The constructor looks up all views once and routes taps on the
 * whole row and on the "more" icon into onClick. onClick tells the two apart by view id and
 * forwards the adapter position to an ItemClickListener. The public videoRef and dataListener
 * fields are never read here; they let the owning code keep a database reference and listener with
 * each row.
 */
package com.app.mblazan.organicbooster;

import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final View itemView;
    public DatabaseReference videoRef;
    public ValueEventListener dataListener;
    private TextView titleText, gainedText, orderedText, statusText;
    private ImageView thumbnail, moreButton;
    private ItemClickListener itemListener;
    private View dotView, sidebarView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;


        thumbnail = (ImageView) itemView.findViewById(R.id.campaign_icon);
        titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
        orderedText = (TextView) itemView.findViewById(R.id.subs_ordered);
        gainedText = (TextView) itemView.findViewById(R.id.subs_gained);
        moreButton = (ImageView) itemView.findViewById(R.id.campaign_more_ic);
        itemView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        dotView = itemView.findViewById(R.id.dot);
        sidebarView = itemView.findViewById(R.id.sidebar);
        statusText = (TextView) itemView.findViewById(R.id.status);
    }


    /**
     * Status depends only on the two counts. Gained at least ordered (10 of 10, or 12 of 10) gives
     * green and "Completed"; 9 of 10 gives orange and "Pending". Both branches set the sidebar,
     * the dot, the text and the colour, so a recycled row never keeps the previous row's status.
     */
    public void updateCounts(int subGained, int subsOrdered) {
        orderedText.setText(String.valueOf(subsOrdered));
        gainedText.setText(String.valueOf(subGained));
        if (subGained >= subsOrdered) {
            sidebarView.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.gree_circle));
            dotView.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.gree_circle));
            statusText.setText("Completed");
            statusText.setTextColor(AppCompatResources.getColorStateList(itemView.getContext(), R.color.colorConfirm));
        } else {
            sidebarView.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.orange_circle));
            dotView.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.orange_circle));
            statusText.setText("Pending");
            statusText.setTextColor(AppCompatResources.getColorStateList(itemView.getContext(), R.color.colorPending));

        }

    }


    public void setItemListener(ItemClickListener itemClickListener) {
        itemListener = itemClickListener;
    }

    /**
     * A null or empty id leaves the image view as it is, so a recycled row can still show the
     * previous thumbnail. The load uses the application context rather than the row's own context.
     */
    public void loadThumbnail(String videoId) {
        if (videoId != null && !videoId.equals("")) {
            Picasso.with(PagePromotionApplication.getAppContext()).load("http://img.youtube.com/vi/" + videoId + "/0.jpg").placeholder(R.drawable.video_not_found).into(thumbnail);

        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The item listener must be set before any click arrives. A tap while a layout is pending,
     * when the position is RecyclerView.NO_POSITION (-1), is dropped.
     */
    @Override
    public void onClick(View v) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Only the "more" icon is matched by id; a tap on any other view with this listener, which
        // is the row itself, counts as an item click.
        if (v.getId() == R.id.campaign_more_ic) {
            itemListener.onMoreClick(v, getAdapterPosition());
        } else {
            itemListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Receives both kinds of tap with the adapter position at the moment of the click.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int pos);

        void onMoreClick(View v, int pos);
    }
}
