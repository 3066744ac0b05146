/*
 * Starts the Audience Network SDK with an empty data processing options array, unless it is
 * already initialized. An instance of this class serves as the init listener and only logs the
 * result message.
 */
package com.free.iab.vip.sdk;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import lib.vpn.base.util.Logger;

public class AudienceNetInitializer implements AudienceNetworkAds.InitListener {


    static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AdSettings.setDataProcessingOptions(new String[]{});

            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Logger.log(result.getMessage());
    }
}
