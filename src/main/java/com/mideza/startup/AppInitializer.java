/*
 * Runs startup work in a fixed order from an activity: creates the analytics tracker, asks
 * ServerManager to refresh with no callback, refreshes cloud config, whose fallback hosts come
 * from ServerManager's list, and starts ads with the activity itself.
 */
package com.mideza.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mideza.cloud.CloudInfoDataManager;
import com.free.iab.vip.sdk.AdManager;

import app.analytics.AnalyticsTracker;
import app.cloud.reload.ServerManager;

public class AppInitializer {
    public static void initialize(@NonNull AppCompatActivity activity) {
        Context context = activity.getApplicationContext();
        AnalyticsTracker.getInstance();
        ServerManager.getInstance(context).refresh(null);

        CloudInfoDataManager.getInstance(context).refresh();

        AdManager.getInstance().init(activity);
    }
}
