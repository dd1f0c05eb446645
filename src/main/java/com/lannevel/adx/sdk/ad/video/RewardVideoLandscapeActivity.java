package com.lannevel.adx.sdk.ad.video;

/**
 * The reward video for landscape ads (orientation 0); the manifest fixes it to landscape.
 */
public class RewardVideoLandscapeActivity extends RewardVideoActivity {
}
