/*
 * Supplies the application that VpnServiceTest's Robolectric runs create, in the AppConfig role
 * the core asks through. Every answer is a fixed test value: version 1, debug on, channel "test",
 * a plain Activity as the main screen, a default WorkManager configuration, and a
 * CoreServiceNotifier for the service's notification.
 */
package com.obsalor.tahiti.coreservice.bg;

import android.app.Activity;
import android.app.Application;

import androidx.work.Configuration;

import app.core.AppConfig;
import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.core.notification.CoreServiceNotifier;
import lib.vpn.base.util.AppInfo;

/** The app as the core sees it: MyApplication's AppConfig role. */
public class CoreTestApp extends CommonApplication implements AppConfig {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the same version code that getVersionCode reports, together with this run's
        // package name.
        AppInfo.configure(1, "1.0", getPackageName(), "");
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public String getChannelName() {
        return "test";
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public ServiceNotification createService(VpnService service) {
        return new CoreServiceNotifier(service);
    }

    @Override
    public Class<?> getMainActivityClass() {
        // Any activity start the core makes for the main screen therefore targets the bare
        // Activity class.
        return Activity.class;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
