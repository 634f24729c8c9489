// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): the rewarded video type
// the app declares a field of.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
