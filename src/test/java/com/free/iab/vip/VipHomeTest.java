/*
 * Runs the whole app through HomeHost with a purchase preset on the BillingClient, and checks that
 * the app turns VIP only when the local ApiServer has the same sku and token registered. Each test
 * sets the purchase before it builds and launches HomeHost. tearDown clears that purchase and both
 * ForegroundState flags, because they are static and would otherwise carry VIP into the next test.
 * HomeHost.waitFor pumps the main looper in 20 ms steps until its condition holds, and fails with
 * "timed out" after 1500 steps.
 */
package com.free.iab.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.lib.base.util.ForegroundState;
import app.locale.ServerSelector;

import com.android.billingclient.api.BillingClient;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.mideza.home.HomeHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

/**
 * The whole app (HomeHost) with a purchase that the test itself gives the Play Billing stand-in:
 * the home screen registers it, and the app turns VIP when the stand-in API server's api/check knows
 * the receipt (a test registers it there too), and stays free when it does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.ShadowTunBuilder.class)
public class VipHomeTest {
    private HomeHost host;

    @After
    public void tearDown() {
        // Destroys the home screen, stops the server and drops the process-wide singletons, so the
        // next test's Application builds fresh ones.
        host.stop();
        BillingClient.setTestPurchase(null, null);
        ForegroundState.setVip(false);
        ForegroundState.setPremium(false);
    }

    @Test
    public void purchaseSetByTheTestMakesTheAppVip() throws Exception {
        // The sku and token here must equal the pair registered on the server below, or api/check
        // does not know the receipt.
        BillingClient.setTestPurchase("subs_year", "token-1");
        host = new HomeHost();
        // Registered before launch, so the server already knows the receipt when the home screen
        // sends it.
        host.server.registerPurchase("subs_year", "token-1");
        host.launch();
        host.waitFor(ForegroundState::isVip);

        // Once VIP, the add-time button and the VIP tips banner are gone from the home screen.
        assertFalse(host.shown(R.id.add_time_mrl));
        assertFalse(host.shown(R.id.rl_vip_tips_container));
        // the VIP button now opens "My plan"
        host.tap(host.activity.getToolbar().findViewById(R.id.toolbar_right_container_1));
        // host.started keeps, newest last, every started activity that is neither HomeActivity nor
        // the VPN consent screen.
        Intent page = host.started.get(host.started.size() - 1);
        assertEquals(VipActivityV3.class.getName(), page.getComponent().getClassName());
        // Robolectric does not open the started page by itself, so the test builds it from the
        // captured intent and idles the looper so its texts are filled.
        VipActivityV3 plan = Robolectric.buildActivity(VipActivityV3.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(host.app.getString(R.string.vip_my_plan_1),
                ((TextView) plan.findViewById(R.id.tv_subs_title_format)).getText().toString());
        assertEquals("VIP Yearly", ((TextView) plan.findViewById(R.id.tv_subs_status)).getText().toString());
        // The expected text is today plus one year in the default locale's long date style,
        // computed when the assertion runs.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(Date.from(ZonedDateTime.now().plusYears(1).toInstant())),
                ((TextView) plan.findViewById(R.id.tv_start_time)).getText().toString());
        // a locked region connects without the unblock dialog, for the VIP session length
        assertTrue(VipFlow.connectOrShowDialog(host.activity, ServerSelector.findCountry(host.app, "gb-1")));
        List<Intent> starts = shadowOf(host.app).getAllStartedServices();
        Intent start = starts.get(starts.size() - 1);
        assertEquals("gb-1", start.getStringExtra("extra_key_to_connect_region_uuid"));
        // 7 * 24 * 3600 = 604800 seconds, one week, is the session length the connect request
        // carries for a VIP.
        assertEquals(7 * 24 * 3600, start.getIntExtra("extra_key_to_connect_limited_seconds", 0));
    }

    @Test
    public void purchaseTheStandInDoesNotKnowLeavesTheAppFree() throws Exception {
        // token-2 is never registered on the server, so api/check does not know this receipt.
        BillingClient.setTestPurchase("subs_year", "token-2");
        host = new HomeHost();
        host.launch();
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(host.app);
        // Waits until the billing lifecycle has published its subscription list, that is, until
        // the check has answered.
        host.waitFor(() -> billing.subscriptions.getValue() != null);

        assertFalse(billing.subscriptions.getValue().get(0).verified);
        assertFalse(ForegroundState.isVip());
    }
}
