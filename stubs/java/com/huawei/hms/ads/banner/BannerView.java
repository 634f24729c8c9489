// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): the banner type the
// app declares a field of.
package com.huawei.hms.ads.banner;

public class BannerView {
}
