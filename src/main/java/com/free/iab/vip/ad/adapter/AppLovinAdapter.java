/*
 * Loads and shows an interstitial, a rewarded ad and a banner through AppLovin MAX, on top of
 * AdLoader2. For native, app-open and rewarded-interstitial formats it returns false or does
 * nothing. Each fetch method checks matchesProxyState and isOverLimit, creates the MAX object,
 * sets a listener that drives its lifecycle, calls loadAd and then reportRequest. The listeners
 * are built at fetch time, so the show methods store the callback and showName in fields just
 * before showing, and the display events read them from there. A failed load is retried after one
 * second up to three times; after that it is reported and handed to retryWithBackoff with a cycle
 * counter that grows until a load succeeds.
 */
package com.free.iab.vip.ad.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.AdUnit;
import com.mideza.vpnspace.zentetro.R;
import lib.vpn.base.util.Logger;

/**
 * Serves ads through the AppLovin MAX SDK. The interstitial is shown by showInterstitial.
 * The rewarded ad is shown by showRewarded. Banners are shown through showBanner.
 */
public class AppLovinAdapter extends AdLoader2 {
    /**
     * The current interstitial instance. Each fetchInterstitial call replaces it, and it is
     * destroyed and nulled on display failure, on hide and on load failure.
     */
    private MaxInterstitialAd applovinInterstitial;
    /**
     * Obtained through MaxRewardedAd.getInstance for the unit id rather than through a
     * constructor, unlike the interstitial.
     */
    private MaxRewardedAd applovinRewarded;
    private MaxAdView applovinBanner;
    /**
     * Backoff steps passed to retryWithBackoff; each rises by one when a round of retries is used
     * up and returns to zero on a successful load.
     */
    private int interstitialCycles = 0, rewardedCycles = 0;
    /**
     * Count consecutive one-second retries; once a count reaches 3, the next failure reports and
     * moves to backoff instead.
     */
    private int interstitialFailCount = 0, rewardedFailCount = 0;
    /**
     * Set by showRewarded and showInterstitial and read by listeners built in the fetch methods;
     * they stay set after the ad closes.
     */
    private AdShowCallback rewardedShowCallback = null, interstitialShowCallback = null;
    /**
     * Shared by both formats, so the name reported by both listeners is whatever the last show
     * call stored.
     */
    private String showName = null;

    private void releaseRewarded() {
    }

    /**
     * Calls destroy on the MAX object before dropping the reference; does nothing when no
     * interstitial is held.
     */
    private void destroyInterstitial() {
        if (applovinInterstitial != null) {
            applovinInterstitial.destroy();
            applovinInterstitial = null;
        }
    }

