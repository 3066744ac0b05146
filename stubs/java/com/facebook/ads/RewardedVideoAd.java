// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x), which no registry here serves.
// loadAd answers onAdLoaded with a blank ad (onError for an empty placement id); show() answers
// onLoggingImpression, onRewardedVideoCompleted, onRewardedVideoClosed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        final RewardedVideoAdListener l = config.listener;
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
     * No video plays in this stub, so completion and closing are posted at once, unlike Audience
     * Network, which calls them after playback and the user's close.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final RewardedVideoAdListener l = listener;
        if (l != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> l.onLoggingImpression(this));
            handler.post(l::onRewardedVideoCompleted);
            handler.post(l::onRewardedVideoClosed);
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

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
