/*
 * Decides, for each way the user asks to connect, whether to start the VPN at once or to gate a
 * locked server behind the VIP page, the unblock dialog or a rewarded ad. A VIP, or a server
 * needing neither unblock nor go-pro, is saved and started through connectTo. Otherwise the path
 * runs showVipDialog, then showRewardedAd, then the ad callbacks, with a confirm dialog as
 * fallback when no reward ad is ready. The static adRewarded flag links a reward to the later
 * close callback. init must run before connectTo, which uses the stored application context.
 */
package com.free.iab.vip;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.app.StartupChecker;
import cloud.zentetro.common.core.bean.VPNServer;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.ConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.dialog.UnblockServerDialog;
import com.free.iab.vip.sdk.AdManager;
import com.obsalor.tahiti.bean.CoreServiceState;

import app.lib.base.util.ForegroundState;
import app.lib.base.util.ToastUtil;
import app.vpn.core.VpnController;
import app.locale.ServerSelector;
import app.stats.events.WatchEvents;

import engine.core.client.state.StateMapper;

import java.util.List;

public class VipFlow {

  /**
   * Application context saved by init; it stays null until init runs, and connectTo depends on it.
   */
  private static Context appContext;

  // Set when a rewarded ad grants its reward, consumed when the ad is closed.
  static boolean adRewarded = false;

  public static void init(Context ctx) {
    appContext = ctx.getApplicationContext();
  }

  /**
   * Treats a null or empty list, or a null first entry, as having no servers, and in that case
   * also asks AppHolder to fetch them, so a false result doubles as a refresh request.
   */
  private static boolean hasVpnServers(@NonNull Context context) {
    // if no servers, request servers
    List<VPNServer> list = ServerSelector.getServers(context);
    if (list == null || list.size() == 0 || list.get(0) == null) {
      AppHolder.getInstance().requestServers();
      return false;
    }
    return true;
  }

  /**
   * Start VPN if current VPN servers exist, otherwise request servers.
   */
  public static void startVpnIfReady(@NonNull Context context) {
    if (!hasVpnServers(context)) {
      return;
    }
    VpnController.startVpn(context, ForegroundState.isVip());
  }

  /**
   * Returns the locked group (one that needs unblock or go-pro) with the most hosts, skipping
   * groups whose host list is null or empty, and returns null when no group qualifies. Ties keep
   * the earlier group because the size test is strict: host counts 3, 5, 5 pick the first 5.
   * groups must not be null.
   */
  public static VPNServerCountry selectLargestGroup(List<VPNServerCountry> groups) {
    VPNServerCountry largestLockedGroup = null;

    for (VPNServerCountry group : groups) {
      boolean needUnblock = group.isVipNeedGoPro() || group.isNeedUnblock();
      if (!needUnblock) {
        continue;
      }

      List<VPNServer> servers = group.getHosts();
      if (servers == null || servers.isEmpty()) {
        continue;
      }

      if (largestLockedGroup == null || largestLockedGroup.getHosts() == null
          || servers.size() > largestLockedGroup.getHosts().size()) {
        largestLockedGroup = group;
      }
    }

    return largestLockedGroup;
  }

  /**
   * Connects to the selected server when the core state allows it, otherwise does nothing.
   */
  public static void handleCoreState(AppCompatActivity activity, LiveData<CoreServiceState> state) {
    // Nothing is done when the LiveData or its value is null, or when VpnController reports the
    // core as busy.
    if (isStateHandled(activity, state)) {
      return;
    }
    CoreServiceState serviceState = state.getValue();
    if (serviceState == null) {
      return;
    }

    // Only a stopped (disconnected) state leads on to connectIfNeeded.
    if (StateMapper.isStopped(serviceState.getState())) {
      connectIfNeeded(activity);
    }
  }

