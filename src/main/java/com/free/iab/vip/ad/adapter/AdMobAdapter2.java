/*
 * Loads and shows one banner view and one interstitial through the Google Mobile Ads publisher
 * view and interstitial classes, on top of the AdmobAdProvider base. Both fetch paths first check
 * matchesProxyState and isOverLimit, then build the ad object, attach a listener, start the load
 * and call reportRequest. An interstitial reaches the publisherInterstitialAd field only from its
 * onAdLoaded callback. When a shown interstitial closes, the field is cleared and
 * fetchInterstitial runs again, so fetch, show and close form a repeating cycle. The banner view
 * is built once by createBanner, reused by showBanner and fetchBanner, and released by
 * destroyBanner.
 */
package com.free.iab.vip.ad.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.AdUnit;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import lib.vpn.base.util.Logger;

/**
 * Serves interstitials and banners through the Google Mobile Ads publisher classes. The
 * interstitial is loaded by fetchInterstitial and shown by showInterstitial.
 */
public class AdMobAdapter2 extends AdmobAdProvider {
    /**
     * The one banner view shared by createBanner, fetchBanner, showBanner and destroyBanner; null
     * means none is built yet or it was destroyed.
     */
    private PublisherAdView publisherBannerView;
    /**
     * Holds the interstitial only after it has loaded; while loading, the instance lives in a
     * local variable inside fetchInterstitial.
     */
    private PublisherInterstitialAd publisherInterstitialAd;

    /**
     * Drops only the reference; the next readiness check then fails until a new load assigns the
     * field again.
     */
    private void clearInterstitial() {
        publisherInterstitialAd = null;
    }

