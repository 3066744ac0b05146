// Stand-in for AppLovin MAX (com.applovin:applovin-sdk 11.x), which no registry here serves.
// loadAd answers onAdLoaded with a blank ad (onAdLoadFailed for an empty unit id, MAX code 204 "No
// Fill"); showAd answers onAdDisplayed then onAdHidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    static final int NO_FILL = 204;

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    static boolean isEmpty(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    static MaxAd ad(String adUnitId) {
        return () -> adUnitId;
    }

    static MaxError noFill() {
        return new MaxError() {
            @Override
            public int getCode() {
                return NO_FILL;
            }

            @Override
            public String getMessage() {
                return "No Fill";
            }
        };
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched here: the empty-id check alone decides the outcome, where the MAX SDK
     * requests an ad over the network.
     */
    public void loadAd() {
        final boolean empty = isEmpty(adUnitId);
        post(() -> {
            ready = !empty;
            if (listener == null) return;
            if (empty) listener.onAdLoadFailed(adUnitId, noFill());
            else listener.onAdLoaded(ad(adUnitId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No ad opens in this stub, unlike MAX, which calls onAdHidden only once the user closes the
     * full-screen ad.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad(adUnitId));
        });
        post(() -> {
            if (listener != null) listener.onAdHidden(ad(adUnitId));
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
