// Stand-in for AppLovin MAX (com.applovin:applovin-sdk 11.x), which no registry here serves.
// One instance per ad unit id. loadAd answers onAdLoaded with a blank ad (onAdLoadFailed for an
// empty unit id); showAd answers onAdDisplayed, onRewardedVideoStarted, onRewardedVideoCompleted,
// onUserRewarded, onAdHidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean empty = MaxInterstitialAd.isEmpty(adUnitId);
        MaxInterstitialAd.post(() -> {
            ready = !empty;
            if (listener == null) return;
            if (empty) listener.onAdLoadFailed(adUnitId, MaxInterstitialAd.noFill());
            else listener.onAdLoaded(MaxInterstitialAd.ad(adUnitId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * All five callbacks are posted at once with no video shown, unlike MAX, where they follow
     * playback and the user's closing of the ad.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        MaxInterstitialAd.post(() -> {
            if (listener != null) listener.onAdDisplayed(MaxInterstitialAd.ad(adUnitId));
        });
        MaxInterstitialAd.post(() -> {
            if (listener != null) listener.onRewardedVideoStarted(MaxInterstitialAd.ad(adUnitId));
        });
        MaxInterstitialAd.post(() -> {
            if (listener != null) listener.onRewardedVideoCompleted(MaxInterstitialAd.ad(adUnitId));
        });
        MaxInterstitialAd.post(() -> {
            // This reward carries no label or amount, unlike MAX's MaxReward, which reports both.
            if (listener != null) listener.onUserRewarded(MaxInterstitialAd.ad(adUnitId), new MaxReward() {
            });
        });
        MaxInterstitialAd.post(() -> {
            if (listener != null) listener.onAdHidden(MaxInterstitialAd.ad(adUnitId));
        });
    }
}
