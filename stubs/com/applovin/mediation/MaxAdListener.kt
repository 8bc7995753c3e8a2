// Stand-in for AppLovin MAX's ad types and listeners (the SDK without its servers never fills an
// ad, so the ads are stood in for in ads/MaxInterstitialAd.kt). MaxAd, MaxError and MaxReward
// carry nothing: no member of theirs is called.
package com.applovin.mediation

interface MaxAd

interface MaxError

interface MaxReward

interface MaxAdListener {
  fun onAdLoaded(ad: MaxAd?)
  fun onAdDisplayed(ad: MaxAd?)
  fun onAdHidden(ad: MaxAd?)
  fun onAdClicked(ad: MaxAd?)
  fun onAdLoadFailed(adUnitId: String, error: MaxError?)
  fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?)
}

interface MaxRewardedAdListener : MaxAdListener {
  fun onUserRewarded(ad: MaxAd?, reward: MaxReward?)
  fun onRewardedVideoStarted(ad: MaxAd?)
  fun onRewardedVideoCompleted(ad: MaxAd?)
}
