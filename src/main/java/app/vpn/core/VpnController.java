/*
 * Starts and stops the VPN service through intents and prepares what a start needs. startVpn first
 * reads the current core state and refuses while it is busy. It then converts the selected
 * servers, marks excluded addresses with the highest rank value, draws a random session length,
 * stores the disconnect deadline and writes the bypass packages before starting the foreground
 * service. disconnect asks the service for its current server and stores it with the stop time in
 * ExcludeStore when the region is "smart", so a start within 15 seconds marks that server. The
 * forceAllServers flag and VpnConfig.sessionLimitSeconds are static state shared with other
 * callers.
 */
package app.vpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mideza.vpnspace.zentetro.R;
import app.core.BypassAppsSettings;
import app.core.CoreServiceStateManager;
import app.core.shared.net.CoreDefaults;
import engine.core.client.state.StateMapper;
import app.locale.ServerSelector;
import app.settings.AppSettings;
import app.stats.events.ConnectEvents;
import lib.vpn.base.util.AppInfo;
import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;
import app.lib.base.util.ToastUtil;
import app.vpn.config.VpnConfig;
import app.vpn.exclude.ExcludeStore;
import app.vpn.proxyapps.ProxyApps;

import com.obsalor.tahiti.bean.CoreServiceState;
import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.ServiceManager;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class VpnController {
    /**
     * Time after a recorded stop in which a new start counts as a reconnect, in milliseconds.
     */
    private static final int RECONNECT_WINDOW_MS = 15_000;
    /**
     * When true, convertServers keeps every server whatever its all argument says; volatile so a
     * value set on one thread is seen by the thread that starts the VPN.
     */
    private static volatile boolean forceAllServers = false;

    /**
     * Moves the stored disconnect deadline later by the given minutes and pushes the new remaining
     * time, in whole seconds, to the state manager. For example, adding 60 minutes to a deadline
     * 10 minutes away leaves 70 minutes, so 4200 is pushed. The context is only used to reach the
     * state manager.
     */
    public static void addLimitMinutes(Context context, int minutesToAdd) {
        long current = AppSettings.getInstance().getDisconnectMillis();
        // The long literal makes the multiplication run in long, so large minute counts do not
        // overflow int.
        long newDisconnectTime = minutesToAdd * 60000L + current;
        AppSettings.getInstance().setDisconnectMillis(newDisconnectTime);

        long remainingMillis = newDisconnectTime - System.currentTimeMillis();
        // Integer division drops the millisecond part; the value is negative if the deadline has
        // already passed.
        int remainingSeconds = (int) (remainingMillis / 1000L);
        CoreServiceStateManager.getInstance(context).setRemainingSeconds(remainingSeconds);
    }

    /**
     * Returns null outside smart mode; otherwise it returns the stored excluded set, after adding
     * the previous server when the last stop was under 15 seconds ago. Added addresses stay in the
     * store until clearExcludeStore removes them.
     */
    @Nullable
    private static Set<String> getExcludedAddresses(Context context) {
        if (!isSmartMode(context)) {
            return null;
        }

        // Exclude the previous server when connecting again shortly after a stop
        boolean isReconnect = System.currentTimeMillis() - ExcludeStore.getPreviousStopTime() < RECONNECT_WINDOW_MS;
        if (isReconnect) {
            ExcludeStore.addExcludedServer(ExcludeStore.getPreviousServer());
        }

        return ExcludeStore.getExcludedServers();
    }

    /**
     * Sends the chosen proxy app packages, plus this app's own package unless proxy-self is on, to
     * BypassAppsSettings; any exception is only logged, and the start goes on.
     */
    private static void applyBypass(Context context) {
        try {
            LinkedHashSet<String> byPassSet = ProxyApps.getProxyAppPackages();

            boolean proxySelf = AppSettings.getInstance().isProxySelf();
            if (!proxySelf) {
                byPassSet.add(AppInfo.getInstance().getPackageName());
            }

            Logger.debug("byPassSet = " + byPassSet);

            BypassAppsSettings.setBypassPackages(context, byPassSet);
        } catch (Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * Maps each source server to the service's VPNServer type, with a fixed region uuid and the
     * location as region code. With all or forceAllServers set, every server is kept; otherwise
     * only servers that are neither marked selected nor unblock. A null list gives an empty list,
     * which startVpn reports as no servers.
     */
    private static List<VPNServer> convertServers(List<cloud.zentetro.common.core.bean.VPNServer> servers, boolean all) {
        List<VPNServer> result = new ArrayList<>();
        if (servers == null) {
            return result;
        }

        for (cloud.zentetro.common.core.bean.VPNServer server : servers) {
            VPNServer converted = new VPNServer();
            converted.setAddress(server.getAddress());
            converted.setMethod(server.getEncryptMethod());
            converted.setPassword(server.getPassword());
            converted.setRank(server.getRank());
            converted.setName(server.getRemark());
            converted.setRegionUuid("Region");
            converted.setRegionCode(server.getLocation());
            converted.setPort(server.getPort());
            converted.setVip(server.getUnblock());

            if (all || forceAllServers) {
                result.add(converted);
            } else {
                // only servers that are neither selected nor unblock
                if (!server.isSelected() && !server.isUnblock()) {
                    result.add(converted);
                }
            }
        }

        return result;
    }

    /**
     * The context is not used. For a VIP the limit is 604800 s. Otherwise it returns
     * sessionLimitSeconds, which startVpn has just set to minutes * 60. For example, 100 min gives
     * 6000, so the value is in seconds.
     */
    public static int getLimitSeconds(Context context) {

        if (ForegroundState.isVip()) {
            return VpnConfig.WEEK_SECONDS;
        } else {
            return VpnConfig.sessionLimitSeconds;
        }
    }

    /**
     * Session length in minutes for non-VIP starts; startVpn multiplies it by 60, so the limit
     * lies between 4800 and 8940 seconds.
     */
    private static int randomDurationMinutes() {
        Random r = new Random();
        return r.nextInt(70) + 80; // 80 to 149
    }

    public static int randomIntervalMinutes() {
        Random r = new Random();
        return r.nextInt(70) + 50; // 50 to 119
    }

    /**
     * Treats every state that is neither stopped nor connected as busy. With a context and
     * showTips it shows a still-connecting toast for states 2 and 3 and a still-disconnecting
     * toast for disconnecting states; with a null context it only returns the result.
     */
    public static boolean isBusy(Context context, int state, boolean showTips) {
        if (StateMapper.isStopped(state) || StateMapper.isConnected(state)) {
            return false;
        }

        if (context != null && isConnectingState(state) && showTips) {
            ToastUtil.show(context, context.getString(R.string.core_service_connection_tips_still_connecting));
        }

        if (context != null && StateMapper.isDisconnecting(state) && showTips) {
            ToastUtil.show(context, context.getString(R.string.core_service_connection_tips_still_disconnecting));
        }

        return true;
    }

    /**
     * Smart mode means the selected region uuid is exactly "smart"; only then are previous servers
     * recorded and excluded.
     */
    private static boolean isSmartMode(Context context) {
        return TextUtils.equals("smart", ServerSelector.getRegionUuid(context));
    }

    /**
     * In smart mode this binds to the service and, in the callback, stores the current server's
     * address and the stop time. Nothing is written if the service manager, the service, its
     * current server or the address is missing. The write happens when the callback runs, which
     * need not be before this method returns.
     */
    private static void savePreviousServer(Context context) {
        if (!isSmartMode(context)) {
            return;
        }

        ServiceManager serviceManager = ServiceManager.getInstance(context);
        if (serviceManager == null) {
            return;
        }

        serviceManager.connect((service) -> {
            if (service == null) {
                return;
            }

            String address;
            try {
                VPNServer server = service.getCurrentServer();
                address = server == null ? null : server.getAddress();
                if (TextUtils.isEmpty(address)) {
                    return;
                }

                ExcludeStore.setPreviousServer(address);
                ExcludeStore.recordStopTime();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Removes the excluded set, previous server and stop time, so the next reconnect check finds
     * no recent stop.
     */
    public static void clearExcludeStore() {
        ExcludeStore.clearCache();
    }

    /**
     * Gives every server whose address is excluded the rank Integer.MAX_VALUE instead of removing
     * it, so the list keeps its size; the elements are changed in place. Nothing changes outside
     * smart mode or when the set is empty.
     */
    private static void markExcludedServers(Context context, ArrayList<VPNServer> servers) {
        Set<String> addressSet = getExcludedAddresses(context);

        Logger.debug("addressSet = " + addressSet);
        if (addressSet == null || addressSet.isEmpty()) {
            return;
        }

        for (VPNServer s : servers) {
            if (addressSet.contains(s.getAddress())) {
                s.setRank(Integer.MAX_VALUE);
            }
        }

    }

    private static void prepareServers(ArrayList<VPNServer> servers) {
        // do nothing.
    }

    public static void setForceAllServers(boolean forceAll) {
        VpnController.forceAllServers = forceAll;
    }

    /**
     * Returns without acting for a null context, a missing state value or a busy state. The all
     * argument chooses between every server and the filtered list. The service gets the server
     * list, region uuid and limit in seconds, and the same limit is stored as the disconnect
     * deadline.
     */
    public static void startVpn(Context context, boolean all) {
        Logger.info("start");

        if (context == null) {
            return;
        }

        // The application context keeps the toasts, intents and singletons from holding on to an
        // activity.
        Context ctx = context.getApplicationContext();

        CoreServiceState state = CoreServiceStateManager
                .getInstance(ctx)
                .getState()
                .getValue();

        // With no state value yet the start is dropped without any toast.
        if (state == null) {
            return;
        }

        // 1) Don't start if the state is busy.
        if (isBusy(ctx, state.getState(), true)) {
            Logger.info("is busy");
            return;
        }

        // 2) Convert the server list
        List<VPNServer> servers = convertServers(ServerSelector.getServers(ctx), all);
        // An empty list, from a null source or from filtering everything out, shows a toast and
        // records a connect failure under the notification id.
        if (servers.size() == 0) {
            ToastUtil.show(ctx, "No servers available now");
            ConnectEvents.trackConnectFail(ctx, VpnConfig.vpnNotificationId);
            return;
        }
        Logger.info("start core size = " + servers.size());
        ArrayList<VPNServer> sList = new ArrayList<>(servers);
        // Excluded addresses are marked before the list goes into the intent, so the service
        // receives the changed ranks.
        markExcludedServers(context, sList);
        prepareServers(sList);


        // Must run before getLimitSeconds, which reads sessionLimitSeconds when in the background.
        // A draw of 100 stores 6000.
        int duration = randomDurationMinutes();
        VpnConfig.sessionLimitSeconds = duration * 60;

        // A VIP gets 604800 seconds; the deadline is now plus the limit in milliseconds, so 6000
        // seconds gives now plus 6,000,000 ms.
        int limitedSeconds = VpnController.getLimitSeconds(ctx);
        long disconnectMillis =  limitedSeconds * 1000L + System.currentTimeMillis();
        AppSettings.getInstance().setDisconnectMillis(disconnectMillis);

        String regionUuid = ServerSelector.getRegionUuid(ctx);

        // Bypass packages are written before the intent is sent.
        applyBypass(ctx);


        Intent intent = new Intent(ctx, VpnService.class);
        // The method extra selects the start path; stopVpn sends the stop value under the same
        // key.
        intent.putExtra("extra_key_method", "extra_value_method_start");
        intent.putParcelableArrayListExtra("extra_key_to_connect_vpn_server_list", sList);
        intent.putExtra("extra_key_to_connect_region_uuid", regionUuid);
        intent.putExtra("extra_key_to_connect_limited_seconds", limitedSeconds);

        // On Android 8 and later the platform requires the started service to call startForeground
        // shortly after this.
        ContextCompat.startForegroundService(ctx, intent);
    }

    /**
     * Sends the stop method and the default stop error code through startService; unlike
     * disconnect, it does not record the previous server.
     */
    public static void stopVpn(Context context) {
        if (context == null) {
            return;
        }

        Context ctx = context.getApplicationContext();

        Intent intent = new Intent(ctx, VpnService.class);
        intent.putExtra("extra_key_method", "extra_value_method_stop");
        intent.putExtra("extra_key_to_stop_error_code", CoreDefaults.STOP_ERROR_CODE);

        ctx.startService(intent);
    }

    // Disconnect: records the previous server, then stops the VPN
    public static void disconnect(Context context) {
        if (context == null) {
            return;
        }

        Context ctx = context.getApplicationContext();

        // Requested before stopVpn so the lookup is asked for while the service still has a
        // current server.
        savePreviousServer(ctx);

        stopVpn(ctx);
    }

    /**
     * Raw state codes 2 and 3 count as connecting here, apart from StateMapper; isBusy uses this
     * only to choose which toast to show.
     */
    public static boolean isConnectingState(int state ) {
        return state == 2 || state == 3;
    }

    /**
     * Minutes one add-time grant gives before any reward multiplier.
     */
    public static int getAddTimeMinutes() {
        return 60;
    }

    /**
     * Volatile so a write from one thread is seen by the others.
     */
    private static volatile boolean adPending = false;

    /**
     * Marks whether the connected ad is still to come; the home screen clears it once connected.
     */
    public static void setAdPending(boolean pending) {
        adPending = pending;
    }

    /**
     * "Later" in the disconnect dialog: the disconnect is put off, so the VPN stays as it is.
     */
    public static void postpone(Context context) {
    }
}
