/*
 * Background task that looks up the country name and flag bitmap for a region code and hands them
 * to ServerFlagUpdater on the UI thread. It stops without touching the UI when the flag manager,
 * the name or the bitmap is missing, so the toolbar keeps its previous flag. needUnblock carries
 * the double-icon choice made in showServerInfo.
 */
package com.mideza.home;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.region.FlagManager;

class ServerFlagLoader implements Runnable {
    final HomeActivity homeActivity;
    final String regionCode;
    final boolean needUnblock;

    ServerFlagLoader(HomeActivity homeActivity, String regionCode, boolean needUnblock) {
        this.homeActivity = homeActivity;
        this.regionCode = regionCode;
        this.needUnblock = needUnblock;
    }

    @Override
    public void run() {
        FlagManager flagManager = FlagManager.getInstance(homeActivity);
        if (flagManager == null) {
            return;
        }

        // get country name
        String countryName = flagManager.getCountryName(regionCode);

        if (TextUtils.isEmpty(countryName)) {
            return;
        }

        // get bitmap flag
        Bitmap bitmap = flagManager.getFlag(regionCode);

        if (bitmap == null) {
            return;
        }

        // use main thread to update ui
        homeActivity.runOnUiThread(new ServerFlagUpdater(this, countryName, bitmap));
    }
}