  /**
   * Returns true when a connect was attempted, and false when there were no groups or a paywall
   * was shown instead. The non-short-circuit | evaluates both ServerSelector checks.
   */
  public static boolean connectAuto(@NonNull AppCompatActivity activity) {
    boolean needUnblock =
        ServerSelector.isVip(activity) | ServerSelector.needUnblock(activity);

    // When neither check holds, the target becomes the largest locked group, and with no locked
    // group the current selection is started as is. Example: free group B and locked group A with
    // 2 hosts pick A, which opens the VIP page for a non-VIP.
    if (!needUnblock) {
      final List<VPNServerCountry> groups = ServerSelector.getServerGroups(activity);
      if (groups == null || groups.isEmpty()) {
        return false;
      }
      VPNServerCountry group = selectLargestGroup(groups);
      if (group == null) {
        startVpnIfReady(activity);
        return true;
      } else {
        return connectOrShowPaywall(activity, group);
      }
    } else {
      VPNServerCountry selectedServer = ServerSelector.getSelectedServer(activity);
      return connectOrShowPaywall(activity, selectedServer);
    }
  }

  /**
   * A VIP always connects. Otherwise a locked server opens the VIP page and returns false.
   * server must not be null.
   */
  private static boolean connectOrShowPaywall(AppCompatActivity activity,
      VPNServerCountry server) {
    if (ForegroundState.isVip()) {
      connectTo(server);
      return true;
    } else {
      if (server.isNeedUnblock() || server.isVipNeedGoPro()) {
        showVipPage(activity, server, false);
        return false;
      }
      connectTo(server);
      return true;
    }
  }

  private static boolean isStateHandled(Context context, LiveData<CoreServiceState> core) {
    if (core == null) {
      return true;
    }
    CoreServiceState serviceState = core.getValue();
    if (serviceState == null) {
      return true;
    }

    if (VpnController.isBusy(context, serviceState.getState(), true)) {
      return true;
    }

    return false;
  }

  public static void showVipPage(AppCompatActivity activity, VPNServerCountry initialServer,
      boolean finishWhenWatchUnlock) {
    // A paid or trial VIP gets VipActivityV3; everyone else gets the unblock dialog.
    boolean isVipAccount = ForegroundState.isVip() || ForegroundState.isTrialVip();

    if (!isVipAccount) {
      showVipDialog(activity, initialServer, finishWhenWatchUnlock);
    } else {
      VipActivityV3.launch(activity);
    }
  }

  /**
   * Skips every VIP and unblock check: the smart group from ServerSelector is saved and started
   * directly.
   */
  public static void connectDefault(Activity activity) {
    VPNServerCountry group = ServerSelector.createSmartGroup(activity);
    connectTo(group);
  }

  /**
   * Same gating as connectOrWatchAd, except that after a rewarded unlock the activity is finished
   * before connecting.
   */
  public static boolean connectOrWatchAdFinish(AppCompatActivity activity,
      @NonNull VPNServerCountry server) {
    if (ForegroundState.isVip()) {
      connectTo(server);
      return true;
    } else {
      if (server.isNeedUnblock() || server.isVipNeedGoPro()) {
        showRewardedAd(activity, server, true);
        return false;
      }
      connectTo(server);
      return true;
    }
  }

  /**
   * For a non-VIP, a locked server goes straight to the rewarded-ad path or its fallback dialog
   * and returns false. The connection then comes from the ad's close callback, not from this call.
   */
  public static boolean connectOrWatchAd(AppCompatActivity activity,
      @NonNull VPNServerCountry server) {
    if (ForegroundState.isVip()) {
      connectTo(server);
      return true;
    } else {
      if (server.isNeedUnblock() || server.isVipNeedGoPro()) {
        showRewardedAd(activity, server, false);
        return false;
      }
      connectTo(server);
      return true;
    }
  }

  /**
   * For a non-VIP a locked server opens the unblock dialog, which finishes the activity after
   * a reward.
   */
  public static boolean connectOrShowDialog(AppCompatActivity activity,
      @NonNull VPNServerCountry server) {
    if (ForegroundState.isVip()) {
      connectTo(server);
      return true;
    } else {
      if (server.isNeedUnblock() || server.isVipNeedGoPro()) {
        showVipDialog(activity, server, true);
        return false;
      }
      connectTo(server);
      return true;
    }
  }

