// Stand-in for AppLovin MAX's interstitial and rewarded ads (AppLovin's ad service is not
// rebuilt): every load fills unless a test's own call says the network has no fill; showing a
// ready ad plays it through, rewarding the user of a rewarded ad.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxRewardedAdListener

open class MaxInterstitialAd(private val adUnitId: String, activity: Activity) {
  private var listener: MaxAdListener? = null
  private var ready = false

  fun setListener(listener: MaxAdListener) {
    this.listener = listener
  }

  fun isReady() = ready

  fun loadAd() {
    ready = !noFill
    // Reports at once on the caller's thread. MAX reports a load later, asynchronously.
    if (ready) listener!!.onAdLoaded(null) else listener!!.onAdLoadFailed(adUnitId, null)
  }

  @JvmOverloads
  fun showAd(placement: String? = null) {
    val listener = listener!!
    if (!ready) return listener.onAdDisplayFailed(null, null)
    ready = false
    listener.onAdDisplayed(null)
    if (listener is MaxRewardedAdListener) {
      listener.onRewardedVideoStarted(null)
      listener.onRewardedVideoCompleted(null)
      listener.onUserRewarded(null, null)
    }
    listener.onAdHidden(null)
  }

  companion object {
    private var noFill = false

    /** A test's own call: whether the ad network has no fill. */
    @JvmStatic fun setNoFill(none: Boolean) {
      noFill = none
    }
  }
}

class MaxRewardedAd private constructor(adUnitId: String, activity: Activity) : MaxInterstitialAd(adUnitId, activity) {
  companion object {
    @JvmStatic fun getInstance(adUnitId: String, activity: Activity) = MaxRewardedAd(adUnitId, activity)
  }
}
