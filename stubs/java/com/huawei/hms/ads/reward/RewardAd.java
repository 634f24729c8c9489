// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here). A load succeeds,
// reported InterstitialAd.LOAD_MILLIS later on the main thread; show() reports opened, the reward
// (REWARD_AMOUNT) and closed, and the ad must be loaded again.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

public class RewardAd {
    public static final int REWARD_AMOUNT = 10;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        mainThread.postDelayed(() -> {
            loaded = true;
            listener.onRewardedLoaded();
        }, InterstitialAd.LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        loaded = false;
        mainThread.post(() -> {
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward(REWARD_AMOUNT));
            listener.onRewardAdClosed();
        });
    }
}
