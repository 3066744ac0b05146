/*
 * Posts and removes an ongoing app-is-off notification under id 1005 on the channel_resident
 * channel. CoreServiceNotifier posts it when the VPN service leaves the foreground and cancels it
 * on each foreground update, so it stands in for the service notification while that one is gone.
 */
package cloud.zentetro.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import shared.lib.app.R;
import lib.vpn.base.util.AppInfo;

/**
 * 发出关于服务状态的常驻消息提示
 */
public class ResidentNotifier {

    public static void postResidentNotification(@NonNull Context context) {
        // Works with the application context, whatever context the caller passes.
        showResidentNotification(context.getApplicationContext());
    }

    private static void showResidentNotification(Context context) {
        NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));

        // Because the notification is ongoing, the user cannot swipe it away. The title appends a
        // fixed English suffix to the app name, and the large icon is the switch-off image fitted
        // by NotificationIcons.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_resident")
                .setWhen(0)
                .setOngoing(true)
                .setColor(context.getResources().getColor(R.color.colorAccent))
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name) + " is OFF")
                .setContentText("Tap to connect.")
                .setLargeIcon(NotificationIcons.toNotificationIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_switch_off)))
                .setSmallIcon(R.mipmap.ic_notify)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(AppInfo.getInstance().getPackageName());
        if (intent != null) {
            // Tapping launches the app with action 10008, which is also the request code, so
            // FLAG_CANCEL_CURRENT replaces this notice's earlier pending intent.
            intent.putExtra("key_extra_action", 10008);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    10008, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        try {
            // Posting errors are printed and swallowed.
            manager.notify(1005, builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void cancelResidentNotification(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Cancelling an id that is not showing has no effect.
        manager.cancel(1005);
    }
}
