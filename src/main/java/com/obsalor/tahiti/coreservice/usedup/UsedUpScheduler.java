package com.obsalor.tahiti.coreservice.usedup;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.g0;
import androidx.work.ExistingWorkPolicy;
import androidx.work.k_2;
import androidx.work.q;

import com.obsalor.base.utils.AppLogger;

import java.util.concurrent.TimeUnit;

public class UsedUpScheduler {
    public Context context;
    public long delayMillis;

    public UsedUpScheduler(@g0 Context context) {
        this.context = context.getApplicationContext();
    }

    public void startWork(int limitedSeconds) {
        AppLogger.info("UsedUp", "startWork@limitedSeconds: " + limitedSeconds);
        // Zero or a negative value means no limit, so nothing new is scheduled.
        if (limitedSeconds <= 0) {
            AppLogger.info("UsedUp", "startWork@no need");
            return;
        }

        SystemClock.elapsedRealtime();
        // The multiplication is done as long: 3600 seconds gives 3,600,000 ms. Int math would
        // overflow above 2,147,483 seconds.
        delayMillis = limitedSeconds * 1000L;
        AppLogger.info("UsedUp", "startWork@start, for delay milliseconds: " + delayMillis);

        // ExistingWorkPolicy.REPLACE with a fixed name makes a new call supersede the pending
        // delay instead of adding a second one.
        q.p(context).m(
                "used_up_action_worker",
                ExistingWorkPolicy.REPLACE,
                new k_2.a(UsedUpActionWorker.class)
                .j(delayMillis, TimeUnit.MILLISECONDS)
                .b()
        );
    }
}
