// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): load callbacks.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
