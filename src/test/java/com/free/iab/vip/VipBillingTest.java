/*
 * Checks the VIP purchase screens, the unblock dialog and receipt checking against Play Billing
 * with no purchase made and the fixture's local API server. setUp resets the billing, ad and
 * cloud-info singletons, sets the app info and config path, and waits for the cloud plan config
 * before installing AppConfigProvider as the host. The plan and promote screens must list prices
 * and end a purchase without VIP. The unblock dialog must connect a region after a rewarded ad and
 * keep its plans when one SKU's details are missing. A receipt check must accept the echoed nonce
 * and reject any other.
 */
package com.free.iab.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ApiConfig;
import app.config.RequestParams;
import app.core.CoreServiceStateManager;
import app.keys.KeyStore;
import app.lib.base.util.ForegroundState;
import app.locale.ServerSelector;
import app.net.api.ApiCallback;
import app.net.api.ApiTestSupport;
import lib.vpn.base.util.AppInfo;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.compat.selector.ServersFixture;

import cn.iwgang.countdownview.CountdownView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.receipt.ReceiptChecker;
import com.free.iab.vip.receipt.bean.ReceiptResponse;
import com.free.iab.vip.sdk.AdManager;
import com.mideza.cloud.CloudInfoDataManager;
import com.mideza.provider.AppConfigProvider;
import com.obsalor.tahiti.bean.CoreServiceState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.apiserver.ApiServer;