  /**
   * Saves the choice before starting, so startVpnIfReady picks up this server. Both steps use
   * appContext, so init must already have run.
   */
  static void connectTo(@NonNull VPNServerCountry server) {
    ServerSelector.saveSelected(appContext, server);
    startVpnIfReady(appContext);
  }

  private static void showRewardedAd(final AppCompatActivity activity,
      final VPNServerCountry server, final boolean finishWhenWatchUnlock) {
    // No reward ad is ready, so the user is offered the confirm dialog, which loads an ad on
    // demand. The cast requires activity to be a BaseActivity.
    if (!AdManager.getInstance().isRewardReady()) {
      showVipServerDialog((BaseActivity) activity, server, finishWhenWatchUnlock);
    } else {
      // This callback handles the reward and the close the same way RewardedAdListener does, and
      // both share the static adRewarded flag. The reward must arrive before the close for the
      // connect to happen.
      AdManager.getInstance().showUnblockServerAd(new AdShowCallback() {
        @Override
        public void onAdRewarded() {
          super.onAdRewarded();
          adRewarded = true;
          VpnController.setForceAllServers(true);
          WatchEvents.trackUnlock();
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          if (adRewarded) {
            if (finishWhenWatchUnlock && activity != null) {
              activity.finish();
            }
            connectTo(server);
            // Cleared after connecting, so a later close without a reward does not connect again.
            adRewarded = false;
          }
        }

        @Override
        public void onAdFailed(String error) {
          super.onAdFailed(error);
          ToastUtil.showText("Show rewarded ad failed. @" + error);
        }
      });
      WatchEvents.trackWatchClick();
    }
  }

  /**
   * The buttons are wired through VipDialogListener, which keeps the dialog, activity, server and
   * finish flag for the reward callbacks.
   */
  private static void showVipServerDialog(final BaseActivity activity,
      final VPNServerCountry server,
      final boolean finishWhenWatchUnlock) {
    ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.setTitle(R.string.get_vip_server);
    dialog.setIcon(R.drawable.iv_vip_entrance_n);
    dialog.setConfirmListener(new VipDialogListener(dialog, finishWhenWatchUnlock, activity, server));
    dialog.show();

    WatchEvents.trackPageShow();
  }

  /**
   * Only the dialog's first button is handled here; it leads to showRewardedAd with the same
   * server and finish flag.
   */
  public static void showVipDialog(final AppCompatActivity activity,
      final VPNServerCountry server,
      final boolean finishWhenWatchUnlock) {
    UnblockServerDialog dialog = new UnblockServerDialog(activity);
    dialog.setServerCountry(server);
    dialog.setListener(new ConfirmDialogListener() {
      @Override public void onFirstClick() {
        super.onFirstClick();
        showRewardedAd(activity, server, finishWhenWatchUnlock);
      }
    });
    dialog.show();
    WatchEvents.trackPageShow();
  }

  /**
   * The home VIP tips show while an unblock ad is loaded; a tap offers that ad (or a plan) for the
   * largest locked group.
   */
  public static void openVipTips(AppCompatActivity activity) {
    showVipDialog(activity, selectLargestGroup(ServerSelector.getServerGroups(activity)), false);
  }

  /**
   * Reached only after handleCoreState found the core stopped. It returns early when
   * StartupChecker blocks the activity. A VIP starts at once; otherwise a locked selected server
   * opens the VIP page instead of connecting.
   */
  private static void connectIfNeeded(AppCompatActivity activity) {
    if (StartupChecker.blockIfRestricted(activity)) {
      return;
    }
    // isAppForeground holds ForegroundState.isVip(), so this branch is taken for VIP users.
    boolean isAppForeground = ForegroundState.isVip();
    if (isAppForeground) {
      startVpnIfReady(activity);
      return;
    }

    final VPNServerCountry selectedServer = ServerSelector.getSelectedServer(activity);
    // getSelectedServer must return a non-null server here, because both checks dereference it.
    boolean needUnblock = selectedServer.isNeedUnblock() || selectedServer.isVipNeedGoPro();
    if (!needUnblock) {
      startVpnIfReady(activity);
      return;
    }
    showVipPage(activity, selectedServer, false);
  }
}
