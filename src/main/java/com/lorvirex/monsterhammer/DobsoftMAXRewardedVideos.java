/*
 * Loads and shows one AppLovin MAX rewarded ad and reports results to native code through
 * watchedRV and RVfailed. createRewardedAd must run first because it sets the static me used by
 * showRV and RVavailable. showRV records the placement name, and onUserRewarded hands that same
 * name back to native code. The ad reloads after it is hidden or fails to display, and a failed
 * load retries after 3 seconds.
 */
package com.lorvirex.monsterhammer;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class DobsoftMAXRewardedVideos implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    Activity m_pParent;
    static DobsoftMAXRewardedVideos me;

    void createRewardedAd(Activity pParent){

        rewardedAd = MaxRewardedAd.getInstance( "YOUR_APPLOVIN_REWARDED_AD_UNIT_ID", pParent );
        rewardedAd.setListener( this );
        rewardedAd.loadAd();

        me = this;
        m_pParent = pParent;
    }

    /**
     * Written by showRV and read in onUserRewarded. A second showRV before the reward arrives
     * replaces it.
     */
    private String currentPlacement;
    /**
     * Unlike RVavailable, this dereferences me without a null check, so createRewardedAd must
     * already have run. If no ad is ready, RVfailed is called on the UI thread.
     */
    public static void showRV(final String placementName){
        me.currentPlacement = placementName;

        me.m_pParent.runOnUiThread(new Runnable() {
            public void run() {
                if(me.rewardedAd.isReady()) {
                    me.rewardedAd.showAd(placementName);
                } else {
                    me.RVfailed();
                }
            }
        });
    }

    public static boolean RVavailable(){
        if(me == null) {
            return false;
        }
        return me.rewardedAd.isReady();
    }

    public void onAdLoaded(MaxAd ad) {

    }

    /**
     * Retries every 3000 ms with no limit for as long as loads keep failing.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Retry loading after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, 3000);
    }

    public void onAdDisplayed(MaxAd ad) {

    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        rewardedAd.loadAd();
        RVfailed();
    }

    /**
     * Hiding only reloads. The reward is reported only through onUserRewarded, so closing early
     * reports nothing.
     */
    public void onAdHidden(MaxAd ad) {
        rewardedAd.loadAd();
    }

    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Passes the placement recorded by the latest showRV.
     */
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        watchedRV(currentPlacement);
    }


    private native void watchedRV(String placement);
    public native void RVfailed();

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }
}
