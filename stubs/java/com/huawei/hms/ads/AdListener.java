// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): the interstitial
// callbacks the app overrides.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
