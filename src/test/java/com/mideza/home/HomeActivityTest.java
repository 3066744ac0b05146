/*
 * Drives HomeActivity as a user would, through HomeHost: the local API server, the bound core
 * VpnService, and a main looper pumped in device time. setUp builds and launches the host, which
 * gives the screen 4 s for its waiting view and server list, and tearDown closes it. connect()
 * taps until connected and clears the popups, and most tests start from it. The helpers below read
 * state the way the screen shows it: openDialogs, texts and inDialog look in the newest shown
 * dialogs.
 */
package com.mideza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.core.CoreServiceStateManager;
import app.core.VpnServiceLauncher;
import app.core.shared.net.CoreDefaults;
import app.settings.AppSettings;

import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.compat.moremenu.MoreMenuItemType;
import cloud.zentetro.compat.selector.VPNServerSelectorActivityV5;

import com.balysv.materialripple.MaterialRippleLayout;

import com.free.iab.vip.sdk.AdManager;
import com.mideza.reward.AdLoadingHelper;
import com.mideza.vpnspace.zentetro.R;
import com.obsalor.tahiti.bean.CoreServiceState;

import engine.core.client.state.StateMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.ShadowTunBuilder.class)
public class HomeActivityTest {
    private HomeHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
        host.launch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startShowsDisconnectedScreenWithSmartRegion() {
        assertTrue(host.shown(R.id.default_rl));
        assertFalse(host.shown(R.id.connected_rl));
        assertEquals(host.app.getString(R.string.core_service_state_tips_disconnected), host.text(R.id.connect_info_tv));
        assertEquals(host.app.getString(R.string.SMART), host.text(R.id.country_name_tv));
    }

    @Test
    public void addTimeDialogsDismissWhenNeverShownAndShowTheirButtonsAgain() {
        // dismiss() on a dialog that was never shown must not throw, as can happen during cleanup
        // when the screen is destroyed.
        cloud.zentetro.common.dialog.AddTimeRewardDialog getMore =
                new cloud.zentetro.common.dialog.AddTimeRewardDialog(host.activity);
        getMore.dismiss(); // never shown, e.g. cleanup at destroy
        // Both dialog types must show their countdown text again after a show, dismiss, show
        // cycle.
        for (Dialog d : new Dialog[]{getMore, new RewardAdDialog(host.activity)}) {
            d.show();
            d.dismiss();
            d.show();
            assertTrue(HomeHost.texts(d.getWindow().getDecorView()).contains("Video starting in 5..."));
            d.dismiss();
        }
    }

    @Test
    public void destroyedHomeScreenLeavesNoObserverOnTheAppWideRewardState() {
        // After destroy, the activity must have removed its observer from AdManager's process-wide
        // reward LiveData, which outlives the screen.
        host.controller.pause().stop().destroy();
        assertFalse(AdManager.getInstance().getRewardLoaded().hasObservers());
    }

    @Test
    public void connectGoesThroughConsentAndCoreToConnectedScreen() {
        connect();

        // Exactly one consent request: HomeHost answers it with RESULT_OK and clears the prepare
        // result, so no later connect asks again.
        assertEquals(1, host.consentAsked);
        assertEquals(host.app.getString(R.string.core_service_state_tips_connected), host.text(R.id.connect_info_tv));
        host.run(Duration.ofSeconds(3));
        assertTrue(host.text(R.id.download_tv).endsWith("/s"));
        // After 3 s the speed text ends in "/s", and the remaining time reads as H:MM:SS, for
        // example "1:59:57".
        assertTrue(host.text(R.id.count_down_tv).matches("\\d+:\\d\\d:\\d\\d"));
    }

    @Test
    public void addTimeThroughRewardedAdRaisesRemainingTime() {
        connect();
        long before = AppSettings.getInstance().getDisconnectMillis();

        host.tap(host.view(R.id.add_time_mrl));
        // the dialog's watch-ad button; the rewarded stand-in shows, rewards and closes
        host.tap(HomeHost.inDialog(R.id.negative_rl));
        host.run(Duration.ofSeconds(3));
        View claim = HomeHost.inDialog(R.id.positive_tv);
        if (claim != null) host.tap(claim);

        long added = AppSettings.getInstance().getDisconnectMillis() - before;
        // 2 * 60 * 60000 = 7200000 ms, two hours added to the disconnect time. After that the
        // add-time button is disabled.
        assertEquals(2 * 60 * 60000L, added);
        assertFalse(host.view(R.id.add_time_mrl).isEnabled());
    }

    @Test
    public void disconnectDialogLaterKeepsReconnectRestartsDisconnectStops() {
        connect();

        host.tap(host.view(R.id.disconnect_mrl));
        host.tap(HomeHost.inDialog(R.id.neutral_tv)); // later
        assertTrue(isConnected());

        // A reconnect gives a new connectedAt, which is how the wait below tells the new session
        // from the old one.
        long session = host.service.getData().getConnectedAt();
        host.tap(host.view(R.id.disconnect_mrl));
        host.tap(HomeHost.inDialog(R.id.positive_tv)); // reconnect: a new session
        host.waitFor(() -> isConnected() && host.service.getData().getConnectedAt() != session);

        for (Dialog d : HomeHost.openDialogs()) d.dismiss(); // the add-time popup after connecting
        host.tap(host.view(R.id.disconnect_mrl));
        host.tap(HomeHost.inDialog(R.id.negative_tv)); // disconnect
        host.waitFor(() -> host.shown(R.id.default_rl));
        assertEquals(host.app.getString(R.string.core_service_state_tips_disconnected), host.text(R.id.connect_info_tv));
        // the core's connection report (action 3), and no error dialog
        host.waitFor(() -> !HomeHost.openDialogs().isEmpty());
        assertEquals(1, HomeHost.openDialogs().size());
        assertTrue(HomeHost.texts(last().getWindow().getDecorView()).contains("127.0.0.1"));
    }

