package com.free.iab.vip.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.iab.vip.ad.adapter.AdLoader2;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.presenter.AdWaterfall;
import com.free.iab.vip.sdk.AdManager;

/**
 * Tracks the foreground activity for a single AdWaterfall built from the ad config current at
 * construction.
 */
public class ActivityAdLifecycle implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private AdWaterfall waterfall;
    private AdConfig config = null;
    private int version = 1;

    public ActivityAdLifecycle(Application application) {
        this.application = application;
        // The waterfall is built before registering, so no lifecycle callback can see it null.
        initWaterfall();
        this.application.registerActivityLifecycleCallbacks(this);
    }

    private void initWaterfall() {
        // Read once, so later config changes are not picked up by this instance.
        config = AdManager.getInstance().getCurrentAdConfig();
        waterfall = new AdWaterfall(application.getApplicationContext(), config);
    }

    public void loadAppOpenAd(Context context, AdLoader2.LoadCallback loadCallback) {
        waterfall.loadAll(context, loadCallback);
    }

    public AdConfig getConfig() {
        return config;
    }

    /**
     * Always 1, since nothing here assigns it.
     */
    public int getVersion() {
        return version;
    }

    public boolean showAppOpenAd() {
        // This forwards to showAll with no callback and the "app_open" tag, so it can start a
        // show, not only check readiness.
        return waterfall.showAll(null, "app_open");
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        waterfall.setActivity(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        waterfall.setActivity(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the held activity is destroyed. The next start or resume sets it again.
        if (waterfall.getActivity() == activity) {
            waterfall.setActivity(null);
        }
    }
}
