// Stand-in for AppLovin MAX (com.applovin:applovin-sdk 11.x), which no registry here serves.
// The banner view stays blank; loadAd answers onAdLoaded (onAdLoadFailed for an empty unit id).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean empty = MaxInterstitialAd.isEmpty(adUnitId);
        MaxInterstitialAd.post(() -> {
            if (listener == null) return;
            if (empty) listener.onAdLoadFailed(adUnitId, MaxInterstitialAd.noFill());
            else listener.onAdLoaded(MaxInterstitialAd.ad(adUnitId));
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
