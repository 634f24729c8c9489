// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): nothing to set up.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
