/*
 * Launches AppActivity under Robolectric and checks what its startup wires up, and supplies the
 * start() and told() helpers that the billing and ad tests import. start() lists two products,
 * clears the billing's static sInstance so the value it reads back must come from this launch, and
 * drives the activity through setup. told() returns the messages logged under the MyGame tag, in
 * order. The backup test finds the agent class by the name the application info declares and
 * inspects its registered helpers by reflection.
 */
package com.lorvirex.monsterhammer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static final String COINS1 = "com.lorvirex.monsterhammer.coins1";

    /**
     * Launches AppActivity as a new process of the app would, with coins1 and coins2 listed in the store,
     * and gives the billing that it started.
     */
    static DobsoftGoogleBilling start() {
        // Listings are static on BillingClient and must precede the launch, because the billing
        // tests expect prices to reach the game as soon as setup returns.
        BillingClient.listProduct(COINS1, "$0.99");
        BillingClient.listProduct("com.lorvirex.monsterhammer.coins2", "$1.99");
        // Cleared first, so the field read back after setup can only have been set during this
        // launch, not left over from an earlier test.
        ReflectionHelpers.setStaticField(DobsoftGoogleBilling.class, "sInstance", null);
        // setup() drives create, start and resume, so onCreate's billing and ad calls have run
        // when it returns.
        Robolectric.buildActivity(AppActivity.class).setup();
        return ReflectionHelpers.getStaticField(DobsoftGoogleBilling.class, "sInstance");
    }

    /** What the game was told, as the engine stand-in logged it. */
    static List<String> told() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyGame")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startConnectsBillingAndLoadsBothAds() {
        DobsoftGoogleBilling billing = start();

        // BillingClient here reports OK synchronously from startConnection, so the private flag
        // can be read without idling the looper.
        assertTrue(ReflectionHelpers.<Boolean>getField(billing, "billingSetupComplete"));
        assertTrue(DobsoftMAXInterstitials.interstitialAvailable());
        assertTrue(DobsoftMAXRewardedVideos.RVavailable());
    }

    @Test
    public void theAppsBackupAgentBacksUpTheGamesPrefs() throws Exception {
        String agentName = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
        assertEquals("com.lorvirex.monsterhammer.GunFuBackup", agentName);

        BackupAgentHelper agent = Robolectric.setupBackupAgent(Class.forName(agentName).asSubclass(BackupAgentHelper.class));

        assertEquals("instantiated", ShadowLog.getLogsForTag("backup").get(0).msg);
        // mHelpers is the dispatcher's private map from key to helper. The agent must register its
        // SharedPreferences helper under "prefs", covering exactly the Cocos2dxPrefsFile group.
        Map<String, Object> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("prefs");
        String[] prefs = ReflectionHelpers.getField(helper, "mPrefGroups");
        assertEquals(Arrays.asList("Cocos2dxPrefsFile"), Arrays.asList(prefs));
    }
}
