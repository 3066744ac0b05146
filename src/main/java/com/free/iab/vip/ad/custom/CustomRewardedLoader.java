/*
 * Shows a custom rewarded ad by starting its activity and passing the show callback through the
 * registry by id.
 */
package com.free.iab.vip.ad.custom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.ad.custom.activity.CustomRewardedAdActivity;

public class CustomRewardedLoader {
    private Context context;
    private CustomAdCfg adCfg;

    public CustomRewardedLoader(Context context, @NonNull CustomAdCfg adCfg) {
        // The application context is stored, so the loader keeps no reference to an activity.
        this.context = context.getApplicationContext();
        this.adCfg = adCfg;
    }

    /**
     * Warms Glide's cache with the ad image, so the rewarded activity can show it at once.
     */
    public void preloadImage() {
        Glide.with(context).load(adCfg.getImg()).preload();
    }

    public void show(@Nullable AdShowCallback callback) {
        long callbackId;

        if(callback == null) {
            callbackId = CallbackRegistry.NO_ID;
        } else {
            callbackId = CallbackRegistry.getInstance().register(callback);
        }

        // When the activity fails to start, the id is removed again, so no callback is left in the
        // registry.
        if(!CustomRewardedAdActivity.start(context, adCfg, callbackId)) {
            CallbackRegistry.getInstance().unregister(callbackId);
        }
    }
}
