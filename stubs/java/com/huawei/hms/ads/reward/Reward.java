// Stand-in for the Huawei HMS ads SDK (an ad service that is not rebuilt here): a granted reward.
package com.huawei.hms.ads.reward;

public class Reward {
    private final int amount;

    Reward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
