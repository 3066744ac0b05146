/*
 * Loads and shows Facebook Audience Network interstitial and rewarded video ads for an AdUnit,
 * keeping one live instance of each format in fields on the adapter. A fetch reports its start,
 * stops with a failure code when the proxy state does not match or the unit is over its limit,
 * then creates the ad and attaches a listener. That listener reports success, counts errors and
 * posts delayed retries. After a dismissal or close it destroys the ad and fetches the next one.
 * Show methods store the caller's tag in sourceTag, which both listeners read later for show and
 * click tracking, and the rewarded path also keeps the caller's callback for shown, reward and
 * close events.
 */
package com.free.iab.vip.ad.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.AdUnit;

import lib.vpn.base.util.Logger;

/**
 * Facebook Audience Network adapter with only two formats live: the interstitial is fetched by
 * fetchInterstitial and the rewarded video by fetchRewarded. Other fetch, show and ready methods are no-ops
 * returning false or null.
 */
public class FacebookAdapter extends AdLoader2 {

    /**
     * A retry task gives up only once the count exceeds 6, so a unit gets one load plus six
     * retries, and the seventh consecutive error ends the series with a failure report.
     */
    private static final int MAX_RETRIES = 6;
    private InterstitialAd interstitialAd = null;
    /**
     * Counts consecutive failed interstitial loads since the last success or give-up, and serves
     * as the exponent of the retry delay.
     */
    int interstitialRetryCount = 0;
    RewardedVideoAd rewardedAd = null;
    int rewardedRetryCount = 0;
    /**
     * Set only by showRewarded when a rewarded show actually starts, and read only by
     * RewardedListener; the interstitial path never uses it.
     */
    AdShowCallback showCallback = null;
    /**
     * Shared by both listeners, so clicks and shows are tracked under whichever tag the most
     * recent show call stored, whatever its format.
     */
    String sourceTag = null;

    @Override
    protected void fetchBanner(AppCompatActivity activity, AdUnit adUnit) {

    }

    @Override
    protected void fetchAppOpen(Context context, AdUnit adUnit) {

    }

    @Override
    protected void fetchRewardedInterstitial(AppCompatActivity activity, AdUnit adUnit) {

    }

    @Override
    public void fetchNative(AppCompatActivity activity, AdUnit adUnit, LoadCallback loadCallback) {

    }

    /**
     * startRewarded runs before the proxy and limit checks, so every early return can still report
     * its failure against the started load.
     */
    @Override
    public void fetchRewarded(AppCompatActivity activity, AdUnit adUnit) {
        Logger.debug("1");
        startRewarded(adUnit);

        if (!matchesProxyState(adUnit)) {
            Logger.info("no_same_proxy");
            failRewardedReport(adUnit, "no_same_proxy", false);
            return;
        }

        if (isOverLimit(adUnit)) {
            Logger.info("do_not_load");
            failRewarded(adUnit, "do_not_load");
            return;
        }
        // Uses the activity as the SDK context, while the interstitial path uses the application.
        rewardedAd = new RewardedVideoAd(activity, adUnit.getUnitId());
        // The listener keeps the unit and activity, so retries and the reload after a close can
        // call fetchRewarded again with the same arguments.
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedListener(this, adUnit, activity);

        rewardedAd.loadAd(rewardedAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build());
    }

    @Override
    public void destroyNative() {

    }