/**
 * The VIP screens against the Play Billing stand-in (nothing paid) and the stand-in API server
 * (region list, cloud plan config, api/check), with the app's own AppConfigProvider as host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class VipBillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServersFixture fixture = new ServersFixture(app);

    @Before
    public void setUp() throws Exception {
        // Clears these singletons in addition to the fixture's, so plans, ads and billing state
        // start fresh.
        ApiTestSupport.reset(CloudInfoDataManager.class, BillingClientLifecycle.class, AdManager.class);
        // No test purchase is set, so each buy flow here ends without a purchase.
        BillingClient.setTestPurchase(null, null);
        ForegroundState.setVip(false);
        // as MyApplication.initConfig does
        AppInfo.configure(12500, "1.2.500", "com.mideza.vpnspace.zentetro", "");
        RequestParams.setConfigPath("api/cloudconfig");
        CloudInfoDataManager.getInstance(app).refresh();
        // The plan config arrives asynchronously, and the screens need it, so the test waits for
        // it.
        ApiTestSupport.await(() -> CloudInfoDataManager.getInstance(app).getCloudInfo() != null);
        AppHolder.setInstance(new AppConfigProvider(app));
    }

    /**
     * Joins the title and price of each attached row with " | "; only rows that have been laid out
     * are included.
     */
    private static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(i > 0 ? " | " : "").append(((TextView) row.findViewById(R.id.plan_title_tv)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.plan_price_tv)).getText());
        }
        return sb.toString();
    }

    @Test
    public void planListShowsStandInPricesAndBuyingEndsUnpaid() {
        ActivityController<TryVipActivity> screen = Robolectric.buildActivity(TryVipActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.get().findViewById(R.id.rv_plan_list);
        // measure(0, 0) uses an unspecified size, and the layout to 1000 by 1000 px attaches both
        // plan rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("VIP Monthly $9.99 | VIP Yearly $27.99", rows(list));

        // The second row is the yearly plan.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(screen.get().isFinishing());
        assertFalse(ForegroundState.isVip());
        // Both subscriptions and purchase updates stay empty, because no purchase went through.
        assertTrue(BillingClientLifecycle.getInstance(app).subscriptions.getValue().isEmpty());
        assertTrue(BillingClientLifecycle.getInstance(app).purchaseUpdateEvent.getValue().isEmpty());
    }

    @Test
    public void promoteScreenOffersTheTrialPlanForADayAndBuyingEndsUnpaid() {
        PromoteVipActivity.launch(app);
        // PromoteVipActivity.launch only records an intent, so the screen is built from that
        // recorded intent.
        ActivityController<PromoteVipActivity> screen =
                Robolectric.buildActivity(PromoteVipActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        PromoteVipActivity promote = screen.get();
        assertEquals("VIP Monthly", ((TextView) promote.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.after_7day_trial) + " $9.99/M",
                ((TextView) promote.findViewById(R.id.plan_detail_tv)).getText().toString());
        long left = ((CountdownView) promote.findViewById(R.id.count_down_v)).getRemainTime();
        // The countdown must be in (23 h, 24 h], that is more than 82800000 ms and at most
        // 86400000 ms.
        assertTrue(left > 23 * 3600_000L && left <= 24 * 3600_000L);

        promote.findViewById(R.id.mt_buy).performClick();
        ShadowLooper.idleMainLooper();

        // The buy flow ends with USER_CANCELED.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED,
                BillingClientLifecycle.getInstance(app).getPurchaseResultLiveData().getValue().getResponseCode());
        assertFalse(promote.isFinishing());
        assertFalse(ForegroundState.isVip());
    }

    @Test
    public void unblockDialogRewardedAdUnlocksAndConnectsTheRegion() {
        fixture.cacheServers();
        // ads run while the VPN is up: the user is connected on a free region
        CoreServiceState connected = new CoreServiceState();
        connected.state = 4;
        CoreServiceStateManager.getInstance(app).stateLiveData.setValue(connected);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdManager.getInstance().init(app);
        // The ads are set up with both the application and the activity.
        AdManager.getInstance().init(activity);

        // false means the region was not connected at once and the unblock dialog was shown.
        assertFalse(VipFlow.connectOrShowDialog(activity, ServerSelector.findCountry(app, "jp-1")));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View tapToConnect = dialog.findViewById(R.id.tap_to_connect_rl);
        assertTrue(tapToConnect.isEnabled());
        // The second subscription slot shows the yearly plan.
        assertEquals("VIP Yearly $27.99", ((TextView) dialog.findViewById(R.id.subs_title_tv_2)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.subs_detail_tv_2)).getText());

        // Tapping connect runs the rewarded ad, which leads to the region connect checked below.
        tapToConnect.performClick();
        ShadowLooper.idleMainLooper();

        List<Intent> starts = shadowOf(app).getAllStartedServices();
        Intent start = starts.get(starts.size() - 1);
        assertEquals("jp-1", start.getStringExtra("extra_key_to_connect_region_uuid"));
        assertEquals("jp-1", ServerSelector.getRegionUuid(app));
        assertFalse(dialog.isShowing());
    }

    /** Outcome of one receipt check: "ok <nonce>" or "error <code>". */
    private String check() {
        String[] outcome = {null};
        ReceiptChecker.verifyReceipt(app, new HashMap<>(), new ApiCallback<ReceiptResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int errCode) {
                outcome[0] = "error " + errCode;
            }

            @Override
            public void onSuccess(ReceiptResponse data) {
                outcome[0] = "ok " + data.getNonce();
            }
        });
        ApiTestSupport.await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void receiptCheckAcceptsTheEchoedNonceAndRejectsAnother() throws Exception {
        // A matching nonce gives "ok" with a 16-character word nonce.
        assertTrue(check().matches("ok \\w{16}"));

        // a reply that carries another nonce (a replayed answer)
        HttpServer replay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        replay.createContext("/", ex -> {
            // The IV goes into the Enciv header and is used to encrypt the body with the API key.
            String iv = "0123456789abcdef";
            byte[] body = ApiServer.encrypt(KeyStore.getApiKey(), "{\"code\":0,\"nonce\":\"AAAAAAAAAAAAAAAA\"}", iv).getBytes();
            ex.getResponseHeaders().set("Enciv", iv);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        replay.start();
        // Points API calls at this server; the fixture's own server is still stopped after the
        // test.
        ApiConfig.defaultRegion = new Pair<>("127.0.0.1", replay.getAddress().getPort());
        try {
            assertEquals("error 2", check());
        } finally {
            // Stops the server at once with no delay, even when the assertion fails.
            replay.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unblockDialogKeepsItsPlansWhenOneSkuHasNoDetails() {
        // Regions are cached first, so jp-1 can be found.
        fixture.cacheServers();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdManager.getInstance().init(app);
        VipFlow.connectOrShowDialog(activity, ServerSelector.findCountry(app, "jp-1"));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // a partial load: the monthly plan's details did not come
        MutableLiveData<Map<String, SkuDetails>> details = (MutableLiveData<Map<String, SkuDetails>>)
                BillingClientLifecycle.getInstance(app).getSkuDetailsLiveData();
        // A copy is changed, and the map held by the LiveData is left as it was.
        Map<String, SkuDetails> partial = new HashMap<>(details.getValue());
        partial.remove("subs_month");
        // setValue on the main thread sends the reduced map to the open dialog's observer straight
        // away.
        details.setValue(partial);

        // The dialog stays open and still shows the yearly price, even though the monthly details
        // are missing.
        assertTrue(dialog.isShowing());
        assertEquals("$27.99", ((TextView) dialog.findViewById(R.id.subs_detail_tv_2)).getText().toString());
    }
}
