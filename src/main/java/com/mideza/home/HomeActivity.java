/*
 * Main screen of the VPN client. It mirrors the core service state into the default,
 * connecting/testing, connected and disconnecting layouts, runs the free-time countdown and
 * add-time flows, loads banner, connected and reward ads, and applies billing results that switch
 * VIP mode. Core state LiveData drives updateStateUi, which routes the connected state through
 * checkWaitingAd so the connected layout waits until the connected ad has finished. Fields such as
 * rewardGranted, addTimeMultiplier, addTimeAdWatched and addTimeDialog are package-visible because
 * the add-time listener and callback classes read and write them. Launch intents carry an action
 * code, dispatched by handleIntentAction from both onCreate and onNewIntent.
 */
package com.mideza.home;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import core.util.ActivityLauncher;
import lib.vpn.base.util.BackgroundExecutor;
import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;
import lib.app.base.util.MainThread;
import app.lib.base.util.ToastUtil;
import app.locale.ServerSelector;
import app.settings.AppSettings;
import app.stats.events.ConnectEvents;
import app.stats.events.MoreTimeEvents;
import app.stats.events.NotifyEvents;
import app.stats.events.TimeEvents;
import app.settings.viewmodel.SettingsViewModel;
import app.ui.util.DeviceIds;
import app.lib.common.util.ThreadUtils;
import app.ui.util.TimeFormatUtils;
import app.common.VipFlag;
import app.common.model.ServerItem;
import app.connectivity.ConnectivityChecker;
import app.compat.ad.DialogPresenter;
import app.config.colors.SlideMenuStyle;
import app.vpn.core.VpnController;

import app.core.CoreServiceStateManager;
import app.core.shared.net.CoreDefaults;
import engine.core.client.state.StateMapper;

import cloud.zentetro.base.widget.LoadingCircleView;
import com.balysv.materialripple.MaterialRippleLayout;
import cloud.zentetro.common.app.AppUpdater;
import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.app.ReferrerTracker;
import cloud.zentetro.common.app.StartupChecker;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.ConfirmDialogListener;
import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.common.widget.GdprConsentDialog;
import cloud.zentetro.compat.base.SlideMenuBaseActivityWrapIronSrc;
import cloud.zentetro.compat.moremenu.MoreMenuItemType;
import cloud.zentetro.compat.selector.VPNServerSelectorActivityV5;
import cloud.zentetro.compat.vpn.dialog.ConnectionReportDialog;
import cloud.zentetro.compat.vpn.dialog.ConnectionReportView;
import cloud.zentetro.core.notification.CommonNotificationPresenter;
import cloud.zentetro.core.notification.ResidentNotifier;

