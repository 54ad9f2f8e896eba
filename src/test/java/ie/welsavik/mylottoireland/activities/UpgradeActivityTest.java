/*
 * Runs the remove-ads purchase from the upgrade screen against BillingClient, whose purchase flow
 * ends cancelled unless the test has added a purchase of the product. It then starts the app again
 * from LoadingActivity to check that the saved-lines limit and the PRO flag hold.
 */
package ie.welsavik.mylottoireland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import lottery.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * BillingClient keeps owned purchases in a static list, so clearing it stops one test's
     * purchase from being owned in the next.
     */
    @After
    public void ownNothing() {
        BillingClient.clearPurchases();
    }

    /** Opens Upgrade from the home menu, lets the store answer, and taps Buy. */
    private void buyFromHome() throws Exception {
        MainFragmentActivity main = AppDriver.openMainScreen();
        AppDriver.openFromHome(main, R.id.menu_item_upgrade, -1);
        Intent started = AppDriver.nextStarted(main, 1000);
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        Activity upgrade = AppDriver.launch(started);
        // BillingClient posts its connection and product answers to the main looper; idling runs
        // them before Buy is tapped.
        AppDriver.idle();
        upgrade.findViewById(R.id.remove_ads).performClick();
        // Runs the posted purchase result and any acknowledgement answer, so the toast and prefs
        // checked below are set.
        AppDriver.idle();
    }

    /** Starts the app from the launcher, as the next start after the purchase flow. */
    private void startApp() throws Exception {
        Activity splash = AppDriver.launch(new Intent(context, LoadingActivity.class));
        assertNotNull(AppDriver.nextStarted(splash, 90000));
    }

    @Test
    public void buyingWithoutPaymentAndStartingAgainKeepTheFreeLimits() throws Exception {
        buyFromHome();
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(5, AppPrefs.getSavedLines(context));
        assertFalse(AppPrefs.isProVersion(context));

        startApp();
        assertEquals(5, AppPrefs.getSavedLines(context));
        assertFalse(AppPrefs.isProVersion(context));
    }

    @Test
    public void aPurchaseRaisesTheLimitsAndTheNextStartTurnsProOn() throws Exception {
        // launchBillingFlow returns only owned purchases of the product asked for, so this id must
        // match the one the upgrade screen buys.
        Purchase purchase = BillingClient.addPurchase("ie_pro_purchase_1.99");
        buyFromHome();
        assertEquals("Welcome to PRO!", ShadowToast.getTextOfLatestToast());
        assertEquals(50, AppPrefs.getSavedLines(context));
        // The acknowledgement found this purchase by its token.
        assertTrue(purchase.isAcknowledged());

        startApp();
        assertTrue(AppPrefs.isProVersion(context));
    }
}
