/*
 * Shows one video campaign in an embedded YouTube player and pays the signed-in user coins once
 * they have watched it for the required number of seconds without seeking. When the view opens, a
 * single read of the campaign's view log decides between a cooldown countdown and loadCampaign,
 * which fetches the campaign, cues its video and arms the view timer. Playback callbacks start and
 * pause that timer, and its finish records the view, logs the viewer, credits coins and reloads.
 * Rewarded and interstitial ads are shown after player errors and when reports are dismissed; a
 * rewarded ad that completes also credits a fixed coin amount from remote config.
 */
package com.app.mblazan.organicbooster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.RewardVideoAdsActivity;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.app.mblazan.organicbooster.util2.TickCountdown;
import com.app.mblazan.organicbooster.model.VideoTask;
import com.app.mblazan.organicbooster.model.Viewer;
import com.app.mblazan.organicbooster.model.ViewerTime;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class ViewVideoFragment extends Fragment implements RewardedVideoAdListener {
	/**
	 * Last campaign read by loadCampaign; stays null until the first query returns, and the player
	 * init callback only cues a video when it is set.
	 */
	private VideoTask mCampaign;
	
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd mRewardedVideoAd;
	
	private String mCampaignKey;

	/**
	 * Length of the first view timer only; loadCampaign and the player init callback replace it
	 * through setMillisInFuture.
	 */
	private int mCountDownSeconds = 60;
	/**
	 * Set by showAds and cleared by showRewardVideo; onRewardedVideoAdClosed shows the
	 * interstitial only while this is true.
	 */
	private boolean mInterstitialPending = false;

	private Button mWatchOtherButton, mEarnCoinButton;
	private TextView mCoinRewardText,mReportText;

	private TextView mTimeRequiredText;
	private AdView mAdView;

	private TickCountdown mViewTimer, mLimitTimer;
	private Context mContext;
	/**
	 * Count of completed views, read from preferences in onCreateView, raised by recordView and
	 * written back in onPause.
	 */
	private int mViewsToday = 0;
	private ProgressDialog mProgressDialog;

	private YouTubePlayerSupportFragment mYouTubeFragment;
	private YouTubePlayer mYouTubePlayer;
	private PlayerStateListener mStateListener;
	private PlaybackListener mPlaybackListener;
	private YouTubePlayer.OnInitializedListener mInitListener;
	/**
	 * True only after the player reports successful init; loadCampaign cues directly when this is
	 * true and otherwise initializes the player again.
	 */
	boolean mYouTubeReady = false;

	private RelativeLayout mMainLayout, mLimitLayout;
	private TickerView mCostTicker;
	/**
	 * Scratch list rebuilt by parseViewers and filled by addAndSortViewers; it then replaces
	 * viewers.
	 */
	private ArrayList<ViewerTime> sortedViewers;
	private ArrayList<ViewerTime> viewers;
	private TextView mNoVideoText;

	FirebaseUser currentUser;

	private OnFragmentInteractionListener mListener;

	/**
	 * Only the campaign key is stored in the arguments, under "video_id", which onCreate reads
	 * back into mCampaignKey.
	 */
	public static ViewVideoFragment newInstance(String campaignKey, int itemIndex) {
		ViewVideoFragment fragment = new ViewVideoFragment();
		Bundle args = new Bundle();
		args.putString("video_id", campaignKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The timer runs only while playback is active, since PlaybackListener starts and pauses it,
	 * so reaching onFinish means the required seconds were actually played.
	 */
	private void createViewTimer() {
		mViewTimer = new TickCountdown(mCountDownSeconds * 1000, 1000) {
			@Override
			public void onFinish() {
				Log.d("Jordan", "mCountDownTimer finish");
				// The order is record, log, reload: recordView and logView both read mCampaign,
				// and loadCampaign then overwrites it with a fresh copy.
				recordView();
				logView();
				loadCampaign();

			}

			@Override
			public void onTick(long millisUntilFinished) {
				mTimeRequiredText.setText(String.valueOf((int) (millisUntilFinished / 1000)));

			}
		};
	}

	/**
	 * Adds amount to the account's coin total in a transaction so that concurrent writes are
	 * retried rather than lost; then confirms with a toast and leaves the screen.
	 */
	private void awardCoins(final long amount) {


		FirebaseRefs.getCoinCurrentAccountRef().runTransaction(new Transaction.Handler() {

			@NonNull
			@Override
			public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
				// A null value is committed unchanged, so an account without a coin node is never
				// created here.
				if (mutableData.getValue() == null) return Transaction.success(mutableData);
				try {
					long currentCoins = (long) mutableData.getValue();
					long newCoins = currentCoins + amount;
					mutableData.setValue(newCoins);
				} catch (ClassCastException e) {
					Log.d("Jordan", getString(R.string.account_error));
				}
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
				Log.d("Jordan", "doTransaction onComplete: " + databaseError);
			}
		});

		try {
			Toast.makeText(getContext(), String.format(getString(R.string.view_success_received), amount), Toast.LENGTH_LONG).show();


			Answers.getInstance().logCustom(new CustomEvent("View Event"));
		}catch (IllegalStateException ignored) {
			ignored.printStackTrace();
		}
		getActivity().onBackPressed();
	}

	/**
	 * Seconds left in the cooldown; a negative value falls back to 600 seconds, so the limit
	 * layout always counts down to something.
	 */
	private void startLimitTimer(Long timeleft) {
		if (timeleft < 0) {
			timeleft = 600L;
		}
		mLimitTimer = new TickCountdown(timeleft * 1000, 1000) { 
			@Override
			public void onFinish() {
				Log.d("Jordan", "mCountDownTimer finish");
				// When the cooldown ends, the limit layout swaps back to the player layout and a
				// fresh campaign load starts.
				mMainLayout.setVisibility(View.VISIBLE);
				mLimitLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "Timer Finished", Toast.LENGTH_SHORT).show();
				loadCampaign();

			}

			@Override
			public void onTick(long millisUntilFinished) {
				mCostTicker.setText(String.valueOf((int) (millisUntilFinished / 1000)));

			}
		};

	}

	/**
	 * Each log entry is a map with "viewerId" and "time"; entries are appended to viewers, then
	 * all of viewers is re-sorted newest first and viewers is replaced by the sorted copy.
	 */
	private void parseViewers(Map<String, Object> logEntries) {
		for (Map.Entry<String, Object> entry : logEntries.entrySet()) {

			//Get user map
			Map singleUser = (Map) entry.getValue();
			viewers.add(new ViewerTime((String) singleUser.get("viewerId"), (Long) singleUser.get("time")));
		}
		sortedViewers = new ArrayList<>();
		if (viewers != null) {
			sortedViewers = new ArrayList<>();
			addAndSortViewers(viewers);
		}

		if (sortedViewers != null)
			viewers = sortedViewers;
	}

	/**
	 * Always clears the pending interstitial and reloads the campaign. With forceClose false (the
	 * report path) it stops there; with true it shows the rewarded ad, or, if none is loaded or
	 * show throws, requests a new one and opens the reward activity with request code 325.
	 */
	private void showRewardVideo(boolean forceClose) {

		mInterstitialPending = false;
		loadCampaign();

		if (!forceClose) {
			return;
		}
		if (mRewardedVideoAd.isLoaded()) {
			try {
				mRewardedVideoAd.show();
			} catch (Exception e) {
				loadRewardAd();
				startActivityForResult(new Intent(getActivity().getApplicationContext(), RewardVideoAdsActivity.class), 325);

			}
		} else {
			loadRewardAd();
			startActivityForResult(new Intent(getActivity().getApplicationContext(), RewardVideoAdsActivity.class), 325);
		}

	}

	/**
	 * Reads this campaign's view log once. If the current user viewed it within uview_video_limit
	 * minutes, the player is hidden and a cooldown runs; otherwise the campaign loads normally.
	 */
	private void checkViewLimit() {

		FirebaseRefs.getLogViewRef().child(mCampaignKey).orderByChild(FirebaseRefs.CAMPAIGN_LAST_TIME_STAMP).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if (databaseError != null)
					Log.d("Jordan", "Querry error: " + databaseError.toString());
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// No log yet for this campaign means nobody has viewed it, so there is no cooldown
				// to apply.
				if (!dataSnapshot.exists()) {
					loadCampaign();
					return;
				}

				parseViewers((Map<String, Object>) dataSnapshot.getValue());

				boolean found = false;
				// viewers is sorted newest first, so the first entry with the user's uid is their
				// most recent view and the loop returns there.
				for (int i = 0; i < viewers.size(); i++) {
					Date viewTime = new Date(viewers.get(i).getLasTime_long());
					Date currentTime = new Date(System.currentTimeMillis());

					found = true;
					if (viewers.get(i).getviewerId().equals(currentUser.getUid())) {

						// Seconds since that view. Example: limit 10 minutes gives 600 s; a view
						// 120 s ago yields diff 120, so the ticker shows 480 and the cooldown
						// timer runs 480 s.
						long diff = (currentTime.getTime() - viewTime.getTime()) / 1000;
						int timeTaken = (int) diff;

						// The remote limit is in minutes, hence the multiply by 60 before
						// comparing with the elapsed seconds.
						if(diff >FirebaseRemoteConfig.getInstance().getLong("uview_video_limit")*60){
							loadCampaign();
						}else {
							int minimumTimerTime = (int) FirebaseRemoteConfig.getInstance().getLong("uview_video_limit");
							mCostTicker.setAnimationDelay(500L);
							mCostTicker.setText(String.valueOf(minimumTimerTime*60 - timeTaken), true);

							mMainLayout.setVisibility(View.GONE);
							mLimitLayout.setVisibility(View.VISIBLE);
							startLimitTimer((minimumTimerTime*60 - diff));
							mLimitTimer.start();
						}

						return;
					}
				}
				// The current user has no recent view of this video
				if (found)
					loadCampaign();
			}
		});
	}

	/**
	 * Resets the reward and time labels and cancels any running view timer before the query, so a
	 * stale countdown cannot finish against the campaign being replaced.
	 */
	private void loadCampaign() {

		if (mReportText.getVisibility() == View.VISIBLE)
			mReportText.setVisibility(View.GONE);
		mViewTimer.cancel();
		showProgress();
		mCoinRewardText.setText("");
		mTimeRequiredText.setText("");
		// Campaign nodes are queried by their key field; at most one match is expected, and if
		// several come back the last one read wins.
		FirebaseRefs.getViewCampaignsRef().orderByChild(FirebaseRefs.CAMPAIGN_KEY).equalTo(mCampaignKey).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError databaseError) {
				dismissProgress();
				if (databaseError != null)
					Log.d("Jordan", "Querry error: " + databaseError.toString());
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				dismissProgress();
				if (dataSnapshot.exists()) {

					for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
						mCampaign = snapshot.getValue(VideoTask.class);
						Log.d("Jordan", "query: mCampaign: " + mCampaign.getKey() + " / ref: " + snapshot.getRef());

						// A node whose key reads "wrongkey" is deleted from the database as it is
						// read.
						if (mCampaign != null)
							if (mCampaign.getKey().equals("wrongkey"))
								snapshot.getRef().removeValue();
					}

					// A missing campaign, one that is not in progress, or one marked "wrongkey"
					// shows the limit layout instead of the player.
					if (mCampaign == null || !mCampaign.isIp() || mCampaign.getKey().equals("wrongkey")) {

						mMainLayout.setVisibility(View.GONE);
						mLimitLayout.setVisibility(View.VISIBLE);

					} else {
						if (mCampaign != null)
							if (mCampaign.getKey() != null)
								if (!mCampaign.getKey().equals("") && !mCampaign.getKey().equals("wrongkey")) {
									DatabaseReference databaseReference = FirebaseRefs.getViewCampaignsRef().child(mCampaign.getKey());
									// Stamping the last-served time with the server clock and
									// writing the whole campaign back records when it was last
									// handed to a viewer.
									mCampaign.setLasTime(ServerValue.TIMESTAMP);
									databaseReference.setValue(mCampaign);

								}

						Log.d("Jordan", "Querry mCampaign: " + mCampaign.getKey() + " VIDEO ID: " + mCampaign.getVideoId());
						try {
							// The player can be unready on the first load, because init is
							// asynchronous; in that case the init callback cues the video once it
							// succeeds.
							if (mYouTubeReady && mYouTubePlayer != null) {
								mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
								mYouTubePlayer.cueVideo(mCampaign.getVideoId());
								Random rand = new Random();
								// reduceRate is 0 to 4. Under 100 s it is taken off in seconds
								// (timeR 60, rate 3 gives 57); from 100 s on it is taken off as a
								// percent (timeR 200, rate 3 gives 200 - 6 = 194).
								int reduceRate = rand.nextInt(5);
								Log.d("Jordan", "reduceRate: " + reduceRate);
								int timeReq;
								if (mCampaign.getTimeR() < 100) {
									timeReq = (mCampaign.getTimeR()) - reduceRate;
								} else {
									timeReq = (mCampaign.getTimeR()) - (mCampaign.getTimeR() * reduceRate / 100);
								}


								if (mViewTimer == null) {
									createViewTimer();
								}
								mViewTimer.setMillisInFuture(timeReq * 1000);
								// Reward shown is timeR times the remote coin rate over 100, using
								// integer division; for example timeR 60 and rate 50 give 30.
								// recordView credits this same amount.
								mCoinRewardText.setText(String.valueOf((mCampaign.getTimeR()) * FirebaseRemoteConfig.getInstance().getLong("uview_coin_rate") / 100));
								mTimeRequiredText.setText(String.valueOf(timeReq));

							} else {
								mYouTubeFragment.initialize(AppConstants.YOUTUBE_API_KEY, mInitListener);
							}
						} catch (IllegalStateException e) {
							Log.d("Jordan", e.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * Pushes one viewer entry with uid, name, photo URL, campaign key and server timestamp under
	 * the campaign's log, which checkViewLimit reads later. A missing user or photo URL throws a
	 * NullPointerException that is caught, so the entry is skipped.
	 */
	private void logView() {
		if (mCampaign != null)
			if (!mCampaign.getKey().equals("")) {
				try {
					FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
					FirebaseRefs.getLogViewRef().child(mCampaign.getKey()).push().setValue(new Viewer(user.getUid(), user.getDisplayName(), user.getPhotoUrl().toString(), mCampaign.getKey(), ServerValue.TIMESTAMP));
				} catch (NullPointerException ignore) {
                    ignore.printStackTrace();
				}
			}
	}

	private void showReportThanks() {
		if (mCampaign != null)
			if (!mCampaign.getKey().equals(""))
				Toast.makeText(getContext(), getString(R.string.thank_for_report), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Counts the view on the campaign in a transaction, then credits coins. The credit is not
	 * chained to the transaction's completion, so it is requested whether or not the count
	 * commits.
	 */
	private void recordView() {

		if (mCampaign != null)
			if (!mCampaign.getKey().equals("")) {
				mViewsToday += 1;
				FirebaseRefs.getViewCampaignsRef().child(mCampaign.getKey()).runTransaction(new Transaction.Handler() {
					@Override
					public Transaction.Result doTransaction(MutableData mutableData) {
						VideoTask campaign = mutableData.getValue(VideoTask.class);

						// The local cache can hand the transaction a null first attempt; returning
						// it unchanged lets the database retry with the real value.
						if (campaign == null) {
							return Transaction.success(mutableData);
						}
						campaign.setCurView(campaign.getCurView() + 1);
						campaign.setLasTime(ServerValue.TIMESTAMP);
						// Once views reach the ordered count the campaign is closed: its finish
						// time is set, in-progress is cleared and last time is set to
						// Long.MAX_VALUE.
						if (campaign.getCurView() >= campaign.getOrder()) {
							campaign.setFinTime(ServerValue.TIMESTAMP);
							campaign.setIp(false);
							campaign.setLasTime(Long.MAX_VALUE);

							// Answers Event For Completed Campaign
							Answers.getInstance().logCustom(new CustomEvent("Completed Campaign-View")
									.putCustomAttribute("Campaign ID", mCampaign.getKey())
									.putCustomAttribute("Video ID", mCampaign.getVideoId())
									.putCustomAttribute("Date of Completion", String.valueOf(Calendar.getInstance().getTime())));
						}

						// Set value and report transaction success
						mutableData.setValue(campaign);
						return Transaction.success(mutableData);
					}

					@Override
					public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

					}
				});

				awardCoins((mCampaign.getTimeR()) * FirebaseRemoteConfig.getInstance().getLong("uview_coin_rate") / 100);
			}
	}

	/**
	 * Player errors other than the view-not-visible and overlay cases show the report text and
	 * ads; every error pauses the view timer so no time accrues without playback.
	 */
	private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
		@Override
		public void onAdStarted() {
			Log.d("Jordan", "MyPlayerStateChangeListener: onAdstarted");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {
			if (!errorReason.name().equals("PLAYER_VIEW_NOT_VISIBLE") && !errorReason.name().equals("UNAUTHORIZED_OVERLAY")) {
				mReportText.setVisibility(View.VISIBLE);
				showAds();
			}
			Log.d("Jordan", "MyPlayerStateChangeListener: onError: " + errorReason.name());
			mViewTimer.pause();
		}

		@Override
		public void onLoaded(String youTubeVideo) {
			Log.d("Jordan", "MyPlayerStateChangeListener: onLoaded");
		}

		@Override
		public void onLoading() {
			Log.d("Jordan", "MyPlayerStateChangeListener: onLoading");
		}

		@Override
		public void onVideoEnded() {
			Log.d("Jordan", "MyPlayerStateChangeListener: onVideoEnded");
		}

		@Override
		public void onVideoStarted() {
			mReportText.setVisibility(View.GONE);
			Log.d("Jordan", "MyPlayerStateChangeListener: onVideoStarted");
		}
	}

	/**
	 * Dismissing after the window has gone can throw IllegalArgumentException, which is caught
	 * because query callbacks can arrive late.
	 */
	private void dismissProgress() {

		try {
			mProgressDialog.dismiss();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
	}

	private void showProgress() {

		mProgressDialog.show();
	}

	/**
	 * Drives the view timer from playback state: playing resumes it, buffering and paused hold it,
	 * and any seek leaves the screen so the required time cannot be skipped.
	 */
	private final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
		@Override
		public void onBuffering(boolean b) {
			Log.d("Jordan", "MyPlaybackEventListener: onBuffering");
			// The null checks are needed because onDestroy nulls mViewTimer while player callbacks
			// may still come in.
			if (mViewTimer != null)
				mViewTimer.pause();

		}

		@Override
		public void onPaused() {
			if (mViewTimer != null)
				mViewTimer.pause();
			Log.d("Jordan", "MyPlaybackEventListener: onPaused");

		}

		@Override
		public void onPlaying() {
			if (mViewTimer != null)
				mViewTimer.start();
			mReportText.setVisibility(View.GONE);
			Log.d("Jordan", "MyPlaybackEventListener: onPlaying");

		}

		@Override
		public void onSeekTo(int i) {

			Toast.makeText(getContext(), "Seek is not allowed", Toast.LENGTH_SHORT).show();
			getActivity().onBackPressed();

		}

		@Override
		public void onStopped() {
			Log.d("Jordan", "MyPlaybackEventListener: onStopped");

		}
	}

	/**
	 * Any failure while requesting a rewarded ad is caught and printed, so a load error never
	 * interrupts the calling flow.
	 */
	private void loadRewardAd() {

		try {
			mRewardedVideoAd.loadAd(getString(R.string.admob_reward_ad_unit_id), new AdRequest.Builder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks an interstitial as pending and prefers the rewarded ad. Without one, it requests a
	 * rewarded ad and shows the interstitial directly if loaded, reloading it at once for next
	 * time.
	 */
	private void showAds() {
		mInterstitialPending = true;
		if (mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.show();
		} else {
			loadRewardAd();
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 325 is the request code used in showRewardVideo; only a RESULT_OK return triggers a
		// campaign reload.
		if (requestCode == 325 && resultCode == Activity.RESULT_OK) {
			loadCampaign();
		}
	}

	public interface OnFragmentInteractionListener {
	}

	/**
	 * Appends the given list to sortedViewers, which must already exist, and sorts it by last time
	 * in descending order, newest first.
	 */
	public void addAndSortViewers(ArrayList<ViewerTime> viewers) {

		sortedViewers.addAll(viewers);
		Collections.sort(sortedViewers, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareTime((ViewerTime) o1, (ViewerTime) o2);
			}

			int compareTime(ViewerTime d1, ViewerTime d2) {
				// Arguments are swapped (d2 before d1) to get the descending order.
				return Long.compare(d2.getLasTime_long(), d1.getLasTime_long());
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		Log.d("Jordan", "ViewVideoFragment: onAttach");
		super.onAttach(context);
		// The host activity must implement the empty listener interface; any other host fails fast
		// with a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCampaignKey = getArguments().getString("video_id");
		}
	}

	/**
	 * Binds views, sets up ads and the timer, adds the YouTube fragment and starts player init,
	 * then runs the cooldown check.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_view_video, container, false);


		Log.d("Jordan", "ViewVideoFragment: oncreate");
		mWatchOtherButton = (Button) v.findViewById(R.id.btnWatchOther);
		mCoinRewardText = (TextView) v.findViewById(R.id.txt_coin_reward);
		mTimeRequiredText = (TextView) v.findViewById(R.id.txt_time_required);
		mReportText = (TextView) v.findViewById(R.id.txt_report);
		mNoVideoText = (TextView) v.findViewById(R.id.no_video_detail);
		mMainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);
		mLimitLayout = (RelativeLayout) v.findViewById(R.id.limit_layout);
		mCostTicker = (TickerView) v.findViewById(R.id.cost_ticker);
		mEarnCoinButton = (Button) v.findViewById(R.id.btn_earn_coin);
		mViewsToday = PrefsHelper.getIntPref(PrefsHelper.VIEW_TODAY, 0);

		mContext = getContext();
		MobileAds.initialize(mContext, getString(R.string.admob_app_id));


		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
		mRewardedVideoAd.setRewardedVideoAdListener(this);

		mInterstitialAd = new InterstitialAd(mContext);
		mInterstitialAd.setAdUnitId(getString(R.string.abmob_interstitial_ad_unit_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		loadRewardAd();

		// The dialog must exist before loadCampaign runs, because loadCampaign calls showProgress
		// first.
		mProgressDialog = new ProgressDialog(getContext());
		mWatchOtherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mReportText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReportThanks();
				showRewardVideo(false);
			}
		});

		mEarnCoinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 

				Answers.getInstance().logCustom(new CustomEvent("Earn Coin"));
				startActivity(new Intent(getActivity().getApplicationContext(), RewardVideoAdsActivity.class));
			}
		});

		// Created before any load so that loadCampaign's cancel and the playback listeners have a
		// timer to act on.
		createViewTimer();


		mYouTubeFragment = YouTubePlayerSupportFragment.newInstance();
		getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, mYouTubeFragment).commit();

		mStateListener = new PlayerStateListener();
		mPlaybackListener = new PlaybackListener();
		// On success, stores the player, attaches both listeners and, if a campaign has already
		// loaded, cues its video and arms the timer.
		mInitListener = new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
				mYouTubeReady = false;
				String error = youTubeInitializationResult.toString();
				if (error != null)
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
				Log.d("Jordan", "Youtube init error: " + error);
			}

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

				mYouTubePlayer = youTubePlayer;
				mYouTubePlayer.setPlayerStateChangeListener(mStateListener);
				mYouTubePlayer.setPlaybackEventListener(mPlaybackListener);
				mYouTubeReady = true;

				if (mCampaign != null) {

					mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
					mYouTubePlayer.cueVideo(mCampaign.getVideoId());

					// The int cast happens before the remainder, so reduceRate ranges from -2 to 2
					// and is added, not subtracted, here.
					int reduceRate = (int) System.currentTimeMillis() % 3;
					int timeReq = (mCampaign.getTimeR()) + reduceRate;
					if (mViewTimer == null) {
						createViewTimer();
					}
					mViewTimer.setMillisInFuture(timeReq * 1000);
					mCoinRewardText.setText(String.valueOf((mCampaign.getTimeR()) * FirebaseRemoteConfig.getInstance().getLong("uview_coin_rate") / 100));
					mTimeRequiredText.setText(String.valueOf(timeReq));
				}
				Log.d("Jordan", "Youtube init success: ");
			}
		};
		mYouTubeFragment.initialize(AppConstants.YOUTUBE_API_KEY, mInitListener);





		currentUser = FirebaseAuth.getInstance().getCurrentUser();
		// The async callbacks of this check use viewers, which is assigned below; the assignment
		// finishes before the callback runs on the main thread.
		checkViewLimit();
		MobileAds.initialize(getContext(),
				getString(R.string.admob_app_id));
		mAdView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		loadRewardAd();

		viewers = new ArrayList<ViewerTime>();
		return v;
	}


	/**
	 * When no rewarded ad loads, an already loaded interstitial is shown in its place and reloaded
	 * right away.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

		Answers.getInstance().logCustom(new CustomEvent("View Fragment : onRewardedVideoAdFailedToLoad"));
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	/**
	 * Closing a rewarded ad reloads the campaign and the next rewarded ad; the interstitial
	 * follows only when showAds set mInterstitialPending.
	 */
	@Override
	public void onRewardedVideoAdClosed() {

		Answers.getInstance().logCustom(new CustomEvent("View Fragment: onRewardedVideoAdClosed"));

		loadCampaign();
		loadRewardAd();
		if (mInterstitialAd.isLoaded()) {
			if (mInterstitialPending) {
				mInterstitialAd.show();
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * Credits uview_video_reward coins through the same null-skipping transaction as awardCoins,
	 * but stays on the screen instead of backing out.
	 */
	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Reward the user.
		loadCampaign();
		Toast.makeText(mContext, String.format(getString(R.string.view_success_received), FirebaseRemoteConfig.getInstance().getLong("uview_video_reward")), Toast.LENGTH_SHORT).show();

		Answers.getInstance().logCustom(new CustomEvent("View Fragment : Rewarded Coin"));
		FirebaseRefs.getCoinCurrentAccountRef().runTransaction(new Transaction.Handler() {

			@NonNull
			@Override
			public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
				if (mutableData.getValue() == null) return Transaction.success(mutableData);
				try {
					long currentCoins = (long) mutableData.getValue();
					long newCoins = currentCoins + FirebaseRemoteConfig.getInstance().getLong("uview_video_reward");
					mutableData.setValue(newCoins);
				} catch (ClassCastException e) {
					Log.d("Jordan", getString(R.string.account_error));
				}
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
				Log.d("Jordan", "doTransaction onComplete: " + databaseError);
			}
		});
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	/**
	 * Cancelling and nulling both timers stops any pending onFinish from recording a view or
	 * reloading after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		Log.d("Jordan", "ViewVideoFragment: onDestroy");
		mRewardedVideoAd.destroy(getContext());
		mAdView.destroy();
		if (mViewTimer != null) {
			mViewTimer.cancel();
			mViewTimer = null;
		}
		if (mLimitTimer != null) {
			mLimitTimer.cancel();
			mLimitTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.d("Jordan", "ViewVideoFragment: onDetach");
		super.onDetach();
		mListener = null;
	}

	/**
	 * The views count is saved on each pause, so the value read in onCreateView reflects views
	 * from earlier sessions.
	 */
	@Override
	public void onPause() {
		Log.d("Jordan", "ViewVideoFragment: onPause");
		mRewardedVideoAd.pause(getContext());
		mAdView.pause();
		PrefsHelper.saveIntPref(PrefsHelper.VIEW_TODAY, mViewsToday);
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("Jordan", "ViewVideoFragment: onResume");
		mRewardedVideoAd.resume(getContext());
		mAdView.resume();

		super.onResume();
	}
}
