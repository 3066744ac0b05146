// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 19.x API), which no registry here serves.
// A load answers onAdLoaded with a blank ad (onAdFailedToLoad for an empty unit id); show() answers
// onAdOpened then onAdClosed, to whichever listener is set at that time.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = AdRequest.check(adUnitId);
        AdRequest.post(() -> {
            loaded = error == null;
            if (adListener == null) return;
            if (error != null) adListener.onAdFailedToLoad(error);
            else adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdRequest.post(() -> {
            if (adListener != null) adListener.onAdOpened();
        });
        AdRequest.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
