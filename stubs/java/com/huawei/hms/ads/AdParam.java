// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): an ad request.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
