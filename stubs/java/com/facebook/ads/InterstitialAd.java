// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x), which no registry here serves.
// loadAd answers onAdLoaded with a blank ad (onError for an empty placement id); show() answers
// onInterstitialDisplayed, onLoggingImpression, onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        final InterstitialAdListener l = config.listener;
        this.listener = l;
        final boolean empty = placementId == null || placementId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !empty;
            if (l == null) return;
            if (empty) l.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            else l.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * No ad opens in this stub, so onInterstitialDismissed follows at once, unlike Audience
     * Network, which calls it only when the user closes the ad.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final InterstitialAdListener l = listener;
        if (l != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> l.onInterstitialDisplayed(this));
            handler.post(() -> l.onLoggingImpression(this));
            handler.post(() -> l.onInterstitialDismissed(this));
        }
        return true;
    }

    /**
     * True only after destroy in this stub; Audience Network also reports an ad that has expired
     * since it loaded.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
