/*
 * Schedules a one-shot UsedUpActionWorker to stop the VPN after a given number of seconds. Only
 * the application context is kept, so a short-lived context passed in is not retained.
 */
package com.obsalor.tahiti.coreservice.usedup;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obsalor.base.utils.AppLogger;

import java.util.concurrent.TimeUnit;

public class UsedUpScheduler {
    public Context context;
    public long delayMillis;

    public UsedUpScheduler(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public void startWork(int limitedSeconds) {
        AppLogger.info("UsedUp", "startWork@limitedSeconds: " + limitedSeconds);
        // Zero or negative means no limit: nothing is enqueued, and any earlier scheduled job is
        // left as it was.
        if (limitedSeconds <= 0) {
            AppLogger.info("UsedUp", "startWork@no need");
            return;
        }

        SystemClock.elapsedRealtime();
        // Multiplying by a long avoids int overflow; for example, 3600 seconds gives 3,600,000 ms.
        delayMillis = limitedSeconds * 1000L;
        AppLogger.info("UsedUp", "startWork@start, for delay milliseconds: " + delayMillis);

        // A unique name with REPLACE means each new call cancels a pending job and restarts the
        // countdown.
        WorkManager.getInstance(context).enqueueUniqueWork(
                "used_up_action_worker",
                ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(UsedUpActionWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build()
        );
    }
}
