/*
 * Runs the click action of a custom ad, chosen by its action type, and then records the click.
 */
package com.free.iab.vip.ad.custom;

import android.content.Context;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.CustomAdCfg;

import core.util.AppStoreOpener;
import app.compat.navigation.Navigator;

public class ActionHandler {
    public static void handleAction(Context context, CustomAdCfg customAdCfg, AdShowCallback callback) {
        // Type 1 opens the detail in the app store, 2 opens it as a URL, and 3 calls onAction; any
        // other type does nothing.
        if(customAdCfg.getAction().getType() == 1) {
            AppStoreOpener.open(context, customAdCfg.getAction().getDetail());
        } else if(customAdCfg.getAction().getType() == 2) {
            Navigator.openUrl(context, customAdCfg.getAction().getDetail());
        } else if(customAdCfg.getAction().getType() == 3 && callback != null) {
            callback.onAction();
        }

        // Reached for every type, so unknown types and type 3 with no callback are still counted
        // as clicks.
        AdTracker.trackClick(customAdCfg.getSid());
    }
}
