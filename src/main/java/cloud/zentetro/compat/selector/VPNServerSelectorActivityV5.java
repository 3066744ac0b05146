/*
 * Shows a two-column grid of VPN regions with a "smart" entry first and a tile for the current
 * region, and starts a connection when the user picks one. onCreate leaves early through
 * finishIfBusy. Otherwise it builds the views, binds the view model and EventBus, loads the list
 * and acts on the launch intent. refreshServers reads server groups, puts smart in front and
 * passes the list to ServerSelectorViewModel; the view model's allServers update feeds
 * ServerListAdapter and selectCurrentServer. Grid taps come back through onSelected, a ServerGroup
 * event reloads the list, and the toolbar button asks ServerManager for fresh data.
 */
package cloud.zentetro.compat.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.ConfirmDialogListener;
import cloud.zentetro.compat.base.ToolbarBaseActivityWrapIronSrc;
import cloud.zentetro.compat.vpn.ServerSelectCallback;

import com.free.iab.vip.VipFlow;
import com.free.iab.vip.sdk.AdManager;
import com.obsalor.tahiti.bean.CoreServiceState;

import core.util.ActivityLauncher;
import lib.vpn.base.util.Logger;
import app.lib.base.util.ToastUtil;
import app.net.api.NoOpApiCallback;
import app.net.api.model.ApiResponse;
import com.obsalor.tahiti.bean.ServerGroup;
import app.common.model.ServerItem;
import app.region.FlagManager;
import app.locale.ServerSelector;
import app.cloud.reload.ServerManager;
import app.stats.events.ConnectEvents;
import lib.vpn.compat.R;
import app.compat.ad.DialogPresenter;
import app.config.colors.ButtonTheme;
import app.ui.GridSpacingItemDecoration;
import app.vpn.core.VpnController;

import app.core.CoreServiceStateManager;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VPN server selector
 */

public class VPNServerSelectorActivityV5 extends ToolbarBaseActivityWrapIronSrc implements ServerSelectCallback {

    private RecyclerView serverList = null;
    /**
     * Set in onCreate before initView. While it is null, refreshServers adds no smart entry and
     * the tile uses plain region names.
     */
    private FlagManager regionResources = null;
    private ImageView countryFlag;
    private TextView countryName;
    private ImageView countryArrow;
    private TextView freeBadge;
    /**
     * Created in initEvent. It stays null when onCreate ends early through finishIfBusy.
     */
    private ServerSelectorViewModel serverViewModel = null;
    private ServerListAdapter serverAdapter = null;

