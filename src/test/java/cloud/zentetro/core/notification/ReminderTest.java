/*
 * Checks that scheduleTimeReminder queues WorkManager work that stays hidden until its ten-minute
 * delay has passed, and that the work then posts a notification. The notification's tap intent
 * opens HomeActivity with the reminder action. A WorkManager built on a single-thread executor is
 * installed as the delegate. Looper time is advanced in steps, and HomeHost.startDueJobs is called
 * after each step to run any due jobs. The delegate is cleared at the end.
 */
package cloud.zentetro.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.zentetro.common.app.CommonApplication;
import com.mideza.home.HomeHost;
import lib.vpn.base.util.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ReminderTest {

    @Test
    public void reminderIsPostedWhenItsDelayHasPassedAndOpensHomeWithItsAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the app's version info and package name before the reminder is built.
        AppInfo.configure(12500, "1.2.500", context.getPackageName(), "");
        // One executor serves as both WorkManager's executor and its task executor, so its work
        // runs on a single background thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A WorkManager of this test's own, whatever an earlier test left behind.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context,
                new Configuration.Builder().setExecutor(executor).build(), new WorkManagerTaskExecutor(executor)));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Ten minutes before the end the reminder is queued, not shown.
        CommonNotificationPresenter.scheduleTimeReminder(context, 10);
        // The work is tagged with the presenter's name, which lets the test find it.
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosByTag("CommonNotificationPresenter").get();
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertEquals(0, shadowOf(manager).size());

        // The system's job scheduler starts the work once the device clock passes its delay.
        HomeHost.startDueJobs(context);
        // At 9 min 59 s the delay has not passed, so the job must stay pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).minusSeconds(1));
        HomeHost.startDueJobs(context);
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size()); // not started yet
        // One more second reaches the ten-minute delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeHost.startDueJobs(context);
        // Polls for up to 1000 rounds of 5 ms, about five seconds, while the background work posts
        // the notification.
        for (int i = 0; i < 1000 && shadowOf(manager).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the worker is started on the main thread
            Thread.sleep(5);
        }

        // 1004 is the id the reminder notification is posted under.
        Notification notice = shadowOf(manager).getNotification(1004);
        assertNotNull(notice);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.mideza.home.HomeActivity", tap.getComponent().getClassName());
        assertEquals(10007, tap.getIntExtra("key_extra_action", 0));
        // Removes this test's WorkManager so that later tests do not get it.
        WorkManagerImpl.setDelegate(null);
    }
}
