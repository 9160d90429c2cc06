/*
 * Runs one rewarded ad and reports whether it paid out. The ad SDK's listener callbacks drive the
 * flow: loading leads to showing, a reward credits coins and sets RESULT_OK, and either closing
 * the ad or failing to load it finishes the screen. The lifecycle overrides pass resume, pause and
 * destroy on to the ad instance.
 */
package com.app.mblazan.organicbooster;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.app.mblazan.organicbooster.util2.CoinAward;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Loads a rewarded video ad and shows it; the reward adds uview_video_reward coins and sets
 * RESULT_OK. Closes when the ad closes or fails to load.
 */
public class RewardVideoAdsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the ads SDK with the app id before the rewarded ad instance is requested.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // Loading is asynchronous; the callbacks below carry the flow from here.
        rewardedVideoAd.loadAd(getString(R.string.admob_reward_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it has loaded, with no user action.
        rewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Read at reward time, so the current Remote Config value is used, 50 by default.
        long reward = FirebaseRemoteConfig.getInstance().getLong("uview_video_reward");
        CoinAward.add(reward);
        Toast.makeText(getApplicationContext(), String.format(getString(R.string.view_success_received), reward), Toast.LENGTH_SHORT).show();
        // Without this call the result stays RESULT_CANCELED, the Activity default, so the caller
        // can tell an ad closed early from a rewarded one.
        setResult(RESULT_OK);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing after a reward returns RESULT_OK; closing without one returns the default
        // result.
        finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // With nothing to show, the screen finishes with the default result.
        finish();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    protected void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
