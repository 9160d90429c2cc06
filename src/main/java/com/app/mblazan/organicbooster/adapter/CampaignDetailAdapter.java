/*
 * Fills a list whose position 0 is a campaign summary header and whose remaining positions are the
 * people who viewed that campaign. The caller supplies the campaign and the viewer list through
 * the setters. getItemCount and getItemViewType reserve position 0 for the header,
 * onCreateViewHolder inflates a header or viewer layout by that type, and onBindViewHolder fills
 * it. Header figures come from the campaign's current views, ordered views and creation time.
 * Viewer rows show an elapsed time measured against ServerTime, and the header's people-viewed
 * text also reads that clock.
 */
package com.app.mblazan.organicbooster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.app.mblazan.organicbooster.util2.ServerTime;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.app.mblazan.organicbooster.model.Viewer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CampaignDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private VideoTask campaign;
    /**
     * Null until setViewers is called; a null list and a list of some other size pick different
     * people-viewed texts in the header.
     */
    private ArrayList<Viewer> viewers;
    private Context context;
    /**
     * Shared pattern of hour:minute month/day/year, used for the header's creation time and for
     * viewer times a day or more old; SimpleDateFormat formats in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");

    public CampaignDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; nothing is notified here, so the caller must refresh the list for
     * the header to change. Until a campaign is set, the header row is created but left unfilled.
     */
    public void setCampaign(VideoTask campaign) {
        this.campaign = campaign;
    }

    public void setViewers(ArrayList<Viewer> viewers) {
        this.viewers = viewers;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: with null viewers the list is just the header, and 3
        // viewers give 4 items, with positions 1 to 3 mapping to viewers 0 to 2.
        return viewers == null ? 1 : viewers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 a viewer row; onCreateViewHolder tests the same value, so the
        // two must stay in step.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            if (campaign != null) {
                // The creation time must be stored as a Long millisecond value. Any other numeric
                // type fails the cast.
                Long time = (Long) campaign.getCreTime();
                String videoId = campaign.getVideoId();

                // Builds the video's still-image address from its id; Picasso shows the
                // placeholder drawable until the image arrives.
                String thumb = "http://img.youtube.com/vi/" + videoId + "/" + 0 + ".jpg";
                Picasso.with(PagePromotionApplication.getAppContext())
                        .load(thumb)
                        .placeholder(R.drawable.video_not_found)
                        .into(headerHolder.thumbnailView);

                // An empty title hides the name view; otherwise it is made visible again, because
                // the same header view can be bound more than once.
                if (campaign.getTitle().isEmpty()) {
                    headerHolder.channelNameText.setVisibility(View.GONE);
                } else {
                    headerHolder.channelNameText.setVisibility(View.VISIBLE);
                    headerHolder.channelNameText.setText(campaign.getTitle());
                }
                headerHolder.createdText.setText(dateFormat.format(new Date(time)));

                // Counts of 0 and 1 use the singular string and higher counts the plural one; both
                // get the current and the ordered views.
                if (campaign.getCurView() <= 1) {
                    headerHolder.progressStatusText.setText(String.format(context.getString(R.string.progress_view),
                            campaign.getCurView(),
                            campaign.getOrder()));
                } else {
                    headerHolder.progressStatusText.setText(String.format(context.getString(R.string.progress_views),
                            campaign.getCurView(),
                            campaign.getOrder()));
                }

                // With no viewer list, a campaign created within the last 86,400,000 ms of server
                // time gets the people_viewed text and an older one the no-views explanation. A
                // list of exactly 100 viewers gets the limitation text, and any other size gets
                // the plain text.
                if (viewers == null) {
                    if ((Long) campaign.getCreTime() > ServerTime.getInstance().getDate().getTime() - (24 * 60 * 60 * 1000)) {
                        headerHolder.peopleViewedText.setText(context.getString(R.string.people_viewed));
                    } else {
                        headerHolder.peopleViewedText.setText(context.getString(R.string.no_people_view_explain));
                    }
                } else if (viewers.size() != 100) {
                    headerHolder.peopleViewedText.setText(context.getString(R.string.people_viewed));
                } else {
                    headerHolder.peopleViewedText.setText(context.getString(R.string.people_viewed_limitation));
                }

                // Integer percentage of the order reached, e.g. 30 of 120 views gives 3000 / 120 =
                // 25. The ring is set to that value at once and is then asked to animate to the
                // same value over 2500 ms.
                headerHolder.progressRing.setProgress(campaign.getCurView() * 100 / campaign.getOrder());
                headerHolder.progressRing.setProgressWithAnimation(campaign.getCurView() * 100 / campaign.getOrder(), 2500);

                // Goes negative when the current views pass the order, e.g. 130 of 120 shows -10.
                int pendingViews = campaign.getOrder() - campaign.getCurView();
                headerHolder.pendingSubText.setText(String.valueOf(pendingViews));

                // Only a finished campaign changes the status text; in every other case the text
                // from the layout is left as it is.
                if (campaign.getCurView() >= campaign.getOrder()) {
                    headerHolder.campaignStatusText.setText("Completed");
                }


            }
        } else {
            UserViewHolder userHolder = (UserViewHolder) holder;
            // The header takes position 0, so row n shows viewer n - 1.
            Viewer viewer = viewers.get(position - 1);
            Long time = (Long) viewer.getTime();
            Long currentTime = ServerTime.getInstance().getDate().getTime();
            // Whole seconds elapsed by server time; integer division truncates, so 59,999 ms
            // counts as 59 s.
            Long diffInSeconds = (currentTime - time) / 1000;

            // Under a minute shows seconds, under an hour shows minutes and under a day shows
            // hours. For example, 4,000 s is below 86,400, so it shows 4000 / 3600 = 1 hour. A day
            // or more shows the formatted date instead.
            if (diffInSeconds < 60) {
                userHolder.timestampText.setText(String.format(context.getString(R.string.seconds_ago), diffInSeconds));
            } else if (diffInSeconds < 60 * 60) {
                userHolder.timestampText.setText(String.format(context.getString(R.string.minutes_ago), diffInSeconds / 60));
            } else if (diffInSeconds < 24 * 60 * 60) {
                userHolder.timestampText.setText(String.format(context.getString(R.string.hours_ago), diffInSeconds / (60 * 60)));
            } else {
                userHolder.timestampText.setText(dateFormat.format(new Date(time)));
            }
            userHolder.nameText.setText(viewer.getViewerName());
            // The avatar is cropped round by CircleTransform before it is placed in the view.
            Picasso.with(context)
                    .load(viewer.getViewerPhoto())
                    .transform(new CircleTransform())
                    .into(userHolder.avatarView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        // Any type other than 0 falls through to the viewer row layout.
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.campaign_detail_header,
                    parent, false);
            return new HeaderViewHolder(itemView);
        }
        itemView = inflater.inflate(R.layout.campaign_detail_user_item,
                parent, false);
        return new UserViewHolder(itemView);
    }

    /**
     * Holds the header layout's views, found once when the holder is created so that binding
     * doesn't search the view tree again.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameText;

        private ImageView thumbnailView;
        private TextView createdText;
        private TextView peopleViewedText;
        private TextView progressStatusText;
        private CircularProgressBar progressRing;
        private TextView pendingSubText;
        private TextView campaignStatusText;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            channelNameText = (TextView) itemView.findViewById(R.id.txt_channel_name);
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_thumb);
            createdText = (TextView) itemView.findViewById(R.id.create_timestamp);
            peopleViewedText = (TextView) itemView.findViewById(R.id.txt_people_viewed_title);
            progressStatusText = (TextView) itemView.findViewById(R.id.txtStatusProgress);
            progressRing = (CircularProgressBar) itemView.findViewById(R.id.circle_progress);
            pendingSubText = (TextView) itemView.findViewById(R.id.pending_sub);
            campaignStatusText = (TextView) itemView.findViewById(R.id.campaign_status);
        }
    }

    /**
     * Holds a viewer row's name, time and avatar views, looked up once per inflated row.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView timestampText;
        private ImageView avatarView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtUserName);
            timestampText = (TextView) itemView.findViewById(R.id.txtUserTimeStamp);
            avatarView = (ImageView) itemView.findViewById(R.id.author_icon);
        }
    }
}
