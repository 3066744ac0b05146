// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 19.x API), which no registry here serves.
// load() answers onAppOpenAdLoaded with a blank ad (onAppOpenAdFailedToLoad for an empty unit id);
// show() puts a full-screen placeholder ("Test ad (app open)") over the activity and answers
// onAdShowedFullScreenContent; the user closing it (Back) answers onAdDismissedFullScreenContent.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        final LoadAdError error = AdRequest.check(adUnitId);
        AdRequest.post(() -> {
            if (error != null) {
                callback.onAppOpenAdFailedToLoad(error);
            } else {
                callback.onAppOpenAdLoaded(new AppOpenAd() {
                });
            }
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        TextView creative = new TextView(activity);
        creative.setText("Test ad (app open)");
        creative.setGravity(Gravity.CENTER);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF6A1B9A);
        Dialog screen = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        screen.setContentView(creative);
        screen.setOnDismissListener(d -> callback.onAdDismissedFullScreenContent());
        screen.show();
        new Handler(Looper.getMainLooper()).post(callback::onAdShowedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
