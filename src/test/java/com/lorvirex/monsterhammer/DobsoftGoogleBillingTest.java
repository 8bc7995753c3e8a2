/*
 * Drives DobsoftGoogleBilling through BillingClient and checks, via told(), what the game hears:
 * prices on start, productBought after a paid purchase is consumed, iapResponse when nothing is
 * bought, and prices again after each reconnect. @Before launches a fresh activity for each test.
 * Each test then clears the log before acting, so start-up prices don't mix into its expected
 * list.
 */
package com.lorvirex.monsterhammer;

import static android.os.Looper.getMainLooper;
import static com.lorvirex.monsterhammer.AppActivityTest.COINS1;
import static com.lorvirex.monsterhammer.AppActivityTest.start;
import static com.lorvirex.monsterhammer.AppActivityTest.told;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DobsoftGoogleBillingTest {
    /**
     * List equality compares positions, so the prices must arrive in coins1, coins2 order.
     */
    private static final List<String> PRICES = Arrays.asList(
            "passPrice " + COINS1 + " $0.99", "passPrice com.lorvirex.monsterhammer.coins2 $1.99");

    private DobsoftGoogleBilling billing;

    @Before
    public void startTheApp() {
        billing = start();
    }

    @Test
    public void startingTellsTheGameThePricesOfTheListedProducts() {
        assertEquals(PRICES, told());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndBought() {
        ShadowLog.clear();
        // Without this, BillingClient ends the flow with USER_CANCELED. Paying issues a fresh
        // token, which consumeAsync accepts once.
        BillingClient.payNextPurchase();
        billing.buyProduct(COINS1);

        assertEquals(Collections.singletonList("productBought " + COINS1), told());
    }

    @Test
    public void anUnpaidOrUnlistedPurchaseBuysNothing() {
        ShadowLog.clear();
        billing.buyProduct(COINS1);
        // coins3 was never listed, so the store has no details for it.
        billing.buyProduct("com.lorvirex.monsterhammer.coins3");

        assertEquals(Collections.singletonList("iapResponse"), told());
    }

    @Test
    public void aPurchaseTheStoreNeverIssuedFailsToConsume() {
        ShadowLog.clear();
        // This token was never issued, so consumeAsync answers ITEM_NOT_OWNED and no productBought
        // is logged.
        billing.handlePurchase(new Purchase(COINS1, "not-issued"));

        assertEquals(Collections.singletonList("iapResponse"), told());
    }

    @Test
    public void aDroppedConnectionIsRetriedWithADelayDoublingUpTo15Minutes() {
        long delay = 1000;
        // Twelve drops carry the doubling past its cap: 1 s, 2 s, and so on up to 512 s, then 1024
        // s is clipped to 900 s for the last two drops.
        for (int drop = 0; drop < 12; drop++) {
            ShadowLog.clear();
            billing.mBillingClient.dropConnection();
            // Idling one millisecond short shows the retry is not early; the next millisecond
            // shows it fires exactly at the delay and re-queries prices.
            shadowOf(getMainLooper()).idleFor(delay - 1, MILLISECONDS);
            assertEquals(Collections.emptyList(), told());
            shadowOf(getMainLooper()).idleFor(1, MILLISECONDS);
            assertEquals(PRICES, told());
            delay = Math.min(delay * 2, 15 * 60 * 1000);
        }
    }
}
