/* Stand-in for the Huawei HMS ads SDK, not its code: a reward made from the network name. */
package com.huawei.hms.ads.reward;

public class Reward {
    public int getAmount() {
        return 1;
    }

    public String getName() {
        return "huawei reward";
    }
}
