package cloud.zentetro.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.zentetro.common.app.CommonApplication;
import lib.vpn.base.util.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ReminderTest {

    @Test
    public void workerPostsTimeReminderThatOpensHomeWithItsAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo.configure(12500, "1.2.500", context.getPackageName(), "");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A WorkManager of this test's own, whatever an earlier test left behind.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context,
                new Configuration.Builder().setExecutor(executor).build(), new WorkManagerTaskExecutor(executor)));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Ten minutes before the end the reminder is queued, not shown.
        CommonNotificationPresenter.scheduleTimeReminder(context, 10);
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosByTag("CommonNotificationPresenter").get();
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertEquals(0, shadowOf(manager).size());

        // When the delay is over WorkManager runs the queued worker.
        WorkerParameters params = new WorkerParameters(queued.get(0).getId(), Data.EMPTY, queued.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 1, 0, executor, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new CommonNotificationPresenter(context, params).doWork());

        Notification notice = shadowOf(manager).getNotification(1004);
        assertNotNull(notice);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.mideza.home.HomeActivity", tap.getComponent().getClassName());
        assertEquals(10007, tap.getIntExtra("key_extra_action", 0));
        WorkManagerImpl.setDelegate(null);
    }
}
