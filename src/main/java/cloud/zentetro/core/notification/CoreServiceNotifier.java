/*
 * Keeps the VPN service's foreground notification in step with connection state and traffic. The
 * constructor builds one NotificationCompat.Builder, subscribes two observers to
 * CoreServiceStateManager's LiveData and shows the notification. Each observer edits the shared
 * builder and calls show, which rebuilds the notification, re-posts it as foreground notification
 * 1 and removes the resident notice. destroy unsubscribes both observers, drops the foreground
 * notification and posts the resident notice, so the two notices take turns.
 */
package cloud.zentetro.core.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Formatter;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obsalor.tahiti.bean.CoreServiceState;
import com.obsalor.tahiti.bean.TrafficStats;
import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.bg.ServerConnectionTester;
import com.obsalor.tahiti.coreservice.bg.ServiceNotification;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import app.core.AppConfig;
import app.core.CoreServiceStateManager;
import engine.core.client.state.StateMapper;
import shared.lib.app.R;
import app.region.FlagManager;
import lib.vpn.base.util.Logger;

public class CoreServiceNotifier extends ServiceNotification {

    private static final String TAG = "c";

    /**
     * Owning service; it supplies resources, the connection data read for the flag, and the
     * foreground calls.
     */
    private com.obsalor.tahiti.coreservice.bg.VpnService vpnService;
    /**
     * Single builder shared by both observers; each change is kept for later builds, so a field
     * set once stays until it is overwritten.
     */
    private NotificationCompat.Builder notificationBuilder;

    private LiveData<CoreServiceState> stateData;
    private LiveData<TrafficStats> trafficData;

    public CoreServiceNotifier(VpnService service) {
        this.vpnService = service;
        // Tapping opens the app's main activity in a new task with action code 4, under request
        // code 1.
        this.notificationBuilder = new NotificationCompat.Builder(service, "vpn-core-service")
                .setWhen(0L)
                .setColor(this.vpnService.getResources().getColor(R.color.colorAccent))
                .setTicker(this.vpnService.getString(R.string.app_name))
                .setContentTitle(this.vpnService.getString(R.string.app_name))
                .setContentIntent(PendingIntent.getActivity(this.vpnService, 1,
                        new Intent(this.vpnService, ((AppConfig) this.vpnService.getApplication()).getMainActivityClass())
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("key_extra_action", 4),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.mipmap.ic_notify)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_DEFAULT);
        this.stateData = CoreServiceStateManager.getInstance(this.vpnService).getState();
        this.trafficData = CoreServiceStateManager.getInstance(this.vpnService).getTraffic();
        // observeForever keeps both observers active, whatever any lifecycle does, until destroy
        // removes them. The observer fields are initialized before this constructor body runs, so
        // neither is null here.
        this.stateData.observeForever(this.stateObserver);
        this.trafficData.observeForever(this.trafficObserver);

        // Enters the foreground right away with the app name as the title, before any state
        // arrives.
        show();
    }


    private Observer<CoreServiceState> stateObserver = state -> {
        if (state == null) {
            return;
        }
        Logger.debug("core service state on changed" + "@state: " + state.getState() + ", error: " + state.getErrorCode() + ", progress: " + state.getProgress());

        String title = null;
        // Every state except connected passes null to setContentText and setSubText, wiping the two values
        // trafficObserver fills. Connected keeps the last traffic text.
        if (StateMapper.isDisconnected(state.getState())) {
            title = this.vpnService.getString(R.string.core_service_state_disconnected);
            this.notificationBuilder.setContentText(null);
            this.notificationBuilder.setSubText(null);

        } else if (StateMapper.isTesting(state.getState())) {
            // The title includes the test progress, for example the testing label followed by 45%.
            title = this.vpnService.getString(R.string.core_service_state_testing) + " " + state.getProgress() + "%";
            this.notificationBuilder.setContentText(null);
            this.notificationBuilder.setSubText(null);

        } else if (StateMapper.isConnecting(state.getState())) {
            title = this.vpnService.getString(R.string.core_service_state_connecting);
            this.notificationBuilder.setContentText(null);
            this.notificationBuilder.setSubText(null);

        } else if (StateMapper.isConnected(state.getState())) {
            title = this.vpnService.getString(R.string.core_service_state_connected);

        } else if (StateMapper.isDisconnecting(state.getState())) {
            title = this.vpnService.getString(R.string.core_service_state_disconnecting);
            this.notificationBuilder.setContentText(null);
            this.notificationBuilder.setSubText(null);

        } else {
            title = this.vpnService.getString(R.string.app_name);
            this.notificationBuilder.setContentText(null);
            this.notificationBuilder.setSubText(null);
        }
        this.notificationBuilder.setContentTitle(title);
        // Each state change re-posts the whole notification through show.
        show();
    };

    private Observer<TrafficStats> trafficObserver = stats -> {
        if (stats == null) {
            return;
        }
        // The content text holds the current download and upload speeds, each wrapped in the speed
        // string. The sub text reuses the traffic template for the download and upload totals.
        this.notificationBuilder.setContentText(this.vpnService.getString(R.string.core_service_notification_traffic, new Object[]{
                this.vpnService.getString(R.string.core_service_notification_speed, Formatter.formatFileSize(this.vpnService, stats.getDownloadSpeed())),
                this.vpnService.getString(R.string.core_service_notification_speed, Formatter.formatFileSize(this.vpnService, stats.getUploadSpeed()))
        }));
        this.notificationBuilder.setSubText(this.vpnService.getString(R.string.core_service_notification_traffic,
                Formatter.formatFileSize(this.vpnService, stats.getDownloadTotal()), Formatter.formatFileSize(this.vpnService, stats.getUploadTotal())));

        Bitmap icon = loadFlagBitmap(this.vpnService);
        // When no flag is available, the large icon set earlier stays on the builder.
        if (icon != null) {
            this.notificationBuilder.setLargeIcon(icon);
        }
        show();
    };

    @Nullable
    private Bitmap loadFlagBitmap(VpnService service) {
        if (service == null) return null;

        Bitmap icon = null;
        try {
            ServerConnectionTester tester = service.getData().tester;
            if (tester != null) {
                VPNServer server = tester.server;
                if (server != null) {
                    String regionCode = server.getRegionCode();
                    icon = FlagManager.getInstance(service).getFlag(regionCode);
                }
            }
        } catch (Exception e) {
            Logger.error("error", e);
        }
        return NotificationIcons.toNotificationIcon(icon);
    }

    @Override
    public void destroy() {
        Logger.debug("destroy");
        this.trafficData.removeObserver(trafficObserver);
        this.stateData.removeObserver(stateObserver);
        // Passing true also removes the foreground notification when the service leaves the
        // foreground state.
        this.vpnService.stopForeground(true);

        ResidentNotifier.postResidentNotification(vpnService.getApplicationContext());
    }

    @Override
    public void show() {
        // Reuses id 1 on each call, so startForeground updates the existing notification rather
        // than adding a new one.
        this.vpnService.startForeground(1, this.notificationBuilder.build());

        ResidentNotifier.cancelResidentNotification(vpnService.getApplicationContext());
    }

}
