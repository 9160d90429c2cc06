/*
 * Binds one campaign row: logo, title, ordered and gained counts, and a Completed or Pending
 * status with matching colours. The holder is the single click listener for both the whole row and
 * its more icon. onClick tells the two apart by view id and passes the current adapter position to
 * the OnCampaignActionListener set through setActionListener.
 */
package com.app.mblazan.organicbooster.subcribe;

import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class SubCampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Public, and neither assigned nor read inside this class.
     */
    public ValueEventListener valueListener;
    public DatabaseReference databaseRef;
    private final View rootView;
    private ImageView logoView;
    private TextView titleView;
    private TextView orderedView;
    private TextView gainedView;
    private ImageView moreButton;
    private OnCampaignActionListener listener;
    private View dotView;
    private View sidebarView;
    private TextView statusView;

    public SubCampaignViewHolder(View itemView) {
        super(itemView);
        rootView=itemView;
        logoView = (ImageView) itemView.findViewById(R.id.channel_logo);
        titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle);
        orderedView = (TextView) itemView.findViewById(R.id.subs_ordered);
        gainedView = (TextView) itemView.findViewById(R.id.subs_gained);
        moreButton = (ImageView) itemView.findViewById(R.id.campaign_more_ic);
        // The row and the more icon share this handler; onClick routes by view id.
        itemView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        dotView = itemView.findViewById(R.id.dot);
        sidebarView = itemView.findViewById(R.id.sidebar);
        statusView = (TextView) itemView.findViewById(R.id.status);
    }

    public void updateStatus(int gained, int ordered) {
        // Both counts are shown as plain decimal numbers.
        orderedView.setText(String.valueOf(ordered));
        gainedView.setText(String.valueOf(gained));
        // Reaching or passing the order counts as done: 10 gained of 10 ordered gives green
        // Completed, 7 of 10 gives orange Pending, and an order of 0 is always Completed.
        if (gained >= ordered) {
            sidebarView.setBackground(AppCompatResources.getDrawable(rootView.getContext(),R.drawable.gree_circle));   
            dotView.setBackground(AppCompatResources.getDrawable(rootView.getContext(),R.drawable.gree_circle));   
            statusView.setText("Completed");
            statusView.setTextColor(AppCompatResources.getColorStateList(rootView.getContext(),R.color.colorConfirm));
        }else {
            sidebarView.setBackground(AppCompatResources.getDrawable(rootView.getContext(),R.drawable.orange_circle));   
            dotView.setBackground(AppCompatResources.getDrawable(rootView.getContext(),R.drawable.orange_circle));   
            statusView.setText("Pending");
            statusView.setTextColor(AppCompatResources.getColorStateList(rootView.getContext(),R.color.colorPending));
        }
        
    }

    public void setActionListener(OnCampaignActionListener listener) {
        this.listener=listener;
    }

    public interface OnCampaignActionListener {
        void onItemClick(View view, int position);
        void onMoreClick(View view, int position);
    }

    public void loadLogo(String url) {
        // A null or empty url leaves logoView showing whatever image it already has.
        if (url != null && !url.equals("")) {
            // Loads through Picasso with the application context and applies CircleTransform
            // before setting the image.
            Picasso.with(PagePromotionApplication.getAppContext()).load(url).transform(new CircleTransform()).into(logoView);
        }
    }

    public void setTitle(String channelName) {
        titleView.setText(channelName);
    }

    /**
     * setActionListener must have been called before any click, because the listener is used
     * without a null check. A tap while the list is being laid out, when getAdapterPosition()
     * returns NO_POSITION, is dropped.
     */
    @Override
    public void onClick(View view) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The more icon goes to onMoreClick; a tap anywhere else on the row goes to onItemClick.
        if(view.getId()==R.id.campaign_more_ic){
            listener.onMoreClick(view,getAdapterPosition());
        }else{
            listener.onItemClick(view,getAdapterPosition());
        }
    }
}