    /**
     * Sends a request built with no extra options to the current banner view, so the view must
     * already exist, as fetchBanner ensures before calling this.
     */
    private void requestBanner() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        publisherBannerView.loadAd(adRequest);
    }

    /**
     * Builds the banner for the given unit and wires its listener; the listener only logs and
     * tracks, so load results change no field here.
     */
    private void createBanner(final AppCompatActivity activity, final AdUnit unit) {
        publisherBannerView = new PublisherAdView(activity);
        publisherBannerView.setAdUnitId(unit.getUnitId());
        AdSize adSize = getBannerSize(activity);
        Logger.info("adSize.height = " + adSize.getHeight());
        // Passes the computed size together with SMART_BANNER as accepted sizes, so either may be
        // served.
        publisherBannerView.setAdSizes(adSize, AdSize.SMART_BANNER);
        publisherBannerView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.info("code=" + loadAdError.getCode() + " msg=" + loadAdError.getMessage());
                // A load failure is tracked with the numeric error code as text; no retry is
                // started for banners.
                AdTracker.trackLoadBanner(unit.getUnitId(), String.valueOf(loadAdError.getCode()));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.info("banner onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.info("banner adUnit=" + unit.getUnitId());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.info("banner onAdOpened");
                // An opened banner is tracked under the name "banner" through both the click call
                // and the money call.
                AdTracker.trackClickWithName("banner", unit.getUnitId());
                AdTracker.trackMoneyId("banner", unit.getUnitId());
            }
        });
    }

    /**
     * startInterstitial runs first, so the proxy and limit failures that return early are reported
     * after it. The activity and unit are stored on the instance before loading, and each call
     * creates a new PublisherInterstitialAd with the application context rather than reusing an
     * earlier one.
     */
    @Override
    public void fetchInterstitial(final AppCompatActivity activity, final AdUnit unit) {
        startInterstitial(unit);
        if (!matchesProxyState(unit)) {
            Logger.error("no_same_proxy");
            // A proxy mismatch goes through failInterstitialReport with false as its last
            // argument, while the limit case below uses failInterstitial.
            failInterstitialReport(unit, "no_same_proxy", false);
            return;
        }
        if (isOverLimit(unit)) {
            Logger.error("do_not_load");
            failInterstitial(unit, "do_not_load");
            return;
        }
        this.activity = activity;
        this.interstitialUnit = unit;
        final PublisherInterstitialAd ad = new PublisherInterstitialAd(activity.getApplicationContext());
        ad.setAdUnitId(unit.getUnitId());
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Assigned only on a successful load, so isInterstitialReady and showInterstitial see null
                // until then.
                publisherInterstitialAd = ad;
                recordProxy(publisherInterstitialAd);
                succeedInterstitial(unit);
                // Both retry counters restart here, so a later run of failures again gets its
                // immediate retries before any backoff.
                interstitialFailCount = 0;
                interstitialBackoffStep = 0;
                Logger.error("adx InterstitialAd " + unit.getUnitId());
                scheduleInterstitialReload();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.error("adx i @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                // after a few immediate retries, report the failure and reload with a growing delay
                if (interstitialFailCount > 2) {
                    // Reached on the fourth failure in a row: counts 0, 1 and 2 took the
                    // immediate-retry branch, so at 3 this reports, resets the count and raises
                    // the backoff step, for example from 0 to 1.
                    failInterstitial(unit, String.valueOf(loadAdError.getCode()));
                    interstitialFailCount = 0;
                    interstitialBackoffStep++;
                    // The delayed reload goes through loadInterstitial with a null third argument
                    // rather than calling fetchInterstitial directly.
                    retryWithBackoff(interstitialBackoffStep, () -> loadInterstitial(activity, unit, null));
                } else {
                    // No delay here: fetchInterstitial runs again at once and calls startInterstitial again.
                    trackRetry(unit);
                    interstitialFailCount++;
                    fetchInterstitial(activity, unit);
                }
            }
        });
        // reportRequest runs right after loadAd is issued, before any listener result arrives.
        ad.loadAd(new PublisherAdRequest.Builder().build());
        reportRequest(unit);
    }

    @Override
    public void destroyBanner() {
        // The banner is hidden, detached and dropped, so the next showBanner builds a new one.
        if (publisherBannerView != null) {
            publisherBannerView.setVisibility(View.GONE);
            // Only an attached view is removed, and the cast requires its parent to be a
            // ViewGroup.
            if (publisherBannerView.getParent() != null) {
                ((ViewGroup) publisherBannerView.getParent()).removeView(publisherBannerView);
            }
            publisherBannerView = null;
        }
        Logger.info("1");
    }

    @Override
    public boolean isInterstitialReady(AdUnit unit) {
        // Only checks that a loaded object is held. showInterstitial also checks isLoaded.
        return publisherInterstitialAd != null && matchesProxyState(unit);
    }


    /**
     * Returns null when root is null, the proxy state does not match or the unit is over its
     * limit. Otherwise it ensures a banner exists, attaches it to root only when it has no parent
     * and returns it visible. The callback argument is not used.
     */
    @Override
    public View showBanner(final ViewGroup root, AppCompatActivity activity, final AdUnit unit,
                              final AdShowCallback callback, final String showName) {
        if (root == null) return null;
        if (!matchesProxyState(unit)) {
            Logger.error("no same proxy");
            return null;
        }
        if (isOverLimit(unit)) {
            Logger.error("doNotLoad");
            return null;
        }

        // Builds and loads a banner only when none exists; an existing view keeps the ad it
        // already has.
        if (publisherBannerView == null) {
            fetchBanner(activity, unit);
        }

        // A view that already has a parent is not added again, even when that parent is not root.
        if (publisherBannerView.getParent() == null) {
            root.addView(publisherBannerView);
        }

        publisherBannerView.setVisibility(View.VISIBLE);
        Logger.info("showName=" + showName + " adUnit=" + unit.getUnitId());
        return publisherBannerView;
    }

    /**
     * Checks run in this order: limit, null, loaded, then proxy. Each failed check is tracked with
     * its own reason before the method returns false. Just before show, a new listener replaces
     * the one set in fetchInterstitial.
     */
    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit unit, final AdShowCallback callback,
                                final String showName) {
        if (isOverLimit(unit)) {
            Logger.info("admob i show false over limit");
            AdTracker.trackShowResult(showName, unit.getUnitId(), "over_limit");
            return false;
        }
        if (publisherInterstitialAd == null) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "ad_null");
            return false;
        }
        if (!publisherInterstitialAd.isLoaded()) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_loaded");
            return false;
        }
        // The ad is known to be non-null here, so isInterstitialReady can fail only on proxy
        // state, hence the no_same_proxy reason.
        if (!isInterstitialReady(unit)) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_same_proxy");
            return false;
        }

        publisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (callback != null)
                    callback.onClosed();
                // Cleared before refetching, so isInterstitialReady stays false until the next load
                // completes.
                clearInterstitial();
                fetchInterstitial(activity, unit);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.info("adx i click " + unit.getUnitId());
                AdTracker.trackClickWithName(showName, unit.getUnitId());
                AdTracker.trackMoneyId(showName, unit.getUnitId());
                // Clicks are also recorded with AdFrequencyLimiter under this unit id.
                AdFrequencyLimiter.recordClick(unit.getUnitId());
            }

            @Override
            public void onAdOpened() {
                if (callback != null)
                    callback.onShown();
                Logger.info("adx i show " + unit.getUnitId());
                AdTracker.trackShowWithName(showName, unit.getUnitId());
            }
        });
        // Returns true once show is called; the opened and closed events arrive later through the
        // listener above.
        publisherInterstitialAd.show();
        return true;
    }

    /**
     * Unlike fetchInterstitial, the proxy and limit checks here only log and return, with no
     * failure report. An existing view is reused and sent a new request.
     */
    @Override
    protected void fetchBanner(final AppCompatActivity activity, final AdUnit unit) {
        if (!matchesProxyState(unit)) {
            Logger.error("no_same_proxy");
            return;
        }
        if (isOverLimit(unit)) {
            Logger.error("do_not_load");
            return;
        }
        if (publisherBannerView == null) {
            createBanner(activity, unit);
        }
        requestBanner();
        reportRequest(unit);
    }

}
