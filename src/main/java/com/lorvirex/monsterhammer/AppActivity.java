/*
 * Hosts the game. It loads the native MyGame library when the class loads, and on create it starts
 * billing and creates one interstitial and one rewarded ad helper. The public methods only forward
 * to the private native callbacks, so Java code outside this class can reach them.
 */
package com.lorvirex.monsterhammer;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {
    static {
        // This runs at class load, before onCreate, so the library is in place before any native
        // method can be called.
        System.loadLibrary("MyGame");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DobsoftGoogleBilling.getInstance(this, getApplication());
        new DobsoftMAXInterstitials().createInterstitialAd(this);
        new DobsoftMAXRewardedVideos().createRewardedAd(this);
    }

    public void iapResponsePublic() {
        iapResponse();
    }

    public void passPricePublic(String productId, String price) {
        passPrice(productId, price);
    }

    public void productBoughtPublic(String productId) {
        productBought(productId);
    }

    private native void iapResponse();

    private native void passPrice(String productId, String price);

    private native void productBought(String productId);
}
