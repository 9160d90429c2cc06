// Stand-in for the AdMob SDK (an ad service; plain stand-in): initialization and rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.TestRewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call, unlike the SDK's singleton.
        return new TestRewardedVideoAd();
    }
}
