/*
 * WorkManager job run by UsedUpScheduler once the granted time has elapsed. It stops the VPN
 * service with the USED_UP reason and always reports success, so WorkManager never retries it.
 */
package com.obsalor.tahiti.coreservice.usedup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obsalor.base.utils.AppLogger;

import app.core.VpnServiceLauncher;
import app.core.shared.net.CoreDefaults;

public class UsedUpActionWorker extends Worker {
    public static final String TAG = "UsedUpActionWorker";

    public UsedUpActionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppLogger.info(TAG, "doWork@stop core service");
        VpnServiceLauncher.stopVpn(getApplicationContext(), CoreDefaults.USED_UP);
        return Result.success();
    }
}
