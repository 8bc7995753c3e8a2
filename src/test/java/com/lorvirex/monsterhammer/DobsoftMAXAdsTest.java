/*
 * Checks the interstitial and rewarded ad helpers against MaxInterstitialAd, whose loads fill or
 * fail according to a static noFill flag and whose shows play through synchronously. Each test
 * sets fill before launching, so the loads made during onCreate succeed or fail as chosen. It then
 * clears the log, so only the test's own messages are compared. noFill is static and outlives a
 * test, so @After turns fill back on. Looper time is advanced by hand to reach the retry that a
 * failed load schedules.
 */
package com.lorvirex.monsterhammer;

import static android.os.Looper.getMainLooper;
import static com.lorvirex.monsterhammer.AppActivityTest.start;
import static com.lorvirex.monsterhammer.AppActivityTest.told;
import static com.lorvirex.monsterhammer.DobsoftMAXInterstitials.interstitialAvailable;
import static com.lorvirex.monsterhammer.DobsoftMAXInterstitials.loadInterstitial;
import static com.lorvirex.monsterhammer.DobsoftMAXInterstitials.showInterstitial;
import static com.lorvirex.monsterhammer.DobsoftMAXRewardedVideos.RVavailable;
import static com.lorvirex.monsterhammer.DobsoftMAXRewardedVideos.showRV;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DobsoftMAXAdsTest {
    private static void startWithFill(boolean fill) {
        MaxInterstitialAd.setNoFill(!fill);
        start();
        ShadowLog.clear();
    }

    @After
    public void fillAgain() {
        MaxInterstitialAd.setNoFill(false);
    }

    @Test
    public void anInterstitialIsShownDismissedAndTheNextLoaded() {
        startWithFill(true);
        // The ad plays through at once. Once it is hidden the helper loads again, and since fill
        // is on another ad is ready.
        showInterstitial();

        assertEquals(Collections.singletonList("didDismissAd"), told());
        assertTrue(interstitialAvailable());
    }

    @Test
    public void aRewardedVideoRewardsItsPlacementAndTheNextIsLoaded() {
        startWithFill(true);
        // onUserRewarded fires inside showAd, so the reward message carries the placement string
        // passed here.
        showRV("double_coins");

        assertEquals(Collections.singletonList("watchedRV double_coins"), told());
        assertTrue(RVavailable());
    }

    @Test
    public void withNoFillShowsFailAtOnceAndLoadsAreRetriedAfter3s() {
        startWithFill(false);
        assertFalse(interstitialAvailable());
        // No ad is ready, so both shows fail at once: the interstitial helper still reports
        // didDismissAd, while the rewarded one reports RVfailed.
        showInterstitial();
        showRV("double_coins");
        assertEquals(Arrays.asList("didDismissAd", "RVfailed"), told());

        // the loads failed while the activity came up, a few ms of the looper's clock ago
        MaxInterstitialAd.setNoFill(false);
        // 2900 ms leaves the 3000 ms retry a few ms away. The next 100 ms passes it, and with fill
        // now on both retried loads succeed.
        shadowOf(getMainLooper()).idleFor(2900, MILLISECONDS);
        assertFalse(RVavailable());
        shadowOf(getMainLooper()).idleFor(100, MILLISECONDS);
        assertTrue(interstitialAvailable() && RVavailable());
    }

    @Test
    public void loadInterstitialLoadsWhenNoneIsReady() {
        startWithFill(false);
        // Fill comes on only after start, and the scheduled retry needs looper time, so any ready
        // ad must come from this direct load.
        MaxInterstitialAd.setNoFill(false);
        loadInterstitial();

        assertTrue(interstitialAvailable());
    }

    @Test
    public void displayFailuresAndClicksTellTheGameAndFailuresLoadAgain() {
        startWithFill(false);
        MaxInterstitialAd.setNoFill(false);
        // The listener methods are called directly on the static me instances; the null ad and
        // error are enough because only messages and readiness are checked.
        DobsoftMAXInterstitials.me.onAdDisplayFailed(null, null);
        DobsoftMAXRewardedVideos.me.onAdDisplayFailed(null, null);
        DobsoftMAXInterstitials.me.onAdClicked(null);

        assertEquals(Arrays.asList("interFailedToShow", "RVfailed", "didDismissAd"), told());
        // Fill is on, so the reloads that follow the display failures make both ads ready at once.
        assertTrue(interstitialAvailable() && RVavailable());
    }
}
