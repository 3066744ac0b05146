package com.free.iab.vip.ad;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.free.iab.vip.sdk.AdManager;

/**
 * Watches the whole process (ProcessLifecycleOwner). Each time the app comes to the foreground the
 * app-open ad is shown if one is loaded (AdManager.showAppOpenAd shows it); otherwise one is
 * loaded for the next time (AdManager.loadAppOpenAd).
 */
public class VadLifeCycleObserver implements LifecycleObserver {
    private final Application application;

    public VadLifeCycleObserver(Application application) {
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        AdManager adManager = AdManager.getInstance();
        if (!adManager.showAppOpenAd()) {
            adManager.loadAppOpenAd();
        }
    }
}
