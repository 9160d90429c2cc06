// Stand-in for the AdMob SDK (an ad service; plain stand-in): the reward a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
