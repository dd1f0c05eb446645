package com.lannevel.union.sdk.entity;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT 激励视频监听。rewardAd 在监听创建时即生成，加载前由 loader 挂上 SDK 广告对象；clickReported 保证下载开始只报一次。
 */
public abstract class RewardAdListener implements RewardVideoADListener {
    /**
     * Every instance starts with a null AdInfo and its source fixed as "gdt".
     */
    public BiddingRewardVideoAd rewardAd = new BiddingRewardVideoAd((AdInfo) null, "gdt");
    public boolean clickReported;
}