    @Test
    public void connectivityTestReachesTheStandInAndFailsWhenItIsStopped() {
        connect();

        host.tap(host.view(R.id.test_connectivity_mrl));
        String title = host.app.getString(R.string.vpn_connect_test_title);
        // The result dialog's texts join as title, then "Connected, N ms", then more, separated by
        // " | ".
        host.waitFor(() -> !HomeHost.openDialogs().isEmpty()
                && HomeHost.texts(last().getWindow().getDecorView())
                        .matches(title + " \\| Connected, \\d+ ms \\| .*"));

        // With the server stopped, the same test must end in the dialog's no-connection text.
        host.server.stop();
        host.tap(host.view(R.id.test_connectivity_mrl));
        String noConnection = host.app.getString(R.string.vpn_connect_test_no_connect);
        host.waitFor(() -> HomeHost.texts(last().getWindow().getDecorView())
                .startsWith(title + " | " + noConnection));
    }

    @Test
    public void ratingIsOfferedOnceConnectedFromTheThirdStart() {
        // setUp's launch plus two relaunches make this the third start, from which the rating
        // dialog is offered once connected.
        host.relaunch();
        host.relaunch();
        connect();

        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RatingDialog));
    }

    @Test
    public void menuSelectorAndVipEntryPointsOpenTheirScreens() {
        host.tap(host.activity.getToolbar().findViewById(R.id.toolbar_right_container_3));
        assertEquals(VPNServerSelectorActivityV5.class.getName(), lastStarted());

        // Counts the open dialogs before tapping, so each VIP entry point is checked to add
        // exactly one dialog.
        int open = HomeHost.openDialogs().size();
        assertTrue(host.shown(R.id.toolbar_right_container_1)); // the free user's VIP entry
        host.tap(host.activity.getToolbar().findViewById(R.id.toolbar_right_container_1));
        assertEquals(open + 1, HomeHost.openDialogs().size()); // the VIP offer
        last().dismiss();

        host.tap(navigationButton(host.activity.getToolbar()));
        ViewGroup list = host.activity.getWindow().getDecorView().findViewById(R.id.menu_left_list_layout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = ((MaterialRippleLayout) list.getChildAt(i).findViewById(R.id.more_item_main_layout)).getChildView();
            // Only the drawer row tagged VIP is tapped. Its ripple layout's child holds the click
            // listener.
            if (item.getTag() == MoreMenuItemType.VIP) host.tap(item);
        }
        assertEquals(open + 1, HomeHost.openDialogs().size());
    }

    @Test
    public void coreErrorCodeShowsItsDialog() {
        connect();
        int dialogs = HomeHost.openDialogs().size();

        // Stopping with MSG_ERROR returns the screen to disconnected and must open a dialog whose
        // text includes the common error message formatted with that code.
        VpnServiceLauncher.stopVpn(host.app, CoreDefaults.MSG_ERROR);
        host.waitFor(() -> host.shown(R.id.default_rl));

        String msg = host.app.getString(R.string.core_service_error_dialog_tips_common, CoreDefaults.MSG_ERROR);
        boolean shown = false;
        for (Dialog d : HomeHost.openDialogs()) {
            shown |= HomeHost.texts(d.getWindow().getDecorView()).contains(msg);
        }
        assertTrue(shown);
        assertTrue(HomeHost.openDialogs().size() > dialogs);
    }

    @Test
    public void stubAdRequestClearsItsLoadingIndicator() {
        connect();
        AdLoadingHelper.requestStubWithLoading();
        host.run(Duration.ofSeconds(1));

        // One second of device time is enough for the stub request to clear the loading indicator.
        assertFalse(HomeActivity.getInstance().isShowLoading());
    }

    /** Taps connect as a user would until the connected screen shows (the first tap asks consent). */
    private void connect() {
        // The first tap asks for VPN consent, and pumping accepts it. Any dialog is closed, and
        // the second tap is needed only if that first tap did not connect.
        host.tap(host.view(R.id.connect_btn_mrl));
        host.run(Duration.ofSeconds(2));
        for (Dialog d : HomeHost.openDialogs()) d.dismiss();
        if (!isConnected()) {
            host.tap(host.view(R.id.connect_btn_mrl));
        }
        host.waitFor(() -> host.shown(R.id.connected_rl));
        // Closes the popups opened after connecting, such as add-time, so the test starts from the
        // bare connected screen.
        for (Dialog d : HomeHost.openDialogs()) d.dismiss();
    }

    private boolean isConnected() {
        CoreServiceState s = CoreServiceStateManager.getInstance(host.app).getState().getValue();
        // The state LiveData may hold null before the core reports, and that counts as not
        // connected.
        return s != null && StateMapper.isConnected(s.getState());
    }

    private static Dialog last() {
        java.util.List<Dialog> open = HomeHost.openDialogs();
        // Returns the newest open dialog; with no dialog open, get(-1) throws.
        return open.get(open.size() - 1);
    }

    private String lastStarted() {
        // Class name of the newest started screen that HomeHost kept in started.
        return host.started.get(host.started.size() - 1).getComponent().getClassName();
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation (drawer) button is its ImageButton child; if there is none,
            // the test fails with an AssertionError.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }
}
