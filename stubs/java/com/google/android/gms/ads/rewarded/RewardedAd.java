// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 19.x API), which no registry here serves.
// loadAd answers onRewardedAdLoaded (onRewardedAdFailedToLoad for an empty unit id); show() answers
// onRewardedAdOpened, onUserEarnedReward, onRewardedAdClosed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        final LoadAdError error = AdRequest.check(adUnitId);
        AdRequest.post(() -> {
            loaded = error == null;
            if (error != null) {
                callback.onRewardedAdFailedToLoad(error);
            } else {
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed in this stub and the reward is always granted, unlike the SDK, which
     * shows the ad and rewards the user only after a completed view.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(callback::onRewardedAdOpened);
        handler.post(() -> callback.onUserEarnedReward(new RewardItem() {
        }));
        handler.post(callback::onRewardedAdClosed);
    }
}
