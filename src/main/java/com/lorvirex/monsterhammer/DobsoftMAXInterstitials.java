/*
 * Loads and shows one AppLovin MAX interstitial and reports results to native code through
 * didDismissAd and interFailedToShow. createInterstitialAd must run first because it sets the
 * static me that every static entry point reads. Until it has run, those entry points return early
 * or return false. The ad reloads after it is hidden or fails to display, and a failed load
 * retries after 3 seconds.
 */
package com.lorvirex.monsterhammer;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class DobsoftMAXInterstitials implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;
    Activity m_pParent;
    static DobsoftMAXInterstitials me;

    public void createInterstitialAd(Activity pParent){
        interstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", pParent);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();

        me = this;
        m_pParent = pParent;
    }

    /**
     * Runs on the UI thread. If no ad is ready, didDismissAd is called at once, so the native side
     * carries on as if an ad had closed.
     */
    public static void showInterstitial(){
        if(me == null) {
            return;
        }

        me.m_pParent.runOnUiThread(new Runnable() {
            public void run() {
                if(me.interstitialAd.isReady()) {
                    me.interstitialAd.showAd();
                } else {
                    me.didDismissAd();
                }
            }
        });
    }

    /**
     * Skips loading when an ad is already ready.
     */
    public static void loadInterstitial(){
        if(me == null) {
            return;
        }

        if(!me.interstitialAd.isReady()) {
            me.interstitialAd.loadAd();
        }
    }

    public void onAdLoaded(MaxAd ad) {

    }

    public native void interFailedToShow();

    /**
     * A click is reported to native code as a dismissal.
     */
    public void onAdClicked(MaxAd ad) {
        didDismissAd();
    }

    public native void didDismissAd();

    /**
     * Retries every 3000 ms with no limit and no growing delay, for as long as loads keep failing.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Retry loading after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, 3000);
    }

    public void onAdDisplayed(MaxAd ad) {

    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        interstitialAd.loadAd();
        interFailedToShow();
    }

    /**
     * Reloads first so the next ad can load, then tells native code the ad closed.
     */
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
        didDismissAd();
    }

    public static boolean interstitialAvailable() {
        if(me == null) {
            return false;
        }
        return me.interstitialAd.isReady();
    }
}