    @Override
    public boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        // When over the limit, returns before sourceTag is touched or the loaded ad is used.
        if (isOverLimit(adUnit)) {
            Logger.debug("fban i show false over limit");
            AdTracker.trackShowResult(showFrom, adUnit.getUnitId(), "over_limit");
            return false;
        } else {
            // The tag is stored before the readiness check, so even a call that ends as "ad_null"
            // replaces it.
            this.sourceTag = showFrom;
            // This displays the interstitial fetched by fetchInterstitial. No show callback is stored on
            // this path.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                Logger.info("1");
                interstitialAd.show();
                return true;
            }
            // Reached when no instance exists or the SDK reports it as not yet loaded.
            AdTracker.trackShowResult(showFrom, adUnit.getUnitId(), "ad_null");
            return false;
        }
    }

    @Override
    public void fetchInterstitial(AppCompatActivity activity, AdUnit adUnit) {
        Logger.debug("1");
        startInterstitial(adUnit);

        if (!matchesProxyState(adUnit)) {
            Logger.info("no_same_proxy");
            failInterstitialReport(adUnit, "no_same_proxy", false);
            return;
        }

        if (isOverLimit(adUnit)) {
            Logger.info("do_not_load");
            failInterstitial(adUnit, "do_not_load");
            return;
        }
        // Built on the application context rather than the activity itself.
        interstitialAd = new InterstitialAd(activity.getApplication(), adUnit.getUnitId());

        InterstitialAdListener interstitialAdListener = new InterstitialListener(this, adUnit, activity);

        // Load a new interstitial.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public boolean showAppOpen(AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        return false;
    }

    @Override
    public boolean showRewardedInterstitial(AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        return false;
    }

    @Override
    public boolean showRewarded(AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        if (isOverLimit(adUnit)) {
            Logger.debug("fban i show false over limit");
            AdTracker.trackShowResult(showFrom, adUnit.getUnitId(), "over_limit");
            return false;
        } else {
            this.sourceTag = showFrom;
            // Show requires isAdLoaded, which is a different test from isRewardedReady, where
            // invalidation and proxy state are checked.
            if (rewardedAd != null && rewardedAd.isAdLoaded()) {
                // The callback is stored only when a show proceeds, so a refused show leaves any
                // earlier callback in place.
                this.showCallback = showCallback;
                rewardedAd.show();
                return true;
            }
            AdTracker.trackShowResult(showFrom, adUnit.getUnitId(), "ad_null");
            return false;
        }
    }

    @Override
    public boolean showNative(ViewGroup container, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        return false;
    }

    @Override
    public boolean isAppOpenShowing(AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        return false;
    }

    @Override
    public View showBanner(ViewGroup viewGroup, AppCompatActivity activity, AdUnit adUnit, AdShowCallback showCallback, String showFrom) {
        return null;
    }

    @Override
    public boolean isRewardedReady(AdUnit adUnit) {
        // True only while an instance exists, the SDK has not invalidated it and the proxy state
        // still matches; after destroyRewarded nulls the field it is false.
        return rewardedAd != null && !rewardedAd.isAdInvalidated() && matchesProxyState(adUnit);
    }

    @Override
    public boolean isInterstitialReady(AdUnit adUnit) {
        return interstitialAd != null && !interstitialAd.isAdInvalidated() && matchesProxyState(adUnit);
    }

    @Override
    public boolean isRewardedInterstitialReady(AdUnit adUnit) {
        return false;
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public boolean isAppOpenReady(AdUnit adUnit) {
        return false;
    }

    @Override
    public void destroyBanner() {

    }

    /**
     * Releases the SDK ad and nulls the field, so readiness and show report false until a new
     * load; when the field is already null it does nothing.
     */
    final void destroyInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }

    }

    final void destroyRewarded() {
        if (this.rewardedAd != null) {
            this.rewardedAd.destroy();
            this.rewardedAd = null;
        }

    }

    /**
     * Non-static inner class created once per fetch; it reads sourceTag and calls destroy and
     * fetch on the enclosing adapter directly, while counters go through the adapter field, which
     * is that same instance.
     */
    class InterstitialListener implements InterstitialAdListener {

        final FacebookAdapter adapter;
        final AdUnit unit;
        final AppCompatActivity activity;

        InterstitialListener(FacebookAdapter adapter, AdUnit unit, AppCompatActivity activity) {
            this.adapter = adapter;
            this.unit = unit;
            this.activity = activity;
        }

        public void onInterstitialDisplayed(Ad ad) {
            // Called when the interstitial is displayed.
            Logger.debug("fb i show");
            AdTracker.trackShowWithName(sourceTag, unit.getUnitId());
        }

        public void onInterstitialDismissed(Ad ad) {
            // Called when the interstitial is dismissed.
            Logger.debug("1 loadFBANAd");
            // The field is null between destroy and reload, so if the fetch stops early on proxy
            // or limit checks, no interstitial is ready.
            destroyInterstitial();
            fetchInterstitial(activity, unit);
        }

        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            this.adapter.interstitialRetryCount = adapter.interstitialRetryCount + 1;
            Logger.info("FBANAd i @" + adError.getErrorCode() + ", @" + adError.getErrorMessage());
            // Retry with exponential backoff
            long delay = (long) Math.pow(2, this.adapter.interstitialRetryCount) * 1000L;
            // The no-argument Handler binds to the calling thread's Looper, so the retry runs on
            // the thread that delivered the error.
            new Handler().postDelayed(new InterstitialRetryTask(this, adError), delay);
        }

        public void onAdLoaded(Ad ad) {
            Logger.info("fban i " + unit.getUnitId());
            adapter.succeedInterstitial(unit);
            // Resetting here makes the next run of failures start again at a two-second delay.
            interstitialRetryCount = 0;
        }

        public void onAdClicked(Ad ad) {
            Logger.debug("fb i click");
            AdTracker.trackClickWithName(sourceTag, unit.getUnitId());
            // Each click is also recorded with the frequency limiter under the unit id.
            AdFrequencyLimiter.recordClick(unit.getUnitId());
            AdTracker.trackMoneyId(sourceTag, unit.getUnitId());
        }

        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            Logger.debug("1 loadFBANAd");
        }

        class InterstitialRetryTask implements Runnable {

            final InterstitialListener listener;
            final AdError error;

            InterstitialRetryTask(InterstitialListener listener, AdError error) {
                this.listener = listener;
                this.error = error;
            }

            public void run() {
                // Greater than 6 means the seventh consecutive error; the failure carries the SDK
                // error code as text, and the reset gives a later fetch a full set of retries.
                if (listener.adapter.interstitialRetryCount > MAX_RETRIES) {
                    listener.adapter.failInterstitial(listener.unit, String.valueOf(error.getErrorCode()));
                    listener.adapter.interstitialRetryCount = 0;
                } else {
                    // Otherwise the unit is fetched again, which re-runs startInterstitial and the
                    // proxy and limit checks before a new instance is created.
                    listener.adapter.trackRetry(listener.unit);
                    listener.adapter.fetchInterstitial(listener.activity, listener.unit);
                }

            }
        }

    }

    /**
     * Mirrors InterstitialListener for loading and retries, and also forwards shown, reward and
     * close events to the outer showCallback.
     */
    class RewardedListener implements RewardedVideoAdListener {

        final FacebookAdapter adapter;
        final AdUnit unit;
        final AppCompatActivity activity;

        RewardedListener(FacebookAdapter adapter, AdUnit unit, AppCompatActivity activity) {
            this.adapter = adapter;
            this.unit = unit;
            this.activity = activity;
        }

        // Ad shown callback
        public void onLoggingImpression(Ad ad) {
            Logger.debug("fban logging");
            // The callback is null until showRewarded has started a show on this adapter.
            if (showCallback != null) {
                showCallback.onAdShown();
            }
            Logger.debug("admob reward show, fb," + unit.getUnitId());

            AdTracker.trackShowWithName(
                    sourceTag,
                    unit.getUnitId()
            );
        }

        // Ad clicked callback
        public void onAdClicked(Ad ad) {

            AdTracker.trackClickWithName(
                    sourceTag,
                    unit.getUnitId()
            );
            AdFrequencyLimiter.recordClick(unit.getUnitId());
            AdTracker.trackMoneyId(sourceTag, unit.getUnitId());

        }

        // Ad loaded callback
        public void onAdLoaded(Ad ad) {
            // Stores the ad passed to the callback in the adapter field before success is
            // reported, so isRewardedReady and showRewarded use it.
            this.adapter.rewardedAd = (RewardedVideoAd) ad;
            adapter.succeedRewarded(unit);
            Logger.info("fban rewardedAd ," + unit.getUnitId());
            // Resets the outer adapter's counter, the same field the retry task reads.
            rewardedRetryCount = 0;
        }

        // Ad error callback
        public void onError(Ad ad, AdError adError) {
            // Same counting as the interstitial path: the rewarded count is raised first and then
            // used as the exponent of the delay.
            this.adapter.rewardedRetryCount = adapter.rewardedRetryCount + 1;
            Logger.info("fban reward @" + adError.getErrorCode() + ", @" + adError.getErrorMessage());

            // Retry with exponential backoff
            long delay = (long) Math.pow(2, this.adapter.rewardedRetryCount) * 1000L;
            // Delays trace as 2000 ms after the first error, 4000 ms after the second, up to
            // 128000 ms after the seventh, when the task reports failure instead of fetching.
            new Handler().postDelayed(new RewardedRetryTask(this, adError), delay);
        }

        public void onRewardedVideoCompleted() {
            // The reward is reported on video completion, before any close event.
            if (showCallback != null) {
                showCallback.onRewardEarned();
            }
            Logger.debug("fban reward earned");
        }

        public void onRewardedVideoClosed() {

            // Close is forwarded before the ad is destroyed and reloaded, so the caller hears it
            // even if the next fetch stops early.
            if (showCallback != null) {
                showCallback.onAdClosed();
            }
            destroyRewarded();
            // The closed video is destroyed before fetching, so fetchRewarded creates a fresh
            // instance.
            fetchRewarded(activity, unit); //加载下一次广告
        }

        class RewardedRetryTask implements Runnable {

            final FacebookAdapter.RewardedListener listener;
            final AdError error;

            RewardedRetryTask(RewardedListener listener, AdError error) {
                this.listener = listener;
                this.error = error;
            }

            @Override
            public void run() {
                // Uses the same greater-than-6 limit as the interstitial task, so the seventh
                // consecutive rewarded error fails the unit and clears the count.
                if (listener.adapter.rewardedRetryCount > MAX_RETRIES) {
                    listener.adapter.failRewarded(listener.unit, String.valueOf(error.getErrorCode()));
                    listener.adapter.rewardedRetryCount = 0;
                } else {
                    // A retry goes through fetchRewarded, so startRewarded and the proxy and limit
                    // checks run again for every attempt.
                    listener.adapter.trackRetry(listener.unit);
                    listener.adapter.fetchRewarded(listener.activity, listener.unit);
                }
            }
        }

    }


}
