/*
 * Backs a RecyclerView that shows one campaign header row followed by one row per subscriber log
 * entry. Position 0 is always the header, and position n maps to subLogs index n - 1. setCampaign
 * and setSubLogs only store their argument, so the owner must call notifyDataSetChanged afterwards
 * to redraw. Each bind of a log row gives its holder fresh click listeners. A tap on the row opens
 * the subscriber's channel through openChannel. A tap on the more icon opens a popup that can
 * either open the channel or show a report dialog.
 */
package com.app.mblazan.organicbooster.subcribe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.CircleTransform;
import com.app.mblazan.organicbooster.util2.ServerTime;
import com.app.mblazan.organicbooster.model.ChannelTask;
import com.app.mblazan.organicbooster.model.Subscriber;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CampaignDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The application context passed in by the activity, used for inflating rows, reading strings,
     * toasts and row image loading.
     */
    private Context context;
    /**
     * The hosting activity, needed wherever a window is involved: starting the channel intent,
     * anchoring the popup menu and building the report dialog.
     */
    private Activity activity;
    private ChannelTask campaign;
    /**
     * Stays null until setSubLogs is called; getItemCount and the header binding both treat null
     * as "no rows yet".
     */
    private ArrayList<Subscriber> subLogs;
    /**
     * One formatter, 24-hour time then month/day/year, shared by the header's creation time and by
     * log rows older than a day.
     */
    private SimpleDateFormat dateFormat;

    public CampaignDetailAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");
    }

    /**
     * Tries the YouTube app first by pinning the intent's package. If that app is missing,
     * startActivity throws ActivityNotFoundException and the same URL is sent again without a
     * package, so any app that handles the link can open it.
     */
    private void openChannel(String channelId) {
        String channelUrl = "https://www.youtube.com/channel/" + channelId;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(channelUrl));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(channelUrl));
            activity.startActivity(intent);
        }
    }

    /**
     * Only stores the reference; the header is not redrawn until the caller notifies the adapter.
     */
    public void setCampaign(ChannelTask campaign) {
        this.campaign = campaign;
    }

    /**
     * Keeps the given list itself, so its order is the display order; the activity passes it
     * newest first.
     */
    public void setSubLogs(ArrayList<Subscriber> subLogs) {
        this.subLogs = subLogs;
    }

    /**
     * Caches the header layout's views once per holder, so binding only sets values.
     */
    public class CampaignHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameView, channelIdView, createTimeView, peopleViewedTitleView, statusProgressView, campaignStatusView, pendingSubView;
        private ImageView channelLogoView;
        private CircularProgressBar circleProgress;

        public CampaignHeaderViewHolder(View headerView) {
            super(headerView);
            channelNameView = (TextView) headerView.findViewById(R.id.txt_channel_name);
            channelIdView = (TextView) headerView.findViewById(R.id.txt_channel_id);
            channelLogoView = (ImageView) headerView.findViewById(R.id.channel_logo);
            createTimeView = (TextView) headerView.findViewById(R.id.create_timestamp);
            peopleViewedTitleView = (TextView) headerView.findViewById(R.id.txt_people_viewed_title);
            statusProgressView = (TextView) headerView.findViewById(R.id.txtStatusProgress);
            circleProgress = (CircularProgressBar) headerView.findViewById(R.id.circle_progress);
            pendingSubView = (TextView) headerView.findViewById(R.id.pending_sub);
            campaignStatusView = (TextView) headerView.findViewById(R.id.campaign_status);
        }
    }

    /**
     * One holder instance serves as click listener for four child views. Its two callbacks are
     * replaced on every bind, so a recycled holder never acts on an old row's listener.
     */
    public class UserLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView userNameView, timeStampView;
        private ImageView authorIconView;
        private ImageView moreIconView;
        private OnRowClickListener itemClickListener;
        private OnMoreClickListener moreClickListener;

        public UserLogViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.txtUserName);
            timeStampView = (TextView) itemView.findViewById(R.id.txtUserTimeStamp);
            authorIconView = (ImageView) itemView.findViewById(R.id.author_icon);
            moreIconView = (ImageView) itemView.findViewById(R.id.sub_log_more_ic);
            moreIconView.setOnClickListener(this);
            userNameView.setOnClickListener(this);
            timeStampView.setOnClickListener(this);
            authorIconView.setOnClickListener(this);
        }

        public void setItemClickListener(OnRowClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setMoreClickListener(OnMoreClickListener listener) {
            this.moreClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Taps on the more icon open the popup menu, and taps on the name, time or avatar open
            // the channel. The position includes the header row, so both listeners subtract 1. A
            // tap while the list is being refreshed has no position yet and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.sub_log_more_ic) moreClickListener.onMoreClick(v, getAdapterPosition());
            else itemClickListener.onRowClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // The header row exists even before any logs load, so an empty or null list gives 1 and
        // three logs give 4.
        if (subLogs == null) return 1;
        return 1 + subLogs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type numbers must match the branch in onCreateViewHolder, where 0 inflates the
        // header and anything else a log row.
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The cast holds because getItemViewType gives position 0 type 0, which
            // onCreateViewHolder turns into a CampaignHeaderViewHolder.
            CampaignHeaderViewHolder headerViewHolder = (CampaignHeaderViewHolder) holder;
            // Before the campaign read completes, the header keeps whatever the inflated layout
            // shows.
            if (campaign != null) {
                // The times are epoch milliseconds, as new Date(long) expects.
                Long createTime = (Long) campaign.getCreTime();
                Long finishTime = (Long) campaign.getFinTime();
                Picasso.with(PagePromotionApplication.getAppContext()).load(campaign.getChannelImg()).transform(new CircleTransform()).into(headerViewHolder.channelLogoView);
                headerViewHolder.channelNameView.setText(campaign.getChannelName());
                headerViewHolder.channelIdView.setText(campaign.getChannelId());
                headerViewHolder.createTimeView.setText(dateFormat.format(new Date(createTime)));
                // A finish time of -1 marks the campaign as Pending. The check further down can
                // still override this to Completed.
                if (finishTime == -1) headerViewHolder.campaignStatusView.setText("Pending");
                else headerViewHolder.campaignStatusView.setText("Completed");
                headerViewHolder.statusProgressView.setText(String.format(context.getString(R.string.progress_subs), campaign.getCurSub(), campaign.getOrder()));
                if (subLogs != null) {
                    // Exactly 100 entries matches the activity's limitToLast(100) query, so a full
                    // list switches the title to the wording for a capped list.
                    if (subLogs.size() == 100) {
                        headerViewHolder.peopleViewedTitleView.setText(context.getString(R.string.people_subscriber_limitation));
                    } else headerViewHolder.peopleViewedTitleView.setText(context.getString(R.string.people_subscriber));
                }
                // Integer percentage, truncated: 37 of 150 gives 3700 / 150 = 24, animated over
                // 2500 ms.
                headerViewHolder.circleProgress.setProgressWithAnimation(campaign.getCurSub() * 100 / campaign.getOrder(), 2500);
                // Shown as is, so it turns negative when the current count passes the order.
                int pendingSub = campaign.getOrder() - campaign.getCurSub();
                headerViewHolder.pendingSubView.setText(String.valueOf(pendingSub));
                // Reaching the ordered count marks the campaign Completed even while its finish
                // time is still -1.
                if (campaign.getCurSub() >= campaign.getOrder()) headerViewHolder.campaignStatusView.setText("Completed");
            }
        } else {
            final UserLogViewHolder userHolder = (UserLogViewHolder) holder;
            // Subtract 1 because the header occupies position 0.
            final Subscriber log = subLogs.get(position - 1);
            Long logTime = (Long) log.getTime();
            // The age is measured against ServerTime's date rather than the device clock. For
            // example, 150 s falls in the minutes branch and shows 2, 4000 s falls in the hours
            // branch and shows 4000 / 3600 = 1, and anything of a day or more shows the absolute
            // date.
            Long diffInSeconds = (ServerTime.getInstance().getDate().getTime() - logTime)/1000;
            if (diffInSeconds < 60) {
                userHolder.timeStampView.setText(String.format(context.getString(R.string.seconds_ago), diffInSeconds));
            } else if (diffInSeconds < 60*60) {
                userHolder.timeStampView.setText(String.format(context.getString(R.string.minutes_ago), diffInSeconds/60));
            } else if (diffInSeconds < 24*60*60) {
                userHolder.timeStampView.setText(String.format(context.getString(R.string.hours_ago), diffInSeconds/3600));
            } else {
                userHolder.timeStampView.setText(dateFormat.format(new Date(logTime)));
            }
            userHolder.userNameView.setText(log.getSubName());
            Picasso.with(context).load(log.getSubPhoto()).transform(new CircleTransform()).into(userHolder.authorIconView);
            // The position given here comes from getAdapterPosition at tap time, so the entry is
            // looked up in the current subLogs, not captured at bind time.
            userHolder.setItemClickListener(new OnRowClickListener() {
                @Override
                public void onRowClick(View view, int position) {
                    Log.d("Halvard", "item click");
                    openChannel(subLogs.get(position - 1).getChannelId());
                }
            });
            userHolder.setMoreClickListener(new OnMoreClickListener() {
                @Override
                public void onMoreClick(View view, final int position) {
                    Log.d("Halvard", "more item click");
                    // The popup is anchored to the tapped more icon and needs the activity rather
                    // than the application context.
                    PopupMenu popupMenu = new PopupMenu(activity, view);
                    popupMenu.getMenuInflater().inflate(R.menu.sub_lop_popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The two item ids are checked separately. Since a menu item has one
                            // id, at most one branch runs, and returning true marks the click as
                            // handled either way.
                            if (item.getItemId() == R.id.popup_menu_visit_channel) {
                                openChannel(subLogs.get(position - 1).getChannelId());
                            }
                            if (item.getItemId() == R.id.popup_menu_report_user) {
                                // The dialog wraps the activity in the myDialog style; an
                                // application context could not host a dialog window.
                                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
                                builder.setTitle(context.getResources().getString(R.string.report_user)).setMessage(context.getResources().getString(R.string.report_user_message))
                                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(context.getResources().getString(R.string.report), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming shows a thank-you toast and closes the
                                                // dialog; nothing else happens on this path.
                                                Toast.makeText(context, context.getString(R.string.thank_for_report), Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }

                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation passes the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView itself attaches the row.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View headerView = inflater.inflate(R.layout.sub_campaign_detail_header, parent, false);
            viewHolder = new CampaignHeaderViewHolder(headerView);
        } else {
            View userView = inflater.inflate(R.layout.subcampaign_detail_user_item, parent, false);
            viewHolder = new UserLogViewHolder(userView);
        }
        return viewHolder;
    }

    /**
     * The position passed here is the adapter position, including the header, so implementations
     * subtract 1 to index subLogs.
     */
    public interface OnRowClickListener {
        void onRowClick(View view, int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, int position);
    }
}