    /**
     * Builds the banner view at full width, with a height read from the al_banner_height dimension
     * resource; its listener only logs and tracks.
     */
    private void createBannerView(final AppCompatActivity activity, final AdUnit unit) {
        applovinBanner = new MaxAdView(unit.getUnitId(), activity);
        final Resources resources = activity.getResources();
        int heightPx = resources.getDimensionPixelSize(R.dimen.al_banner_height);
        applovinBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        applovinBanner.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Logger.info("on click");
                // Clicks are tracked under the name "banner" and recorded with AdFrequencyLimiter
                // for this unit.
                AdTracker.trackClickWithName("banner", unit.getUnitId());
                AdTracker.trackMoneyId("banner", unit.getUnitId());
                AdFrequencyLimiter.recordClick(unit.getUnitId());
            }


            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                Logger.info("onAdCollapsed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Logger.info("code=" + maxError.getCode() + " msg=" + maxError.getMessage());
            }


            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Logger.info("1");
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                Logger.info("onAdExpanded");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Logger.info("hidden");
            }


            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Logger.info("code=" + maxError.getCode() + " msg=" + maxError.getMessage());
                // A load failure is tracked with the error code as text; no retry is scheduled for
                // the banner.
                AdTracker.trackLoadBanner(unit.getUnitId(), String.valueOf(maxError.getCode()));
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Logger.info("1" + " adUnit=" + unit.getUnitId());
            }
        });

    }

    /**
     * Each call creates a new MaxInterstitialAd and listener and assigns them to the field. The
     * listener paths that refetch call destroyInterstitial first.
     */
    @Override
    public void fetchInterstitial(final AppCompatActivity activity, final AdUnit unit) {
        Logger.info("1");
        startInterstitial(unit);
        if (!matchesProxyState(unit)) {
            // A proxy mismatch is reported through failInterstitialReport with false and no log
            // line, while the limit case uses failInterstitial.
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
        applovinInterstitial = new MaxInterstitialAd(unit.getUnitId(), activity);
        applovinInterstitial.setListener(new MaxAdListener() {

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Logger.info("applovin i click @" + maxAd.getAdUnitId());
                // Click tracking uses the showName field from the last show call and the unit id
                // the SDK reports, while the money call uses the fetched unit's id.
                AdTracker.trackClickWithName(showName, maxAd.getAdUnitId());
                AdFrequencyLimiter.recordClick(maxAd.getAdUnitId());
                AdTracker.trackMoneyId(showName, unit.getUnitId());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A display failure tells the caller, then drops the failed instance and starts a
                // fresh load for the same unit before the result is tracked.
                if (interstitialShowCallback != null) interstitialShowCallback.onFailed(maxError.getCode() + "");
                destroyInterstitial();
                fetchInterstitial(activity, unit);
                // Tracking runs after the refetch has started and uses the showName stored by the
                // last show call.
                AdTracker.trackShowResult(showName, unit.getUnitId(), String.valueOf(maxError.getCode()));
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Logger.info("applovin i show @" + maxAd.getAdUnitId());
                if (interstitialShowCallback != null)
                    interstitialShowCallback.onShown();
                AdTracker.trackShowWithName(showName, maxAd.getAdUnitId());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Logger.info("1 onAdHidden");
                if (interstitialShowCallback != null) interstitialShowCallback.onClosed();
                // The shown instance is destroyed before fetchInterstitial replaces the field with a new
                // one.
                destroyInterstitial();
                fetchInterstitial(activity, unit);
            }


            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Logger.error("applovin i @" + maxError.getCode());
                // The instance that failed is released before any retry creates the next one.
                destroyInterstitial();
                // after a few delayed retries, report the failure and reload with a growing delay
                if (interstitialFailCount > 2) {
                    // Example: three failures in a row each wait 1000 ms and refetch, with the
                    // count going 0, 1, 2, 3. The next failure finds 3 greater than 2, so it
                    // reports here, resets the count and raises interstitialCycles from 0 to 1.
                    failInterstitial(unit, String.valueOf(maxError.getCode()));
                    interstitialFailCount = 0;
                    interstitialCycles++;
                    // The backoff path reloads through loadInterstitial with a null third argument
                    // rather than calling fetchInterstitial directly.
                    retryWithBackoff(interstitialCycles, () -> loadInterstitial(activity, unit, null));
                } else {
                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // callback has to run on a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> {
                        trackRetry(unit);
                        interstitialFailCount++;
                        fetchInterstitial(activity, unit);
                    }, 1000);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Logger.error("applovin i ," + maxAd.getAdUnitId());
                // recordProxy receives the loaded instance before succeedInterstitial reports
                // success.
                recordProxy(applovinInterstitial);
                succeedInterstitial(unit);
                interstitialFailCount = 0;
                interstitialCycles = 0;
                // Both counters were zeroed just above, so a later failure starts again from the
                // one-second retries.
                scheduleInterstitialReload();
            }
        });
        applovinInterstitial.loadAd();
        reportRequest(unit);
    }

    /**
     * Follows the same flow as fetchInterstitial for the rewarded format, with the instance taken
     * from getInstance. Both hide and display failure call fetchRewarded again for the same unit.
     */
    @Override
    public void fetchRewarded(final AppCompatActivity activity, final AdUnit unit) {
        Logger.info("1");
        startRewarded(unit);
        if (!matchesProxyState(unit)) {
            Logger.error("no_same_proxy");
            // Unlike the interstitial path, the proxy mismatch is logged before failRewardedReport
            // is called with false.
            failRewardedReport(unit, "no_same_proxy", false);
            return;
        }
        if (isOverLimit(unit)) {
            Logger.error("do_not_load");
            failRewarded(unit, "do_not_load");
            return;
        }
        this.activity = activity;
        this.rewardedUnit = unit;
        applovinRewarded = MaxRewardedAd.getInstance(unit.getUnitId(), activity);
        applovinRewarded.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Logger.info("applovin onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Logger.info("applovin onUserRewarded");
                // The reward reaches the caller only through the callback stored by showRewarded.
                if (rewardedShowCallback != null) rewardedShowCallback.onRewarded();
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                recordProxy(applovinRewarded);
                succeedRewarded(unit);
                Logger.error("applovin rewardedAd " + maxAd.getAdUnitId());
                rewardedFailCount = 0;
                rewardedCycles = 0;
                // The counters are reset as for the interstitial, then scheduleRewardedReload is
                // called.
                scheduleRewardedReload();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (rewardedShowCallback != null) rewardedShowCallback.onShown();
                Logger.info("applovin reward show," + maxAd.getAdUnitId());
                AdTracker.trackShowWithName(showName, maxAd.getAdUnitId());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (rewardedShowCallback != null) rewardedShowCallback.onClosed();
                releaseRewarded();
                fetchRewarded(activity, unit);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardedShowCallback != null) rewardedShowCallback.onFailed(maxError.getCode() + "");
                // On display failure the caller is told first, then a new load is requested, and
                // the failure is tracked with the SDK error code.
                fetchRewarded(activity, unit);
                AdTracker.trackShowResult(showName, unit.getUnitId(), String.valueOf(maxError.getCode()));
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AdTracker.trackClickWithName(showName, maxAd.getAdUnitId());
                AdFrequencyLimiter.recordClick(maxAd.getAdUnitId());
                AdTracker.trackMoneyId(showName, unit.getUnitId());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Logger.error("applovin reward @" + maxError.getCode() + ", @" + adUnitId);
                // Uses the same schedule as the interstitial: up to three one-second retries, then
                // a report and backoff through loadRewarded, driven by rewardedCycles.
                if (rewardedFailCount > 2) {
                    failRewarded(unit, String.valueOf(maxError.getCode()));
                    rewardedFailCount = 0;
                    rewardedCycles++;
                    retryWithBackoff(rewardedCycles, () -> loadRewarded(activity, unit, null));
                } else {
                    new Handler().postDelayed(() -> {
                        trackRetry(unit);
                        rewardedFailCount++;
                        fetchRewarded(activity, unit);
                    }, 1000);
                }
            }
        });
        applovinRewarded.loadAd();
        reportRequest(unit);
    }

    /**
     * Hides the banner and stops its refresh before dropping the reference, so the next showBanner
     * or fetchBanner builds a new view.
     */
    @Override
    public void destroyBanner() {
        if (applovinBanner != null) {
            applovinBanner.setVisibility(View.GONE);
            applovinBanner.stopAutoRefresh();
            applovinBanner = null;
        }
        Logger.info("1");
    }

    @Override
    public boolean isInterstitialReady(AdUnit unit) {
        // Requires a held instance that the SDK reports as ready, plus a matching proxy state.
        return applovinInterstitial != null && applovinInterstitial.isReady() && matchesProxyState(unit);
    }

    @Override
    public boolean isRewardedReady(AdUnit unit) {
        return applovinRewarded != null && applovinRewarded.isReady() && matchesProxyState(unit);
    }

    /**
     * Returns null when root is null, the proxy state differs or the unit is over its limit.
     * Otherwise it builds the banner if needed, attaches it to root only when it has no parent and
     * returns it visible. The callback argument is not used.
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

        if (applovinBanner == null) {
            fetchBanner(activity, unit);
        }

        if (applovinBanner.getParent() == null) {
            root.addView(applovinBanner);
        }

        applovinBanner.setVisibility(View.VISIBLE);
        // Refresh resumes on every show, pairing with stopAutoRefresh in destroyBanner.
        applovinBanner.startAutoRefresh();
        Logger.info("showName=" + showName + " adUnit=" + unit.getUnitId());
        return applovinBanner;
    }

    /**
     * Checks the limit, a held instance and SDK readiness in turn, tracking a distinct reason for
     * each false result.
     */
    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit unit, final AdShowCallback callback,
                                final String showName) {
        if (isOverLimit(unit)) {
            Logger.info("applovin i show false over limit");
            AdTracker.trackShowResult(showName, unit.getUnitId(), "over_limit");
            return false;
        }
        if (applovinInterstitial == null) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "ad_null");
            return false;
        }
        if (!applovinInterstitial.isReady()) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_loaded");
            return false;
        }
        // isReady has already passed here, so this check can fail only on proxy state, hence the
        // no_same_proxy reason.
        if (!isInterstitialReady(unit)) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_same_proxy");
            return false;
        }
        // Stored before showAd, because the listener set in fetchInterstitial reads these when display
        // events arrive.
        this.interstitialShowCallback = callback;
        this.showName = showName;
        Logger.error("1");
        applovinInterstitial.showAd();
        return true;
    }

    /**
     * Same checks and order as showInterstitial, applied to the rewarded instance; the reward
     * itself arrives later through onUserRewarded.
     */
    @Override
    public boolean showRewarded(final AppCompatActivity activity, final AdUnit unit, final AdShowCallback callback,
                              final String showName) {
        if (isOverLimit(unit)) {
            Logger.info("applovin i show false over limit");
            AdTracker.trackShowResult(showName, unit.getUnitId(), "over_limit");
            return false;
        }
        if (applovinRewarded == null) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "ad_null");
            return false;
        }
        if (!applovinRewarded.isReady()) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_loaded");
            return false;
        }
        if (!isRewardedReady(unit)) {
            AdTracker.trackShowResult(showName, unit.getUnitId(), "no_same_proxy");
            return false;
        }
        this.showName = showName;
        this.rewardedShowCallback = callback;
        applovinRewarded.showAd();
        return true;
    }

    /**
     * Reuses an existing banner view and calls loadAd on it again; the proxy and limit checks only
     * log, with no failure report.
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
        if (applovinBanner == null) {
            createBannerView(activity, unit);
        }
        applovinBanner.loadAd();
        reportRequest(unit);
    }

    /**
     * Native, app-open and rewarded-interstitial formats are not served: the fetch and destroy
     * methods below do nothing, and the ready and show methods return false.
     */
    @Override
    public void fetchNative(AppCompatActivity activity, AdUnit unit, LoadCallback loadCallback) {
    }

    @Override
    public void destroyNative() {
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public boolean isAppOpenReady(AdUnit unit) {
        return false;
    }

    @Override
    public boolean isRewardedInterstitialReady(AdUnit unit) {
        return false;
    }

    @Override
    public boolean showAppOpen(AppCompatActivity activity, AdUnit unit, AdShowCallback callback, String showName) {
        return false;
    }

    @Override
    public boolean showNative(ViewGroup root, AdUnit unit, AdShowCallback callback, String showName) {
        return false;
    }

    @Override
    public boolean showRewardedInterstitial(AppCompatActivity activity, AdUnit unit, AdShowCallback callback, String showName) {
        return false;
    }

    @Override
    public boolean isAppOpenShowing(AppCompatActivity activity, AdUnit unit, AdShowCallback callback, String showName) {
        return false;
    }

    @Override
    protected void fetchRewardedInterstitial(AppCompatActivity activity, AdUnit unit) {
    }

    @Override
    protected void fetchAppOpen(Context context, AdUnit unit) {

    }


}