import com.mideza.startup.AppInitializer;
import com.mideza.reward.CountdownTimerManager;
import com.mideza.vpnspace.zentetro.R;
import com.android.billingclient.api.Purchase;
import com.free.iab.vip.VipFlow;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.presenter.AdPresenterConfigurer;
import com.free.iab.vip.ad.presenter.BannerPresenter;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.data.BillingProduct;
import com.free.iab.vip.billing.viewmodel.SubscriptionViewModel;
import com.free.iab.vip.data.UserPrefs;
import com.free.iab.vip.sdk.AdManager;
import com.free.iab.vip.sdk.PlanConfig;
import com.obsalor.tahiti.bean.CoreServiceState;
import com.obsalor.tahiti.bean.TrafficStats;
import com.obsalor.tahiti.bean.VPNServer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends SlideMenuBaseActivityWrapIronSrc {

    /**
     * Request code shared by requestVpnPermission and onActivityResult. A prepare failure or an
     * already granted permission is fed straight into onActivityResult with this code.
     */
    private static final int REQUEST_VPN_PREPARE = 10001;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no home
     * screen exists.
     */
    private static HomeActivity instance;
    /**
     * 广播接收器，用于监听屏幕解锁事件
     */
    private BroadcastReceiver screenUnlockReceiver = null;
    private ViewGroup bannerAdContainer;
    private View vipTipsContainer;
    private View vipTipsView;
    private View vipTipsClose;
    private MaterialRippleLayout connectButton;
    private TextView connectInfoText;
    private View defaultView;
    private View connectedLayout;
    private View connectingLayout;

    private TextView downloadText;
    private TextView uploadText;

    private MaterialRippleLayout testConnectivityButton;
    private MaterialRippleLayout slowRepairButton;

    private MaterialRippleLayout disconnectLayout;
    private GdprConsentDialog startupDialog;

    private CoreServiceStateManager coreServiceViewModel = null;
    private ConnectivityChecker connectivityTester = null;

    private LoadingCircleView loadingCircleView;
    private TextView countDownText;
    private TextView timeDetailText;
    private ImageView timeDetailIcon;
    private TextView connectingInfoText;
    private TextView progressText;

    /**
     * Non-null only while the add-time dialog is open; its dismiss listener resets it, and the
     * countdown and ad callback check it for null.
     */
    AddTimeDialogV2 addTimeDialog;
    private MaterialRippleLayout toolbarRightLayout;
    ImageView toolbarRightIcon;
    /**
     * Set true in showConnectingState and false by the connected ad's onAdShown. While it is true,
     * checkWaitingAd holds back the connected layout.
     */
    private MutableLiveData<Boolean> waitingForAd = new MutableLiveData<>();
    private BillingClientLifecycle billingLifecycle;
    private SubscriptionViewModel billingViewModel;

    private BannerPresenter adPresenter;
    TextView countryName;
    ImageView countryFlag;

    private boolean resumed = false;
    private MaterialRippleLayout addTimeButton;
    private TextView addTimeText;
    private ImageView addTimeIcon;
    /**
     * At most one 15-second lockout timer is kept. startAddTimeCountDown cancels the old one
     * before replacing it, and onDestroy cancels it.
     */
    private CountDownTimer addTimeTimer = null;
    /**
     * Factor applied to the listener minutes when a reward was earned; with 2, a 60-minute offer
     * becomes 120.
     */
    int addTimeMultiplier = 2;
    /**
     * Shared with both add-time listeners and their ad callbacks. It is set when a rewarded ad
     * grants its reward and cleared when the bonus time is granted.
     */
    boolean rewardGranted = false;

    /**
     * vpn 流量数据观察者
     */
    private Observer<TrafficStats> trafficObserver = new Observer<TrafficStats>() {
        @Override
        public void onChanged(TrafficStats stats) {
            updateTrafficStats(stats);
        }
    };
    /**
     * 服务器名称观察者
     */
    private Observer<String> serverNameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String serverName) {
            VPNServerCountry country = ServerSelector.findCountry(HomeActivity.this, serverName);
            showServerInfo(country);
        }
    };
    /**
     * 服务器信息观察者
     */
    private Observer<VPNServer> serverObserver = vpnServer -> {
        // A null server is ignored, so the toolbar keeps the last flag shown.
        if (vpnServer == null) {
            return;
        }

        VPNServerCountry country = ServerSelector.findCountry(HomeActivity.this, vpnServer.getName());
        showServerInfo(country);
    };

    private void showBillingPage() {
        BillingHelper.open(this, null);
    }

    /**
     * 打开服务器选择器
     */
    private void openServerSelector(String tag) {
        VPNServerSelectorActivityV5.startFromActivity(this, tag);
    }

    private void showVipPage() {
        VipFlow.showVipPage(this, null, false);
    }

    /** Observers on the app-wide reward LiveData, removed in onDestroy. */
    private Observer<Boolean> rewardObserver;
    private Observer<Boolean> unblockObserver;

    /**
     * Registers two observeForever observers on the same reward LiveData. They are not bound to
     * the lifecycle and hold the activity through their outer reference, so onDestroy removes
     * both.
     */
    private void observeRewardLoaded() {
        observeUnblockAd();
        AdManager.getInstance().getRewardLoaded().observeForever(rewardObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loaded) {
                HomeActivity.this.onRewardLoadedChanged(loaded);
            }
        });
    }

    /**
     * Set by AddTimeDialogAdCallback.onRewardEarned and reset each time showAddTimeDialog opens a
     * dialog. The ad callback grants time on close only when it is true.
     */
    boolean addTimeAdWatched = false;

    private void onPurchasesUpdated(List<Purchase> purchaseList) {
        Logger.debug("purchaselist = " + purchaseList);
        if (purchaseList == null) {
            return;
        }

        // Each purchase is registered with its product id and token; an empty list registers
        // nothing.
        for (Purchase purchase : purchaseList) {
            String productId = purchase.getSku();
            String token = purchase.getPurchaseToken();
            billingViewModel.registerPurchase(productId, token);
        }
    }

    /**
     * Both billing fields stay null when billing is disabled, hence the null checks before
     * removing their observers.
     */
    private void removeObservers() {
        if (billingLifecycle != null) {
            billingLifecycle.purchaseUpdateEvent.removeObservers(this);
            billingLifecycle.getSkuDetailsLiveData().removeObservers(this);
        }

        if (billingViewModel != null) {
            billingViewModel.subscriptions.removeObservers(this);
            billingViewModel.skuDetails.removeObservers(this);
        }
    }

    /**
     * VIP users get their reminder cancelled. Otherwise it is scheduled five minutes before the
     * end: 30 minutes left (1,800,000 ms) gives min 30 and a scheduled value of 25.
     */
    private void updateNotification(long remainMillis) {
        if (ForegroundState.isVip()) {
            CommonNotificationPresenter.cancelTimeReminder(this);
            return;
        }

        long min = remainMillis / 60 / 1000;
        CommonNotificationPresenter.scheduleTimeReminder(getApplicationContext(), (int) (min - 5));
    }

    /**
     * Called from onCreate after initViews, because the reward observers registered here touch
     * addTimeButton, addTimeText and vipTipsContainer.
     */
    private void initData() {
        observeRewardLoaded();
        loadAds();
        loadBannerAd();
    }

    private void resetRewardAd() {
        AdManager.getInstance().resetRewardAd();
    }

    private SettingsViewModel userViewModel = null;

    /**
     * Returns true only when the dialog was actually shown, which keeps showPopupIfNeeded from
     * also opening the rating dialog. Every check must pass: not VIP, no waiting view, VPN
     * connected, and the ad manager allowing the dialog.
     */
    private boolean showAddTimeDialog() {
        if (ForegroundState.isVip()) {
            return false;
        }

        if (isShowingWaiting()) {
            return false;
        }

        if (!isVpnConnected()) {
            return false;
        }

        if (!AdManager.getInstance().canShowAddTimeDialog()) {
            return false;
        }

        // 120 minutes, shown on the button as +2 HOURS (120 / 60).
        final int MIN_TIME = 2 * 60;
        // Cleared before each new dialog so a reward earned for an earlier dialog cannot grant
        // time here.
        addTimeAdWatched = false;

        addTimeDialog = new AddTimeDialogV2(this);
        addTimeDialog.setNegativeText("+" + MIN_TIME / 60 + " HOURS");
        // Nulling the field on dismiss stops updateDialogText and AddTimeDialogAdCallback from
        // touching a closed dialog.
        addTimeDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("AddTimeDialogV2 dismiss");
                addTimeDialog = null;
            }
        });

        addTimeDialog.setListener(new AddTimeDialogListener(this, MIN_TIME));

        addTimeDialog.show();

        TimeEvents.trackPageShowPlain();

        return true;
    }

    /**
     * A ready reward ad opens the reward dialog. Otherwise the get-more-time dialog opens and
     * requests a reward ad for its neutral button.
     */
    private void onAddTimeClicked() {
        if (AdManager.getInstance().isRewardReady()) {
            showAddTimeAdDialog();
        } else {
            showGetMoreTimeDialog();
        }
    }

    /**
     * Extends the VPN limit, restarts the countdown from the new end time, and locks the add-time
     * button for 15 seconds.
     */
    final void grantTime(int minutes) {
        VpnController.addLimitMinutes(this, minutes);
        updateConnectTimer();
        startAddTimeCountDown();
    }

    private void showGetMoreTimeDialog() {
        // A reward ad is requested now, since none was ready when this dialog was chosen over the
        // reward dialog.
        AdManager.getInstance().requestRewardAd(null);

        int minutes = VpnController.getAddTimeMinutes();

        AddTimeRewardDialog dialog = new AddTimeRewardDialog(this);
        dialog.setMessage(getString(R.string.str_connection_add_time_info, TimeFormatUtils.formatMinutes(minutes)));
        dialog.setNegativeText("Get more time x" + addTimeMultiplier);
        dialog.setListener(new GetMoreTimeListener(this, minutes, dialog));
        dialog.show();

        TimeEvents.trackPageShowPlain();
    }

    /**
     * One week is 7 * 24 * 60 = 10080 minutes. Unlike grantTime, this does not start the add-time
     * lockout.
     */
    private void grantWeeklyTime() {
        VpnController.addLimitMinutes(this, 7 * 24 * 60);
        updateConnectTimer();
    }

    private void showAddTimeAdDialog() {
        int minutes = VpnController.getAddTimeMinutes();

        RewardAdDialog rewardDialog = new RewardAdDialog(this);
        rewardDialog.setMessage(getString(R.string.str_connection_add_time_info, TimeFormatUtils.formatMinutes(minutes)));
        rewardDialog.setListener(new AddTimeListener(this, minutes, rewardDialog));
        rewardDialog.show();

        TimeEvents.trackPageShowRi();
    }

    /**
     * Used when time is taken without a reward: plain minutes are granted, then the ready reward
     * ad is reset.
     */
    final void grantTimeAndClearAds(int minutes) {
        grantTime(minutes);
        resetRewardAd();
    }

    private void onRewardLoadedChanged(Boolean loaded) {
        // Only a true value acts; a false one leaves the timer and the add-time label as they are.
        if (!loaded) {
            return;
        }

        refreshVipTimer();

        // A disabled button is still in its 15-second lockout showing seconds, so the x2 label is
        // applied only after the lockout ends; onFinish calls this method again for that case.
        if (addTimeButton.isEnabled()) {
            // update time multiplier
            String tip = getString(R.string.free_time_format) + " x2";
            addTimeText.setText(tip);
        }
    }

    private void observeCoreState() {
        // 核心服务状态管理
        coreServiceViewModel.getState().observe(this, coreServiceState -> {
            if (coreServiceState == null) {
                return;
            }
            // A refresh-only error code redraws the UI and skips the observer swaps below.
            if (coreServiceState.getErrorCode() == CoreDefaults.ERROR_REFRESH_ONLY) {
                updateStateUi(coreServiceState.getState(), coreServiceState.getErrorCode(), coreServiceState.getProgress());
                return;
            }

            // While connected, traffic and the current server are observed and the selected region
            // name is not, so the toolbar follows the server actually in use.
            if (StateMapper.isConnected(coreServiceState.getState())) {
                coreServiceViewModel.getTraffic().observe(this, trafficObserver);
                coreServiceViewModel.getCurrentServer().observe(this, serverObserver);
                userViewModel.getRegionUuid().removeObserver(serverNameObserver);

                RatingDialog.onConnected(this);
                //更新连接时长
                updateConnectTimer();
                VpnController.setAdPending(false);
            }

            //连接相关的观察者清除
            if (StateMapper.isDisconnected(coreServiceState.getState())) {
                coreServiceViewModel.getTraffic().removeObserver(trafficObserver);
                coreServiceViewModel.getCurrentServer().removeObserver(serverObserver);

                userViewModel.getRegionUuid().observe(this, serverNameObserver);

                updateTrafficStats(null);
            }

            //刷新状态和文本
            updateStateUi(coreServiceState.getState(), coreServiceState.getErrorCode(), coreServiceState.getProgress());
        });

        // Billing observers exist only when billing is enabled, which is why removeObservers
        // checks both fields for null.
        if (VipFlag.isBillingEnabled()) {
            // billing setup
            billingViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                    .create(SubscriptionViewModel.class);
            billingLifecycle = AppHolder.getInstance().getBillingLifecycle();
            getLifecycle().addObserver(billingLifecycle);

            billingLifecycle.purchaseUpdateEvent.observe(this, list -> onPurchasesUpdated(list));
            billingViewModel.subscriptions.observe(this, list -> onProductsLoaded(list));
        }

        // 倒计时
        CountdownTimerManager.getInstance().getRemainingTime()
                .observe(this, new Observer<Long>() {
                    @Override
                    public void onChanged(Long remainingMillis) {
                        updateCountDown(remainingMillis);
                    }
                });
    }

    private void refreshAdConfig() {
        AdManager.getInstance().refreshAdConfig();
    }

    private void cancelAddTimeTimer() {
        if (addTimeTimer != null) {
            addTimeTimer.cancel();
            addTimeTimer = null;
        }
    }

    private void refreshTimerUi() {

    }

    private void refreshAddTimeUi() {

    }

    /**
     * The add-time dialog has priority; the rating dialog is tried only when it did not show, so
     * one call opens at most one popup.
     */
    private boolean showPopupIfNeeded() {
        if (showAddTimeDialog()) {
            return true;
        }

        if (maybeShowRating()) {
            return true;
        }

        return false;
    }

    /**
     * Nulling the field makes repeat calls do nothing. The receiver unregisters itself on unlock,
     * and onDestroy and checkVpnPermission call this again.
     */
    private void unregisterScreenReceiver() {
        if (screenUnlockReceiver == null) {
            return;
        }

        unregisterReceiver(screenUnlockReceiver);
        screenUnlockReceiver = null;
    }

    private void showDisconnectDialog() {
        // Positive reconnects to the default server, negative disconnects, neutral postpones; each
        // choice logs its own event.
        new DialogPresenter(this).showConfirmDialog(getString(R.string.do_you_want_to_disconnect_or_network_unavailable), R.string.str_reconnect_b, R.string.str_disconnect_b, R.string.str_later_b, new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                VipFlow.connectDefault(HomeActivity.this);
                MoreTimeEvents.trackReconnect();
            }

            @Override
            public void onNegative() {
                VpnController.disconnect(HomeActivity.this);
                MoreTimeEvents.trackDisconnect();
            }

            @Override
            public void onNeutral() {
                VpnController.postpone(HomeActivity.this);
                MoreTimeEvents.trackLater();
            }
        }, false);
    }

    //检查VPN权限
    private void checkVpnPermission() {
        // While the lock screen is up, the permission request waits for ACTION_USER_PRESENT;
        // otherwise it is requested at once.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardLocked = km != null && km.inKeyguardRestrictedInputMode();
        if (isKeyguardLocked) {
            unregisterScreenReceiver(); // a second check replaces the waiting receiver
            // 创建广播接收器，用于监听屏幕解锁事件
            screenUnlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 检查广播的动作是否为屏幕解锁
                    String intentAction = intent.getAction();
                    if (TextUtils.equals(intentAction, Intent.ACTION_USER_PRESENT)) {
                        // 屏幕已解锁，取消注册广播接收器，并请求VPN权限
                        unregisterScreenReceiver();
                        requestVpnPermission();
                    }
                }
            };
            // 注册广播接收器，用于监听屏幕解锁事件
            registerReceiver(screenUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            //请求授权Vpn服务
            requestVpnPermission();
        }
    }

    /**
     * A false needShow leaves the current visibility unchanged; only VIP or premium forces the
     * tips hidden.
     */
    private void updateVipTipsVisibility(Boolean needShow) {
        if (ForegroundState.isVip()
                || ForegroundState.isPremium()) {
            vipTipsContainer.setVisibility(View.GONE);
        } else {
            if (needShow) {
                vipTipsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * VPN授权后，检查通过则直接返回，否则开始连接流程
     */
    private void checkVpnAccess() {
        // Connects automatically when blockIfRestricted returns false; when it returns true
        // nothing further happens here.
        if (!StartupChecker.blockIfRestricted(this)) {
            VipFlow.connectAuto(this);
        }
    }

    /**
     * Runs through ThreadUtils.run and does not create a second consent dialog while one is still
     * showing.
     */
    private void showStartupDialog() {
        // 启动对话框
        ThreadUtils.run(this, new Runnable() {
            @Override
            public void run() {
                if (startupDialog != null) {
                    if (startupDialog.isShowing()) {
                        return;
                    }
                }

                startupDialog = new GdprConsentDialog(HomeActivity.this, true);
                startupDialog.show();
            }
        });
    }

    /**
     * Posted 100 ms later on the main thread. A prepare exception is handled as a refusal. A null
     * intent means the permission is already held, so the result handler is called as if it had
     * been granted.
     */
    private void requestVpnPermission() {
        //请求VPN权限
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;

                try {
                    //准备检查Vpn服务
                    intent = VpnService.prepare(HomeActivity.this);
                } catch (Exception e) {
                    onActivityResult(REQUEST_VPN_PREPARE, Activity.RESULT_CANCELED, null);
                    return;
                }

                if (intent != null) {
                    //如果存在，则去请求权限
                    ActivityLauncher.startForResult(HomeActivity.this, intent, REQUEST_VPN_PREPARE);
                } else {
                    //如果不存在，则去检查Vpn服务
                    onActivityResult(REQUEST_VPN_PREPARE, Activity.RESULT_OK, null);
                }
            }
        }, 100);
    }

    /**
     * Runs after super.onDestroy and posts the resident notification only when the VPN is not
     * connected.
     */
    private void showDisconnectedNotification() {
        if (isVpnConnected()) {
            return;
        }

        ResidentNotifier.postResidentNotification(getApplicationContext());
    }

    /**
     * Prefers the plan's ad config, falling back to the default config when the plan or its config
     * is null.
     */
    private AdConfig getAdInfo() {
        PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();
        if (planConfig != null) {
            AdConfig adConfig = planConfig.getAdConfig();
            if (adConfig != null) {
                return adConfig;
            }
        }

        return AppHolder.getInstance().getDefaultAdConfig();
    }

    /**
     * Shows the rating dialog only to connected users who have never rated and have launched at
     * least 3 times. The show counter is read, then incremented before the remaining checks, so
     * each eligible call counts. Counts 0, 3, 6 and 9 show the dialog, and 10 and above never do.
     */
    private boolean maybeShowRating() {
        if (isShowingWaiting()) {
            return false;
        }

        if (!isVpnConnected()) {
            return false;
        }

        if (AppSettings.getInstance().getRatingCount() > 0) {
            return false;
        }

        if (AppSettings.getInstance().getLaunchCount() < 3) {
            return false;
        }

        int showCount = AppSettings.getInstance().getRatingShowCount();
        AppSettings.getInstance().incrementRatingShowCount();

        int trytimes = 10;
        if (showCount > (trytimes - 1)) {
            return false;
        }

        if (showCount % 3 != 0) {
            return false;
        }

        new RatingDialog(this).show();
        return true;
    }

    /**
     * Returns an empty string when the server LiveData or its value does not exist yet.
     */
    private String getCurrentServerAddress() {
        LiveData<VPNServer> vpnServerLiveData = CoreServiceStateManager.getInstance(this).getCurrentServer();
        return vpnServerLiveData != null
                && vpnServerLiveData.getValue() != null
                ? vpnServerLiveData.getValue().getAddress() : "";
    }

    /**
     * Two hours in milliseconds (7,200,000), the minimum gap between unblock notifications.
     */
    private static final long HOURS_2 = 2 * 60 * 60 * 1000;

    final void refreshVipStatus() {
        AdManager.getInstance().refreshVipStatus();
    }

    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * A null value means disconnected, and both speeds show a dash. Otherwise each speed is
     * formatted as a file size and placed into the speed string with a leading space.
     */
    private void updateTrafficStats(TrafficStats stats) {
        if (stats == null) {
            uploadText.setText("-");
            downloadText.setText("-");
            return;
        }

        // update upload speed
        String upload = Formatter
                .formatFileSize(this, stats.getUploadSpeed());
        uploadText.setText(" " +
                getResources().getString(R.string.core_service_notification_speed, upload));

        // update download speed
        String download = Formatter
                .formatFileSize(this, stats.getDownloadSpeed());
        downloadText.setText(" " +
                getResources().getString(R.string.core_service_notification_speed, download));
    }

    /**
     * Reached from a notification action; a reward ad is requested before the selector opens.
     */
    private void openServerSelectorFromAction() {
        AdManager.getInstance().requestRewardAd(null);
        openServerSelector(":action_show_b_s");
        NotifyEvents.trackNotifyClick();
    }

    private void showAddTimeAd() {
        AdManager.getInstance().showAddTimeAd();
    }

    private void startConnectedAd() {
        // ads run while the VPN does: the presenters of the home screen's ad manager come now
        AdManager.getInstance().init(this);
        loadAds();
        loadBannerAd();

        // When the connected ad finishes, setting waitingForAd to false releases checkWaitingAd.
        // The connection start time is reset to now, so the timer's elapsed offset counts from
        // after the ad.
        AdShowCallback callback = new AdShowCallback() {
            @Override
            public void onAdShown(boolean success) {
                super.onAdShown(success);

                Logger.debug("connected ad show = " + success);

                waitingForAd.setValue(Boolean.FALSE);

                AppSettings.getInstance().setConnectedMillis(System.currentTimeMillis());
                updateConnectTimer();
            }
        };
        // The callback runs whether or not the ad showed, since onAdShown reports success as a
        // flag.
        AdManager.getInstance().loadConnectedAd(callback, 10 * 1000);

        // 连接成功
        ConnectEvents.trackConnectSuccess(this, getCurrentServerAddress());
    }

    private void refreshVipTimer() {
        if (!ForegroundState.isVip()) {
            return;
        }

        refreshTimerUi();
    }

    /**
     * Action codes: 2 starts the connected ad, 10005 opens the server selector, 3 shows the
     * connection report when the error is none or reportable, 1 and 10008 go through VPN
     * permission then connect, and 10007 opens add time. A missing extra reads as -1, and it and
     * any other code do nothing.
     */
    private void handleIntentAction(boolean firstFlag, Intent intent) {
        if (intent == null) {
            return;
        }

        int action = intent.getIntExtra("key_extra_action", -1);
        int errorCode = intent.getIntExtra("key_extra_error_code", CoreDefaults.ERROR_NONE);
        String errorMsg = intent.getStringExtra("key_extra_msg");

        if (action == 2) {
            startConnectedAd();
        } else if (action == 10005) {
            //打开服务器选择器
            openServerSelectorFromAction();
        } else if (action == 3) {
            if (errorCode == CoreDefaults.ERROR_NONE || errorCode == CoreDefaults.ERROR_REPORTABLE) {
                showConnectionReport(errorMsg);
            }
        } else if (action == 1) {
            checkVpnPermission();
        } else if (action == 10007) {
            //添加时间
            onAddTimeClicked();
        } else if (action == 10008) {
            // "Tap to connect" notice: same consent-then-connect path as action 1
            checkVpnPermission();
        }
    }

    /**
     * Billing results overwrite both the VIP and premium flags before onVipChecked, so a list
     * without a VIP product switches the UI back to free mode.
     */
    private void onProductsLoaded(List<BillingProduct> list) {
        Logger.debug("list = " + list);

        boolean isVip = BillingHelper.isVip(list);
        ForegroundState.setVip(isVip);

        boolean isPremium = BillingHelper.isPremium(list);
        ForegroundState.setPremium(isPremium);

        onVipChecked(ForegroundState.isVip());
    }

    private void unregisterEventBus() {
        // EventBus throws when a registered subscriber registers again, so both methods check
        // registration first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void updateDialogText(String text) {
        AddTimeDialogV2 dialog = this.addTimeDialog;
        if (dialog == null) {
            return;
        }

        dialog.updateMessage(text);
    }

    /**
     * Any ServerItem posted on the default bus refreshes the ad config on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServerItem item) {
        refreshAdConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setPageResumed(true);
    }

    /**
     * Observers, receiver and timer are released before super.onDestroy; the resident notification
     * and clearing the instance come after it.
     */
    @Override
    protected void onDestroy() {
        setBannerVisible(View.GONE);

        unregisterEventBus();

        removeObservers();
        AdManager.getInstance().getRewardLoaded().removeObserver(rewardObserver);
        AdManager.getInstance().getRewardLoaded().removeObserver(unblockObserver);
        unregisterScreenReceiver();
        cancelAddTimeTimer();

        super.onDestroy();

        showDisconnectedNotification();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;

        super.onCreate(savedInstanceState);

        Logger.debug("1");

        DeviceIds.init(this);
        VipFlow.init(this);
        AppInitializer.initialize(this);
        // A start of the app, not a re-creation from saved state, counts as a launch.
        if (savedInstanceState == null) {
            AppSettings.getInstance().incrementLaunchCount();
        }

        setContentView(R.layout.activity_home);

        // The order matters: views come first, then view models, which observeCoreState and
        // isVpnConnected use, then observers and click handlers that touch both.
        initViews();
        initViewModels();
        observeCoreState();
        initEvent();
        registerEventBus();
        new StartupChecker(this).check();
        AppUpdater.check(this);

        showStartupDialog();
        // Runs after initViews, because the reward observers it registers read button and tips
        // views.
        initData();

        showWaitingView();

        // The launching intent's action is handled here once; later intents arrive through
        // onNewIntent.
        handleIntentAction(true, getIntent());

        ReferrerTracker.track(this);
    }

    private void initViewModels() {
        coreServiceViewModel = CoreServiceStateManager.getInstance(this);
        userViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
    }

    @Override
    protected void onWaitingViewDismiss() {
        super.onWaitingViewDismiss();

        // A popup may appear once the waiting overlay is gone; both popup checks return false
        // while it is still showing.
        showPopupIfNeeded();
    }

    /**
     * If no connected ad is pending, the connected layout shows at once. Otherwise an observer
     * waits for false, shows the layout, and then removes every observer of waitingForAd
     * registered by this activity.
     */
    private void checkWaitingAd() {
        Boolean waitingAd = waitingForAd.getValue();
        Logger.debug("waitingAd = " + waitingAd);
        if (waitingAd == null
                || !waitingAd) {
            showConnectedState();
            return;
        }

        waitingForAd.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isWaiting) {
                Logger.debug("waiting = " + isWaiting);
                if (isWaiting) {
                    return;
                }

                showConnectedState();
                waitingForAd.removeObservers(HomeActivity.this);
            }
        });
    }

    /**
     * Fetches the state manager if it is still null. A missing state counts as not connected.
     */
    private boolean isVpnConnected() {
        if (coreServiceViewModel == null) {
            coreServiceViewModel = CoreServiceStateManager.getInstance(this);
        }

        CoreServiceState coreServiceState = coreServiceViewModel.getState().getValue();
        if (coreServiceState == null) {
            return false;
        }

        return StateMapper.isConnected(coreServiceState.getState());
    }

    private void showConnectedState() {
        connectedLayout.setVisibility(View.VISIBLE);
        setBannerVisible(View.VISIBLE);
        defaultView.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);
        loadingCircleView.stop();

        connectInfoText.setText(getString(R.string.core_service_state_tips_connected));

        // Reaching the connected layout is one of the two places that may open the add-time or
        // rating popup.
        showPopupIfNeeded();
    }

    /**
     * onCreate increments the launch count before this is read, so the very first launch reads 1
     * and returns false.
     */
    private boolean hasLaunchedBefore() {
        return AppSettings.getInstance().getLaunchCount() > 1;
    }

    private void showConnectingState() {
        // Marks the connected ad as pending, so the next connected state waits in checkWaitingAd.
        waitingForAd.setValue(Boolean.TRUE);

        connectedLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        loadingCircleView.start();

        connectInfoText.setText(getString(R.string.core_service_state_tips_connecting));
        connectingInfoText.setText(getString(R.string.core_service_state_tips_connecting));
        progressText.setText("99%");
    }

    private void initViews() {
        defaultView = findViewById(R.id.default_rl);
        setTitle(" ");
        showRegionView(true);
        getRightContainer3().setVisibility(View.VISIBLE);

        connectInfoText = (TextView) findViewById(R.id.connect_info_tv);
        connectButton = (MaterialRippleLayout) findViewById(R.id.connect_btn_mrl);

        vipTipsContainer = findViewById(R.id.rl_vip_tips_container);
        vipTipsContainer.setVisibility(View.GONE);
        vipTipsView = findViewById(R.id.mrl_vip_tips);
        vipTipsClose = findViewById(R.id.iv_vip_tips_close);

        toolbarRightLayout = (MaterialRippleLayout) getToolbar().findViewById(R.id.toolbar_right_container_3);
        countryFlag = (ImageView) getToolbar().findViewById(R.id.country_flag_iv);
        countryName = (TextView) getToolbar().findViewById(R.id.country_name_tv);
        toolbarRightIcon = (ImageView) getToolbar().findViewById(R.id.toolbar_right_iv_3);

        connectingLayout = findViewById(R.id.connecting_ll);
        progressText = (TextView) findViewById(R.id.progress_tv);
        loadingCircleView = (LoadingCircleView) findViewById(R.id.loading_view);
        connectingInfoText = (TextView) findViewById(R.id.connecting_info_tv);

        connectedLayout = findViewById(R.id.connected_rl);
        countDownText = (TextView) findViewById(R.id.count_down_tv);
        timeDetailText = findViewById(R.id.tv_time_detail);
        timeDetailIcon = findViewById(R.id.iv_time_detail);
        downloadText = (TextView) findViewById(R.id.download_tv);
        uploadText = (TextView) findViewById(R.id.upload_tv);

        testConnectivityButton = (MaterialRippleLayout) findViewById(R.id.test_connectivity_mrl);
        slowRepairButton = (MaterialRippleLayout) findViewById(R.id.slow_repair_mrl);
        addTimeButton = (MaterialRippleLayout) findViewById(R.id.add_time_mrl);
        addTimeText = (TextView) findViewById(R.id.add_time_tv);
        addTimeIcon = (ImageView) findViewById(R.id.add_time_iv);
        disconnectLayout = (MaterialRippleLayout) findViewById(R.id.disconnect_mrl);

        defaultView.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);

        bannerAdContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
        bannerAdContainer.setVisibility(View.GONE);

    }

    /**
     * Compares the last unblock notification time with now; a notification sent 90 minutes ago
     * still blocks, one sent 121 minutes ago does not.
     */
    private boolean isAdCooldownActive() {
        long time = UserPrefs.getInstance().getUnblockNotifyTime();
        long now = System.currentTimeMillis();
        return now - time < HOURS_2;
    }

    /**
     * The offset is the time already connected and the start value is the time left until the
     * stored disconnect time. For example, connected 10 minutes ago and ending in 50 gives an
     * offset of 600,000 ms and 3,000,000 ms remaining. A disconnect time already passed leaves the
     * timer and reminder untouched.
     */
    private void updateConnectTimer() {
        long startTime = AppSettings.getInstance().getConnectedMillis();
        long hasConnectMillis = System.currentTimeMillis() - startTime;
        long endTime = AppSettings.getInstance().getDisconnectMillis();
        long remainMillis = endTime - System.currentTimeMillis();

        //更新小计时器
        if (remainMillis >= 0) {
            CountdownTimerManager.getInstance().setOffset(hasConnectMillis);
            CountdownTimerManager.getInstance().start(remainMillis);

            updateNotification(remainMillis);
        }

    }

    /**
     * VIP shows the elapsed time from the timer manager instead of the remaining value passed in;
     * only free users get the open add-time dialog updated.
     */
    private void updateCountDown(long remainingMillis) {
        if (ForegroundState.isVip()) {
            long ms = CountdownTimerManager.getInstance().getElapsedValue();
            String text = TimeFormatUtils.formatClock(ms);

            countDownText.setText(text);
        } else {
            String text = TimeFormatUtils.formatClock(remainingMillis);
            countDownText.setText(text);
            updateDialogText(text);
        }
    }

    private void initEvent() {
        disconnectLayout.setOnClickListener(v -> showDisconnectDialog());
        connectButton.setOnClickListener(v -> {
            ConnectEvents.trackConnectStart(HomeActivity.this, "home");
            VipFlow.handleCoreState(HomeActivity.this, coreServiceViewModel.getState());
        });

        setOnClickRight1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("OnClickRight1");
                showVipPage();
            }
        });

        SlideMenuStyle.setMenuListener(itemType -> {
            if (itemType == MoreMenuItemType.VIP) {
                showVipPage();
            } else if (itemType == MoreMenuItemType.VIP_RESUME) {
                showBillingPage();
            }
        });

        testConnectivityButton.setOnClickListener(v -> {
            // The connectivity checker is created on the first tap and reused afterwards.
            if (connectivityTester == null) {
                connectivityTester = new ConnectivityChecker(this,
                        new HomeActivityListener(this));
            }

            connectivityTester.runTest();
        });
        slowRepairButton.setOnClickListener(v -> VipFlow.connectDefault(this));
        addTimeButton.setOnClickListener(v -> onAddTimeClicked());

        vipTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("click tips close");
                vipTipsContainer.setVisibility(View.GONE);
            }
        });

        vipTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("click tips all");
                VipFlow.openVipTips(HomeActivity.this);
            }
        });
    }


    private void showDisconnectedState(int errorcode) {
        connectedLayout.setVisibility(View.GONE);
        setBannerVisible(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.GONE);
        loadingCircleView.stop();

        connectInfoText.setText(getString(R.string.core_service_state_tips_disconnected));

        // The error code is handed to CoreServiceErrors after the layout switches, so an error
        // prompt appears over the default view.
        CoreServiceErrors.showCoreServiceError(errorcode, this);
    }

    private void showDisconnectingState() {
        connectedLayout.setVisibility(View.GONE);
        setBannerVisible(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.GONE);
        loadingCircleView.start();

        connectInfoText.setText(getString(R.string.core_service_state_tips_disconnecting));
    }

    private void showServerInfo(VPNServerCountry country) {
        boolean showDoubleIcon;

        // VIP and unblock servers both get the extra toolbar icon.
        showDoubleIcon = country.isVip() || country.isNeedUnblock();

        loadFlagAsync(country.getRegionCode(), showDoubleIcon);
    }

    /**
     * Name and flag load off the main thread; ServerFlagLoader posts the UI update back.
     */
    private void loadFlagAsync(String regionCode, boolean doubleIcon) {
        BackgroundExecutor.get().execute(new ServerFlagLoader(this, regionCode, doubleIcon));
    }

    /**
     * VIP hides the add-time button. Free users get it disabled for 15 seconds with a seconds
     * countdown label; onFinish re-enables it and reapplies the x2 label if a reward ad is ready.
     */
    private void startAddTimeCountDown() {
        if (ForegroundState.isVip()) {
            addTimeButton.setVisibility(View.GONE);
            refreshTimerUi();
        } else {
            addTimeButton.setVisibility(View.VISIBLE);
            addTimeButton.setEnabled(false);
            final int interval = 15;
            final long LOCKOUT_MS = interval * 1000;
            // update hint text
            addTimeText.setText(interval + " s");

            // update drawable res
            addTimeIcon.setBackground(getDrawable(R.drawable.shape_disable_btn_bg));

            // Cancelling first keeps a grant made during a lockout from leaving two timers writing
            // the same label.
            cancelAddTimeTimer();

            addTimeTimer = new CountDownTimer(LOCKOUT_MS, 1000) {
                @Override
                public void onFinish() {

                    // reset
                    addTimeButton.setEnabled(true);
                    addTimeText.setText(R.string.add_time);
                    addTimeIcon.setBackground(getDrawable(R.drawable.btn_gradient_bg));

                    onRewardLoadedChanged(AdManager.getInstance().isRewardReady());
                }

                @Override
                public void onTick(long ms) {
                    // onTick receives the milliseconds left; 14,600 ms shows 14 s.
                    long s = ms / 1000;
                    addTimeText.setText(s + " s");
                }
            };

            addTimeTimer.start();

            refreshTimerUi();
        }
    }

    /**
     * States are checked in this order and at most one branch applies; a state matching none
     * leaves the UI as it is.
     */
    private void updateStateUi(int state, int errorcode, int progress) {
        if (StateMapper.isDisconnected(state)) {
            showDisconnectedState(errorcode);
        } else if (StateMapper.isTesting(state)) {
            showTestingState(progress);
        } else if (StateMapper.isConnecting(state)) {
            showConnectingState();
        } else if (StateMapper.isConnected(state)) {
            checkWaitingAd();
        } else if (StateMapper.isDisconnecting(state)) {
            showDisconnectingState();
        }
    }

    private void showTestingState(final int progress) {
        Logger.debug("progress = " + progress);

        connectedLayout.setVisibility(View.GONE);

        //测试阶段
        if (progress == 0) {
            setBannerVisible(View.VISIBLE);

        }

        defaultView.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
        loadingCircleView.start();

        connectInfoText.setText(getString(R.string.core_service_state_tips_testing) + " " + progress + "%");
        connectingInfoText.setText(getString(R.string.core_service_state_tips_testing));
        progressText.setText(progress + "%");
    }

    private void onVipChecked(boolean isVip) {
        // A VIP result adds a week of time and cancels the free-time and reminder notifications. A
        // non-VIP result only redraws the UI.
        if (isVip) {
            grantWeeklyTime();
            CommonNotificationPresenter.cancelFreeTimeNotification(this);
            CommonNotificationPresenter.cancelTimeReminder(this);
        }

        updateVipUi();
    }

    private void updateVipUi() {
        if (ForegroundState.isVip()) {
            setToolBarRightImage1(R.mipmap.ic_vip_entrance);
            showRightText(false);

            // VIP has no free-time limit, so the add-time button is hidden and the label reads as
            // connected time.
            addTimeButton.setVisibility(View.GONE);

            timeDetailText.setText(R.string.connected_time);
            timeDetailIcon.setImageResource(R.mipmap.ic_time_blue);

            setBannerVisible(View.GONE);

            refreshTimerUi();
        } else {
            setToolBarRightImage1(R.mipmap.iv_vip_entrance_n);
            showRightText(false);

            addTimeButton.setVisibility(View.VISIBLE);

            timeDetailText.setText(R.string.str_free_time_remaining);
            timeDetailIcon.setImageResource(R.mipmap.ic_count_down);
        }

        if (ForegroundState.isPremium() || ForegroundState.isVip()) {
            vipTipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * GONE or VIP binds the container without showing a banner; otherwise the banner is shown.
     * adPresenter is created by loadBannerAd, which onCreate calls through initData.
     */
    private void setBannerVisible(int visible) {
        if (ForegroundState.isVip()
                || visible == View.GONE) {
            adPresenter.bindContainer(bannerAdContainer);
        } else {
            adPresenter.showBanner(bannerAdContainer, this, null, "banner");
        }
    }

    private void loadAds() {
        AdManager.getInstance().requestConnectedAd();
        AdManager.getInstance().requestRewardAd(null);
        AdManager.getInstance().requestAddTimeAd();
    }

    private void loadBannerAd() {
        // The presenter is created and configured once; later calls only reload its ads.
        if (adPresenter == null) {
            adPresenter = new BannerPresenter(this);
            adPresenter = (BannerPresenter) AdPresenterConfigurer.configure(adPresenter, getAdInfo(), false);
        }

        adPresenter.loadWraps(null);
    }

    /**
     * Posts the unblock notification only for returning users, when a reward ad is loaded, outside
     * the two-hour cooldown and for non-VIP users. The VIP tips visibility follows the loaded flag
     * before those checks.
     */
    private void observeUnblockAd() {
        try {
            // 观察是否可展示广告
            AdManager.getInstance().getRewardLoaded().observeForever(unblockObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean hasUnblock) {
                    Logger.debug("unblock loaded = " + hasUnblock);

                    if (!hasLaunchedBefore()) {
                        return;
                    }

                    updateVipTipsVisibility(hasUnblock);

                    if (!hasUnblock) {
                        return;
                    }

                    if (isAdCooldownActive()) {
                        return;
                    }

                    if (ForegroundState.isVip()) {
                        return;
                    }

                    // 保存当前时间
                    UserPrefs.getInstance().setUnblockNotifyTime(System.currentTimeMillis());

                    // 显示通知
                    CommonNotificationPresenter.showUnblockNotification(CommonApplication.getAppContext());

                    NotifyEvents.trackNotifyShow();

                }
            });
        } catch (Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * 显示连接报告
     */
    private void showConnectionReport(String extras) {
        Intent intent = new Intent();
        try {
            String[] extra = extras.split("\\|");
            String regionCode = extra[0];
            String serverIp = extra[1];
            long connectedSeconds = Long.parseLong(extra[2]);
            String upload = extra[3];
            String download = extra[4];

            intent.putExtra("param_region_code", regionCode);
            intent.putExtra("param_server_ip", serverIp);
            intent.putExtra("param_connected_milli_seconds", connectedSeconds * 1000);
            intent.putExtra("param_upload_total", upload);
            intent.putExtra("param_download_total", download);
        } catch (Exception e) {
            Logger.error("error", e);
        }

        ConnectionReportDialog dialog = new ConnectionReportDialog(this, intent);
        dialog.setReportListener(new ConnectionReportView.ReportListener() {
            @Override
            public void onPositive() {
                // The report's positive button disconnects the VPN.
                VpnController.disconnect(HomeActivity.this);
            }
        });
        dialog.show();
    }


    public void setPageResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    protected void onPause() {
        super.onPause();

        setPageResumed(false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("1");
        handleIntentAction(false, intent);
    }

    /**
     * Activity结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param intent      intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Approval runs the startup restriction check and then connects; refusal shows a toast
        // asking the user to trust the VPN.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_VPN_PREPARE) {
            if (resultCode == Activity.RESULT_OK) {
                checkVpnAccess();
            } else {
                //如果不授权，则提示用户授权
                ToastUtil.showText(getApplicationContext(), getString(R.string.str_trust_this_vpn));
            }
        }
    }


    @Override
    protected void onClickRightContainer3(View v) {
        super.onClickRightContainer3(v);
        Logger.debug("onClickRightContainer3");
        // The right toolbar area opens the server selector with no tag.
        openServerSelector(null);
    }

}
