// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 19.x API), which no registry here serves.
// A request carries nothing; the extras bundle is accepted and ignored.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    AdRequest() {
    }

    /**
     * The load answer for a unit id: null for a loaded blank ad, or the error the SDK gives for an
     * empty (or blank) unit id. The callback comes later on the main thread, as with the SDK.
     */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID");
        }
        return null;
    }

    public static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
