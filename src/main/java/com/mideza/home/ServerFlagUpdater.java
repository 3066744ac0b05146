/*
 * Runs on the UI thread, posted by ServerFlagLoader, and writes the country name and flag into the
 * home toolbar. It shows the extra right icon only when the loader's needUnblock is true, which
 * showServerInfo sets for VIP or unblock servers.
 */
package com.mideza.home;

import android.graphics.Bitmap;
import android.view.View;

import app.lib.common.util.BitmapUtils;

class ServerFlagUpdater implements Runnable {
    final ServerFlagLoader loader;
    final String countryName;
    final Bitmap flag;

    ServerFlagUpdater(ServerFlagLoader loader, String countryName, Bitmap flag) {
        this.loader = loader;
        this.countryName = countryName;
        this.flag = flag;
    }

    @Override
    public void run() {
        loader.homeActivity.countryName.setText(countryName);
        loader.homeActivity.countryFlag.setBackground(BitmapUtils.toDrawable(flag));

        if (loader.needUnblock) {
            loader.homeActivity.toolbarRightIcon.setVisibility(View.VISIBLE);
        } else {
            loader.homeActivity.toolbarRightIcon.setVisibility(View.GONE);
        }
    }
}
