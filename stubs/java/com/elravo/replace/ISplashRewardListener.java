/* Stand-in for the Noah ad SDK (com.elravo), not its code: handed to SplashAd.AdListener.onAdReward (no members used). */
package com.elravo.replace;

public interface ISplashRewardListener {
}