    // handle action intent
    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        // Runs after refreshServers, so connectSelected already finds the VIP list filled. Only
        // the two actions below do anything; any other action is ignored.
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            return;
        }
        if(":action_refresh_s".equals(action)){
            fetchLatestServers();
        } else if (":action_show_b_s".equals(action)) {
            connectSelected();
        }
    }
    public static void startFromActivity(@NonNull Activity activity, @Nullable String intentAction) {
        Intent serverIntent = new Intent(activity, VPNServerSelectorActivityV5.class);
        // The action is set only when it is non-empty, so a launch without one just shows the
        // grid.
        if(!TextUtils.isEmpty(intentAction)) {
            serverIntent.setAction(intentAction);
        }
        ActivityLauncher.startActivity(activity, serverIntent);
    }
    public static void startFromContext(@NonNull Context context, @Nullable String intentAction) {
        // Same as startFromActivity, for callers that hold only a Context.
        Intent serverIntent = new Intent(context, VPNServerSelectorActivityV5.class);
        if(!TextUtils.isEmpty(intentAction)) {
            serverIntent.setAction(intentAction);
        }
        ActivityLauncher.startActivityFromContext(context, serverIntent);
    }
    /**
     * Returns true when setup should go on. When a state is known and VpnController.isBusy
     * reports true, the activity is finished and false is returned. A null state lets setup
     * continue.
     */
    private boolean finishIfBusy() {
        // check the connect state
        CoreServiceStateManager manager = CoreServiceStateManager.getInstance(this);
        // Reads the current value without observing it; null means no state has been published
        // yet, and setup goes on.
        CoreServiceState state = manager.getState().getValue();
        if(state != null) {
            boolean isBusy = VpnController.isBusy(getApplicationContext(), state.getState(), true);
            if(isBusy) {
                this.finish();
                return false;
            }
        }
        return true;
    }
    private void initEvent() {
        // The view model is scoped to this activity through ViewModelProvider, so its lists
        // outlive configuration changes.
        serverViewModel = new ViewModelProvider(this).get(ServerSelectorViewModel.class);
        // Each new full list rebinds the grid and points the top tile and scroll position at the
        // current server. LiveData delivers it only while the activity is at least started.
        serverViewModel.getAllServers().observe(this, servers -> {
            serverAdapter.setServers(servers);
            selectCurrentServer(servers);
        });
        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // call back always set to ourself
        serverAdapter.setServerListener(this);
    }
    private void initView() {
        setTitle(R.string.select_region);

        // country selected tile
        countryFlag = (ImageView) findViewById(R.id.country_flag_iv);
        countryName = (TextView) findViewById(R.id.country_name_tv);
        countryArrow = (ImageView) findViewById(R.id.country_right_iv);
        freeBadge = (TextView) findViewById(R.id.region_free_tv);

        // country list
        serverList = (RecyclerView) findViewById(R.id.select_servers_list_rv);
        // Two columns; the span count of 2 is passed to GridSpacingItemDecoration as well.
        GridLayoutManager listLayout = new GridLayoutManager(this, 2);
        serverList.setLayoutManager(listLayout);

        // Must exist before initEvent, which sets its listener and feeds it lists.
        serverAdapter = new ServerListAdapter(this);
        serverList.addItemDecoration(new GridSpacingItemDecoration(this, 2, 5, 5));
        serverList.setAdapter(serverAdapter);

        setToolBarRightImage1(R.drawable.ic_refresh, getResources().getColor(ButtonTheme.getSuccessColor()));
        // The refresh button shares fetchLatestServers with the ":action_refresh_s" launch action.
        setOnClickRight1Listener(v -> {
            fetchLatestServers();
        });
    }

    private void refreshServers() {
        // getServerGroups must return a mutable list, because smart is inserted into it at index
        // 0.
        List<VPNServerCountry> serverList = ServerSelector.getServerGroups(this);
        // add Smart option at the first location
        if(serverList != null && regionResources != null) {
            VPNServerCountry smartServer = new VPNServerCountry();
            // Smart's display name is FlagManager's name for "SMART". Its uuid "smart" is the
            // value the adapter and showServer test for.
            smartServer.setRegionName(regionResources.getCountryName("SMART"));
            smartServer.setRegionCode("SMART");
            smartServer.setRegionUuid("smart");
            serverList.add(0, smartServer);
        }
        // update view includes selected server, make sure the smart server added first
        if(serverList != null) serverViewModel.splitServers(serverList);
    }
    private void fetchLatestServers() {
        String message = getString(R.string.fetching_latest_servers);
        // The loading view stays up until onSuccess or onError cancels it.
        showLoading(message, false);

        AdManager.getInstance().requestConnectedAd();

        ServerManager.getInstance(this).refresh(new NoOpApiCallback() {
            @Override
            public void onSuccess(@Nullable ApiResponse data) {
                // Returns early if the activity is closing, so no dialog is shown over a finishing
                // window; onError does the same for its toast.
                if(isFinishing()) return;
                VpnController.clearExcludeStore();

                cancelLoading();
                DialogPresenter presenter = new DialogPresenter(VPNServerSelectorActivityV5.this);
                String message = "Update completed.";
                ConfirmDialogListener confirmListener = new ConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        super.onConfirmed();
                        // The tap-refresh ad shows only after the user confirms the completion
                        // dialog.
                        AdManager.getInstance().showTapRefreshAd(VPNServerSelectorActivityV5.this);
                    }
                };
                presenter.showDialog(message, null, R.string.got_it_txt, 0, 0, confirmListener, false);
            }
            @Override
            public void onError(int errorCode) {
                if(isFinishing()) return;
                cancelLoading();
                String tips = "Failed, please make sure Wi-Fi or data bundles has been enabled";
                ToastUtil.show(VPNServerSelectorActivityV5.this, tips);
            }
        });
    }
    private void connectTo(VPNServerCountry selectedServer) {
        if(selectedServer == null) return;
        // Used by the launch-intent path. It goes through VipFlow.connectOrShowDialog, while grid
        // taps go through connectOrWatchAdFinish in onSelected. In both cases the activity
        // finishes only when VipFlow reports that it handled the server.
        ConnectEvents.trackConnectStartByUuid(selectedServer.getRegionUuid(), "selector");
        boolean isHandled = VipFlow.connectOrShowDialog(this, selectedServer);
        if(isHandled) {
            finish();
        }
    }
    private void connectSelected() {
        try {
            // Only VIP or unblock entries are candidates. A missing or empty list leaves the
            // activity open with nothing connected.
            List<VPNServerCountry> serverList = serverViewModel.getVipServers().getValue();
            if(serverList == null || serverList.isEmpty()) return;
            VPNServerCountry largestServer = VipFlow.selectLargestGroup(serverList);
            connectTo(largestServer);
        }
        catch (Exception e) {
            // Any exception while picking or connecting is logged, so the launch does not crash.
            Logger.error("error", e);
        }
    }
    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private void selectCurrentServer(List<VPNServerCountry> servers) {
        String currentServerUuid = ServerSelector.getRegionUuid(this);
        int index = 0;
        Iterator<VPNServerCountry> iterator = servers.iterator();
        // Counts the entries before the one whose uuid matches the stored uuid. With [smart, A, B]
        // and stored uuid A, the first next() returns smart and index becomes 1; the second
        // returns A and the loop stops at 1.
        while (iterator.hasNext() && !currentServerUuid.equals(iterator.next().getRegionUuid())) {
            index++;
        }
        // With no match the loop runs out at index 3 for that list, equal to size, and falls back
        // to 0, which is smart when refreshServers added it.
        if(index >= servers.size() ) {
            index = 0;
        }
        showServer(servers.get(index));
        // Scrolls the grid so the matched server is in view.
        serverList.scrollToPosition(index);
    }
    private void showServer(VPNServerCountry server) {
        String regionName = server.getRegionName();
        String regionCode = server.getRegionCode();
        String regionUuid = server.getRegionUuid();
        Bitmap flagImage = null;
        if(regionResources != null) {
            flagImage = regionResources.getFlag(regionCode);
        }
        String countryNameStr;
        if(regionResources != null) {
            countryNameStr = regionResources.getCountryName(regionCode);
        } else {
            countryNameStr = regionName;
        }
        // try to show smart correctly
        if(TextUtils.equals(regionUuid, "smart")) {
            // Smart keeps the name set in refreshServers instead of a FlagManager lookup by its
            // code.
            countryNameStr = regionName;
        }
        countryName.setText(countryNameStr);
        if(flagImage != null) {
            countryFlag.setImageBitmap(flagImage);
        } else {
            countryFlag.setImageResource(R.drawable.ic_region);
        }
        boolean isUnblock = server.isNeedUnblock() || server.isVip();
        // The arrow shows only for servers that are VIP-only or need unblocking.
        if(isUnblock) {
            countryArrow.setVisibility(View.VISIBLE);
        } else {
            countryArrow.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSelected(VPNServerCountry server) {
        if(server == null) return;
        ConnectEvents.trackConnectStartByUuid(server.getRegionUuid(), "selector");
        // Grid taps use connectOrWatchAdFinish, and the selector closes only if VipFlow reports
        // that it handled the server.
        boolean isHandled = VipFlow.connectOrWatchAdFinish(this, server);
        if(isHandled) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ServerItem serverItem = new ServerItem();
        // After the normal back handling, a new ServerItem is posted on EventBus for any
        // subscriber.
        EventBus.getDefault().post(serverItem);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServerGroup serverGroup) {
        // Delivered on the main thread, which the LiveData setValue calls in splitServers require.
        refreshServers();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_server_selector_activity_v5);
        // When busy, the activity is already finishing, and none of the fields below get set up.
        if(!finishIfBusy()) return;
        regionResources = FlagManager.getInstance(this);
        // Order matters: initView creates serverAdapter, which initEvent wires to the view model.
        // refreshServers needs the view model and regionResources, and handleIntent needs the
        // lists that refreshServers fills.
        initView();
        initEvent();
        refreshServers();
        handleIntent();
    }
    @Override
    protected void onDestroy() {
        // The isRegistered check also covers an early finish in onCreate, when initEvent never
        // registered this activity.
        unregisterBus();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
