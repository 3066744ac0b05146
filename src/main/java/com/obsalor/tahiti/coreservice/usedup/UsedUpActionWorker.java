package com.obsalor.tahiti.coreservice.usedup;

import android.content.Context;

import androidx.annotation.g0;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obsalor.base.utils.AppLogger;

import app.core.VpnServiceLauncher;
import app.core.service.config.CoreDefaults;

public class UsedUpActionWorker extends Worker {
    public static final String TAG = "UsedUpActionWorker";

    public UsedUpActionWorker(@g0 Context context, @g0 WorkerParameters params) {
        super(context, params);
    }

    /**
     * This stops the VPN with CoreDefaults.USED_UP as the reason once the delay set by
     * UsedUpScheduler has passed.
     */
    @g0
    @Override
    public Result doWork() {
        AppLogger.info(TAG, "doWork@stop core service");
        VpnServiceLauncher.stopVpn(getApplicationContext(), CoreDefaults.USED_UP);
        return Result.d();
    }
}
