/*
 * Posts two one-off app notifications: a faster-server notice under id 1002 and an
 * about-to-disconnect notice under id 1004. The second can be deferred through WorkManager.
 * scheduleTimeReminder either posts the 1004 notice at once or enqueues this class as a delayed,
 * tagged worker whose doWork posts it. Every post goes through postNotification, whose tap intent
 * opens the app's launch activity with an action code extra.
 */
package cloud.zentetro.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import shared.lib.app.R;
import lib.vpn.base.util.AppInfo;

/**
 * 通用通知提示控制器
 */
public class CommonNotificationPresenter extends Worker {

    /**
     * Also used as the work tag on scheduled requests and passed to WorkManager.cancelAllWorkByTag.
     */
    private static final String TAG = "CommonNotificationPresenter";

    public CommonNotificationPresenter(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Runs when the delayed request from scheduleTimeReminder fires, and uses the application
        // context for the notice.
        postConnectionTimeNotice(getApplicationContext());
        return ListenableWorker.Result.success();
    }

    /**
     * 显示推荐最快服务器提示
     */
    public static void showUnblockNotification(@NonNull Context context) {
        // Cancelling before posting removes any visible copy, so the notice is posted fresh rather
        // than updated in place.
        cancelFasterServerNotice(context);
        postFasterServerNotice(context.getApplicationContext());
    }

    /**
     * 取消最快服务器提示
     */
    public static void cancelFasterServerNotice(Context context) {
        cancelNotification(context, 1002);
    }

    private static void postFasterServerNotice(Context context) {
        postNotification(context, 1002,
                10005,
                context.getString(R.string.discover_a_faster_server),
                context.getString(R.string.tap_to_try_it));
    }

    /**
     * 显示即将断开链接提示
     */
    public static void scheduleTimeReminder(@NonNull Context context, int minutes) {
        // Cancelling the tagged work first lets a new call replace any reminder scheduled earlier;
        // the visible 1004 notice is cleared next.
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);

        cancelTimeReminder(context);

        // Zero or negative minutes post the notice at once; for example, 30 enqueues a worker that
        // posts it about 30 minutes later.
        if (minutes <= 0) {
            postConnectionTimeNotice(context.getApplicationContext());
        } else {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CommonNotificationPresenter.class)
                    .addTag(TAG)
                    .setInitialDelay(minutes, TimeUnit.MINUTES).build();
            WorkManager.getInstance(context).enqueue(request);
        }
    }

    /**
     * 取消即将断开链接提示
     */
    public static void cancelTimeReminder(Context context) {
        cancelNotification(context, 1004);
    }

    private static void postConnectionTimeNotice(Context context) {
        postNotification(context, 1004,
                10007,
                context.getString(R.string.click_to_add_connection_time),
                context.getString(R.string.it_is_about_to_disconnect));
    }

    /**
     * The id picks which notification slot is replaced. actionId is both the extra read by the
     * launched activity and the PendingIntent request code, so 10005 and 10007 yield separate
     * pending intents, and FLAG_CANCEL_CURRENT replaces an earlier one with the same code.
     */
    private static void postNotification(Context context, int id, int actionId, String title, String content) {
        NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The content string goes into the sub text, not the content text, and the notification
        // auto-cancels when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_important")
                .setWhen(0)
                .setAutoCancel(true)
                .setOngoing(false)
                .setColor(context.getResources().getColor(R.color.colorAccent))
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_notify)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSubText(content)
        ;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(AppInfo.getInstance().getPackageName());
        // Without a launch intent the notification is still posted, just with no tap action.
        if (intent != null) {
            intent.putExtra("key_extra_action", actionId);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, actionId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        // Failures from notify are printed and swallowed, so callers get no exception from
        // posting.
        try {
            manager.notify(id, builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(@NonNull Context context, int id) {
        NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancel(id);
    }

    /**
     * Cancels the queued free-time reminder work, so no about-to-disconnect notice is posted later.
     */
    public static void cancelFreeTimeNotification(@NonNull Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }

}
