/*
 * Shows a list of open subscription campaigns, leaving out channels the user already subscribed to
 * and the user's own channel. onCreateView starts two chained one-shot Firebase reads. The
 * subscribed-channel list loads first, and its callback then loads campaigns whose finTime is -1.
 * Those are parsed into SubscribeTask objects, sorted by one of four randomly picked keys and
 * bound to a ChannelAdapter whose clicks open SubscribeActivity. At most once every three days, an
 * AsyncTask uses the YouTube Data API to sample earlier subscriptions; on finding one the user
 * dropped, it cuts 500 coins, bumps an unsubscribe counter and shows a dialog leading back to that
 * channel.
 */
package com.app.mblazan.organicbooster.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.mblazan.organicbooster.PagePromotionApplication;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.SubscribeActivity;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.app.mblazan.organicbooster.util2.ServerTime;
import com.app.mblazan.organicbooster.adapter.ChannelAdapter;
import com.app.mblazan.organicbooster.model.DailyStats;
import com.app.mblazan.organicbooster.model.ListItem;
import com.app.mblazan.organicbooster.model.SubscribeTask;
import com.app.mblazan.organicbooster.swipe.SwipeCallback;
import com.app.mblazan.organicbooster.util.SampleUsers;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CampaignListFragment extends Fragment {
    private View rootView;
    private Context appContext;
    private RecyclerView recyclerView;
    /**
     * Replaced in onCreateView by five concatenated batches of SampleUsers entries, then handed to
     * the adapter along with the campaigns.
     */
    private List<ListItem> itemList = new ArrayList<>();
    private ChannelAdapter adapter;
    /**
     * Overwritten with 4 in onCreateView before any adapter is built, so the adapter never sees
     * this initial value.
     */
    private int itemLayout = 1;
    private ItemTouchHelper touchHelper;
    /**
     * Shared by both listeners in showUnsubscribeWarning and reassigned between them, which is why
     * the coin listener keeps its own local copy.
     */
    DatabaseReference dbReference;
    private String myChannelId;
    private int columnCount = 1;
    /**
     * Set to true only inside the success callbacks of the two Firebase reads.
     */
    private boolean subscribersLoaded = false;
    private boolean campaignsLoaded = false;
    private ProgressDialog progressDialog;
    /**
     * Created empty in onCreateView, then filled from Firebase plus the user's own channel id; it
     * both filters campaigns and supplies the sample for the unsubscribe check.
     */
    private ArrayList<String> subscribedChannelIds;
    private ArrayList<SubscribeTask> campaigns;
    private DailyStats subscribeStats;
    /**
     * 0 sorts by last time, 1 by creation time, 2 by current subscribers, 3 by subscriber
     * difference; any other value falls back to last time.
     */
    private int sortType = 0;
    /**
     * These three fields are overwritten from Remote Config in onCreateView; queryLimit caps how
     * many open campaigns loadCampaigns fetches.
     */
    private int sortCreTime = 0;
    private int sortLastTime = 1;
    private int queryLimit = 100;

    private FragmentInteractionListener listener;

    /**
     * Starts from an empty DailyStats so the field is never null, then swaps in the stored stats.
     * If the stored day differs from today's server date, formatted with AppConstants.FORMAT_DATE,
     * the day is set to today and the count to 0. Example: a stored count of 7 from an earlier day
     * becomes 0. This reset happens only on the local object; nothing is written back here.
     */
    private void loadDailyStats() {
        subscribeStats = new DailyStats();
        FirebaseRefs.getSubscribedTodayRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    subscribeStats = dataSnapshot.getValue(DailyStats.class);
                    String today = new SimpleDateFormat(AppConstants.FORMAT_DATE).format(ServerTime.getInstance().getDate());
                    if (!subscribeStats.getToday().equals(today)) {
                        subscribeStats.setToday(today);
                        subscribeStats.setCount(0L);
                    }
                }
            }

            // A failed read leaves subscribeStats as the empty object created above.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Tries the YouTube app first by pinning the package. If no activity can take that intent, the
     * ActivityNotFoundException branch sends the same URL to any handler that accepts it, such as
     * a browser.
     */
    private void openChannel(String channelId) {
        Log.d("Morgan", "visitchannel: " + channelId);
        String url = "https://www.youtube.com/channel/" + channelId;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Keeps only entries whose finTime is -1 and whose channelId is not in subscribedChannelIds,
     * building each SubscribeTask from the raw map fields. It then sorts a copy by sortType, makes
     * that copy the new campaigns list and rebuilds the adapter. Because subscribedChannelIds
     * holds the user's own id, the user's own campaigns are dropped here.
     */
    private void parseCampaigns(Map<String, Object> children) {
        // The query returns no value when there are no open campaigns
        if (children != null) {
            for (Map.Entry<String, Object> entry : children.entrySet()) {
                Map singleItem = (Map) entry.getValue();
                // The (long) cast unboxes finTime, which Firebase returns as a Long for whole
                // numbers; the -1 test repeats the query filter.
                if ((long) singleItem.get("finTime") == -1 && !subscribedChannelIds.contains((String) singleItem.get("channelId"))) {
                    campaigns.add(
                            new SubscribeTask((String) singleItem.get("channelId"), (String) singleItem.get("channelName"), (String) singleItem.get("channelImg"),
                                    (String) singleItem.get("videoId"), (Long) singleItem.get("order"), (Long) singleItem.get("curSub"),
                                    (Long) singleItem.get("creTime"), (Long) singleItem.get("lasTime"), (Long) singleItem.get("finTime")
                                    , (String) singleItem.get("key"))
                    );
                }
            }
        }
        if (campaigns != null) {
            // Every sort helper appends into sortedCampaigns, so it must be a fresh list here;
            // reusing the old one would duplicate entries.
            sortedCampaigns = new ArrayList<>();
            if (sortType == 0) {
                sortByLastTime(campaigns);
            } else if (sortType == 1) {
                sortByCreTime(campaigns);
            } else if (sortType == 2) {
                sortByCurSub(campaigns);
            } else if (sortType == 3) {
                sortBySubDifference(campaigns);
            } else {
                sortByLastTime(campaigns);
            }

        }
        if (sortedCampaigns != null) {
            // Clearing the old list does not empty sortedCampaigns, because the sort helpers
            // copied the entries into it with addAll. After the swap, campaigns and
            // sortedCampaigns point at the same list.
            campaigns.clear();
            campaigns = sortedCampaigns;
        }
        // Runs even when no campaign survived the filter, which gives an empty list.
        setupAdapter();
    }


    /**
     * Builds a new adapter and a new ItemTouchHelper with a SwipeCallback on each call. The click
     * handler reads the key from campaigns by position rather than from obj. That gives the right
     * campaign only while the adapter shows campaigns in the same order as this list.
     */
    private void setupAdapter() {
        adapter = new ChannelAdapter(getActivity(), itemList, itemLayout, campaigns);
        recyclerView.setAdapter(adapter);
        SwipeCallback swipeCallback = new SwipeCallback(adapter);
        touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new ChannelAdapter.ChannelClickListener() {
            @Override
            public void onItemClick(View view, SubscribeTask obj, int position) {
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                intent.putExtra("key", campaigns.get(position).getKey());
                intent.putExtra("item", position);
                startActivity(intent);
            }

        });
    }

    /**
     * Request code 1002 tags the resolution dialog; onCancelled passes in the status code from a
     * GooglePlayServicesAvailabilityIOException.
     */
    void showPlayServicesError(int connectionStatusCode) {
        // Display the dialog that includes details about the Google Play services error
        // and how the user can correct the issue.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), connectionStatusCode, 1002);
        dialog.show();

    }

    /**
     * Adds each child's value as a channel id, then adds the user's own id so campaigns for that
     * channel are filtered out. It may start the throttled unsubscribe check, then loads campaigns
     * whether or not the check runs. The check and the campaign read therefore proceed at the same
     * time.
     */
    private void loadSubscribedChannels() {
        FirebaseRefs.getSubscribedListRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                subscribersLoaded = true;
                for (DataSnapshot singleItem : dataSnapshot.getChildren()) {
                    subscribedChannelIds.add(singleItem.getValue().toString());
                }
                subscribedChannelIds.add(myChannelId);
                Log.d("Morgan", "subscribed: " + subscribedChannelIds.size());
                if (subscribedChannelIds.size() > 0) {
                    // 259200000 ms equals 3 × 24 × 3600 × 1000, which is three days. A missing
                    // preference reads as 0, so the first run always checks.
                    long async_time = PrefsHelper.getLongPref(PrefsHelper.LAST_CHECK_SUB_LIST_TIME, 0L);
                    long diff = System.currentTimeMillis() - async_time;
                    //Check subscribed every 3 days
                    if (diff > 259200000L) {
                        new SubscriptionCheckTask(PagePromotionApplication.credential).execute();
                        // The time is saved right after starting the task, so even a check that
                        // fails waits another three days.
                        PrefsHelper.saveLongPref(PrefsHelper.LAST_CHECK_SUB_LIST_TIME, System.currentTimeMillis());
                    }
                }
                loadCampaigns();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure loadCampaigns never runs, so the list stays without an adapter.
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadCampaigns() {

        // Orders by finTime and keeps only -1, returning at most queryLimit open campaigns. The
        // query runs from an asynchronous callback, so it reads queryLimit after onCreateView has
        // loaded it from Remote Config.
        FirebaseRefs.getSubCampaignsRef().orderByChild("finTime").equalTo(-1).limitToFirst(queryLimit).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                campaignsLoaded = true;
                Map<String, Object> children = (Map<String, Object>) dataSnapshot.getValue();
                parseCampaigns(children);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public CampaignListFragment() {
        // Required empty public constructor
    }

    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_list_animation, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Five calls to createUsers are concatenated into itemList.
        itemList = SampleUsers.createUsers(getActivity());
        itemList.addAll(SampleUsers.createUsers(getActivity()));
        itemList.addAll(SampleUsers.createUsers(getActivity()));
        itemList.addAll(SampleUsers.createUsers(getActivity()));
        itemList.addAll(SampleUsers.createUsers(getActivity()));
        itemLayout = 4;

        // Both lists must exist before loadSubscribedChannels starts, since its callbacks add to
        // them.
        subscribedChannelIds = new ArrayList<>();
        campaigns = new ArrayList<>();
        // nextInt(4) gives 0 to 3, so each time the view is created one of the four sorts is
        // picked at random.
        sortType = new Random().nextInt(4) + 0;
        loadDailyStats();
        loadSubscribedChannels();

        // This non-cancelable dialog is closed by the delayed Runnable below after 2000 ms,
        // whether or not loading has finished.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.checking_subscriber));
        progressDialog.setMessage(getString(R.string.checking_subscriber_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        sortCreTime = (int) FirebaseRemoteConfig.getInstance().getLong("sort_type_cretime");
        sortLastTime = (int) FirebaseRemoteConfig.getInstance().getLong("sort_type_lasttime");
        queryLimit = (int) FirebaseRemoteConfig.getInstance().getLong("query_limit");


        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks for null and for showing before dismissing; the catch keeps a dismiss
                // failure, such as a detached window, from crashing the app.
                if (CampaignListFragment.this.progressDialog != null && CampaignListFragment.this.progressDialog.isShowing())
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }, 2000);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        appContext = getContext();
        myChannelId = PrefsHelper.getStringPref(PrefsHelper.CHANNEL_ID, "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Declares no methods, so a host only has to declare that it implements it.
     */
    public interface FragmentInteractionListener {
    }

    /**
     * Rebuilt for each parseCampaigns call and filled by exactly one of the sort helpers below.
     */
    ArrayList<SubscribeTask> sortedCampaigns;

    /**
     * Sorts ascending by getLasTime_long, oldest first. Collections.sort is stable, so ties keep
     * the order in which the map was iterated.
     */
    public void sortByLastTime(ArrayList<SubscribeTask> camp) {
        sortedCampaigns.addAll(camp);
        Collections.sort(sortedCampaigns, new Comparator<SubscribeTask>() {
            public int compareByLastTime(SubscribeTask b1, SubscribeTask b2) {
                return Long.compare(b1.getLasTime_long(), b2.getLasTime_long());
            }

            @Override
            public int compare(SubscribeTask subscribeTask, SubscribeTask t1) {
                return compareByLastTime(subscribeTask, t1);
            }
        });
    }

    /**
     * Ascending by getcurSub, so campaigns with the fewest current subscribers come first.
     */
    public void sortByCurSub(ArrayList<SubscribeTask> camp) {
        sortedCampaigns.addAll(camp);
        Collections.sort(sortedCampaigns, new Comparator<SubscribeTask>() {
            public int compareByCurSub(SubscribeTask b1, SubscribeTask b2) {
                if (b1.getcurSub() < b2.getcurSub())
                    return -1;
                if (b1.getcurSub() > b2.getcurSub())
                    return 1;return 0;
            }

            @Override
            public int compare(SubscribeTask subscribeTask, SubscribeTask t1) {
                return compareByCurSub(subscribeTask, t1);
            }
        });

    }

    /**
     * Ascending by getCreTime, so the earliest created campaigns come first.
     */
    public void sortByCreTime(ArrayList<SubscribeTask> camp) {
        sortedCampaigns.addAll(camp);
        Collections.sort(sortedCampaigns, new Comparator<SubscribeTask>() {
            public int compareByCreTime(SubscribeTask b1, SubscribeTask b2) {
                if (b1.getCreTime() < b2.getCreTime())
                    return -1;
                if (b1.getCreTime() > b2.getCreTime())
                    return 1;
                return 0;
            }

            @Override
            public int compare(SubscribeTask subscribeTask, SubscribeTask t1) {
                return compareByCreTime(subscribeTask, t1);
            }
        });
    }

    /**
     * Ascending by getSubDifference; equal values keep their prior order.
     */
    public void sortBySubDifference(ArrayList<SubscribeTask> camp) {
        sortedCampaigns.addAll(camp);
        Collections.sort(sortedCampaigns, new Comparator<SubscribeTask>() {
            public int compareBySubDifference(SubscribeTask b1, SubscribeTask b2) {
                if (b1.getSubDifference() < b2.getSubDifference())
                    return -1;
                if (b1.getSubDifference() > b2.getSubDifference())
                    return 1;
                return 0;
            }

            @Override
            public int compare(SubscribeTask subscribeTask, SubscribeTask t1) {
                return compareBySubDifference(subscribeTask, t1);
            }
        });
    }

    /**
     * doInBackground calls checkInBackground, which calls findUnsubscribedChannel. A found id, or
     * null, goes to onPostExecute and then showUnsubscribeWarning. Any exception is stored, and
     * cancel routes control to onCancelled instead.
     */
    private class SubscriptionCheckTask extends AsyncTask<Void, Void, String> {

        private YouTube youTubeService = null;

        private Exception lastException = null;
        private ProgressDialog progressDialog;

        /**
         * Builds the YouTube client from the given credential using the root URL from
         * AppConstants. The progress dialog is created here because onPreExecute shows it.
         */
        SubscriptionCheckTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youTubeService = new YouTube.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName(getString(R.string.app_name))
                    .setRootUrl(AppConstants.getYouTubeApiRootUrl())
                    .build();
            progressDialog = new ProgressDialog(getContext());
        }

        /**
         * Checks up to ten entries spread evenly across subscribedChannelIds and skips the user's
         * own id. Example: with 25 ids, divider is 25 / 10 = 2, so indexes 0, 2, …, 18 are
         * checked; with 7 ids, all seven are checked. Returns the first channel the user is no
         * longer subscribed to that still exists, or null if there is none.
         */
        private String findUnsubscribedChannel() throws IOException {
            List<ListItem> data = new ArrayList<>();
            int checkLimit = 10;
            int divider = 1;
            if (10 > subscribedChannelIds.size()) {
                checkLimit = subscribedChannelIds.size();
            } else {
                divider = subscribedChannelIds.size() / checkLimit;
            }
            for (int loop = 0; loop < checkLimit; loop++) {
                int index = loop * divider;
                String checkId = subscribedChannelIds.get(index);
                Log.d("Morgan", "check unsubs channel: " + checkId);
                if (checkId.equals(myChannelId)) continue;

                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("part", "snippet");
                parameters.put("forChannelId", checkId);
                parameters.put("mine", "true");
                YouTube.Subscriptions.List subscriptionsListByChannelIdRequest = youTubeService.subscriptions()
                        .list(parameters.get("part").toString());

                if (parameters.containsKey("forChannelId") && parameters.get("forChannelId") != "") {
                    subscriptionsListByChannelIdRequest.setForChannelId(parameters.get("forChannelId").toString());
                }

                if (parameters.containsKey("mine") && parameters.get("mine") != "") {
                    boolean mine = (parameters.get("mine") == "true") ? true : false;
                    subscriptionsListByChannelIdRequest.setMine(mine);
                }
                // execute is a blocking network call, which is why this runs from doInBackground.
                SubscriptionListResponse listResponse = subscriptionsListByChannelIdRequest.execute();
                // Any item in the response means the user still has a subscription to checkId.
                boolean isSubscribed = (listResponse.getItems().size() > 0);

                if (!isSubscribed) {
                    HashMap<String, String> parameters2 = new HashMap<>();
                    parameters2.put("part", "snippet");
                    parameters2.put("id", checkId);

                    YouTube.Channels.List channelsListByIdRequest = youTubeService.channels().list(parameters2.get("part").toString());

                    if (parameters2.containsKey("id") && parameters2.get("id") != "") {
                        channelsListByIdRequest.setId(parameters2.get("id").toString());
                    }

                    ChannelListResponse response = channelsListByIdRequest.execute();

                    // Only a channel that still exists is reported; a channel that no longer
                    // exists is skipped and the loop moves on.
                    if (response.getItems().size() > 0) {
                        return checkId;
                    }
                }
            }
            return null;
        }

        /**
         * Background task to call YouTube Data API.
         *
         * @param params no parameters needed for this task.
         */
        protected String checkInBackground(Void... params) {
            try {
                return findUnsubscribedChannel();

            } catch (Exception e) {
                lastException = e;
                cancel(true);
                return null;
            }
        }

        /**
         * For a non-null id, it reduces the coin balance by 500 with a floor of zero, increments
         * the unsubscribe counter and shows a dialog that cannot be dismissed without its button.
         * Example: 800 coins become 300, while 400 become 0.
         */
        protected void showUnsubscribeWarning(final String channelId) {
            if (channelId != null) {
                dbReference = FirebaseRefs.getSubCoinCurrentAccountRef();
                // The callback writes through coinRef, not the field, because dbReference is
                // pointed at the unsubscribe counter before this callback fires.
                final DatabaseReference coinRef = dbReference;
                dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            long current = 0;
                            try {
                                current = dataSnapshot.getValue(Long.class);
                                if (current > 500L)
                                    coinRef.setValue((current - 500L));
                                else coinRef.setValue(0);
                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                // This callback writes through the dbReference field, so it relies on the field
                // still holding the counter reference when the read completes. Example: 4 becomes
                // 5; a missing value is set to 1.
                dbReference = FirebaseRefs.getUnSubCountRef();
                dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            long current;
                            try {
                                current = dataSnapshot.getValue(Long.class);
                                dbReference.setValue((current + 1));
                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }

                        } else {
                            dbReference.setValue(1);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                // Built on appContext with channelId formatted into the message. The only button
                // opens that channel and then closes the dialog.
                AlertDialog mDialog = new AlertDialog.Builder(appContext)
                        .setTitle(getString(R.string.unsubs_warning))
                        .setMessage(String.format(getString(R.string.unsubs_warning_message), channelId))
                        .setPositiveButton(getString(R.string.subscribe_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openChannel(channelId);
                                dialog.dismiss();
                            }

                        })
                        .create();
                mDialog.setCancelable(false);
                mDialog.show();
            }
            // Runs for both null and non-null results, so the dialog from onPreExecute is always
            // dismissed.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... params) {
            return checkInBackground(params);
        }

        @Override
        protected void onPostExecute(String output) {

            showUnsubscribeWarning(output);
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.checking_subscriber));
                progressDialog.setMessage(getString(R.string.checking_subscriber_message));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            progressDialog.hide();
            if (lastException != null) {
                Log.d("Morgan", "getDataFrom API: cancelled " + lastException.toString());
                if (lastException instanceof GooglePlayServicesAvailabilityIOException) {
                    showPlayServicesError(
                            ((GooglePlayServicesAvailabilityIOException) lastException)
                                    .getConnectionStatusCode());
                } else if (lastException instanceof UserRecoverableAuthIOException || lastException instanceof UserRecoverableAuthException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) lastException).getIntent(),
                            1001);
                }
            }
        }
    }

}
