/*
 * Loads, tracks and shows Google Mobile Ads interstitial, rewarded, rewarded interstitial, native,
 * banner and app open ads on top of AdLoader2. Most formats follow the same cycle: a fetch method
 * calls its start hook, gates on matchesProxyState and isOverLimit, sends a request, and stores
 * the ad in a field only from the success callback. The matching is-ready and show methods read
 * that field, re-check the gates, attach show callbacks, and on close clear the field and fetch
 * again. Interstitial, rewarded, rewarded interstitial and app open loads share a retry scheme.
 * Each round allows up to three immediate refetches tracked by per-format fail counters, and all
 * but rewarded interstitial then hand off to retryWithBackoff with a growing step. The ad fields,
 * counters, showCallback and appOpenShowing are instance state shared by every fetch and show call
 * on this provider.
 */
package com.free.iab.vip.ad.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.NativeAdStyle;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.free.iab.vip.R;
import lib.vpn.base.util.Logger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * Adapter: admob
 */
public class AdmobAdProvider extends AdLoader2 {

    /** 全屏插屏广告 */
    private InterstitialAd interstitialAd;

    /** 激励型视频广告 */
    private RewardedAd rewardedAd;

    /**
     * Loaded by fetchRewardedInterstitial, checked by isRewardedInterstitialReady and shown by showRewardedInterstitial.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;

    /** 开屏广告加载回调 */
    private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;
    /**
     * Created lazily by createBanner when fetchBanner finds it null, then reused by every later
     * fetchBanner and showBanner call until destroyBanner detaches it and sets it back to null.
     */
    private AdView bannerView;
    /**
     * Listener from the most recent showNative call; the native loader's onAdOpened reads it, so
     * it may belong to an earlier show than the ad being opened.
     */
    private AdShowCallback showCallback;
    /**
     * Step passed to retryWithBackoff for interstitials: pre-incremented on each exhausted round
     * (1, 2, 3, ...) and reset to 0 when a load succeeds.
     */
    protected int interstitialBackoffStep = 0;
    /**
     * Same backoff step rule as the interstitial one, used by fetchRewarded's failure path.
     */
    private int rewardedBackoffStep = 0;
    /**
     * Same backoff step rule, used by fetchAppOpen's failure path.
     */
    private int appOpenBackoffStep = 0;
    /**
     * Immediate refetches used in the current interstitial load round; ranges 0..3 and returns to
     * 0 on success or when a round is given up.
     */
    protected int interstitialFailCount = 0;
    private int rewardedFailCount = 0;
    /**
     * Inflated anew by each fetchNative that passes its checks; replaceNativeAd never clears it,
     * so after destroyNative readiness depends on nativeAd alone.
     */
    private View nativeAdView = null;
    /**
     * Changed only through replaceNativeAd, which destroys the previous ad before storing the new
     * one or null.
     */
    private UnifiedNativeAd nativeAd = null;

    /**
     * Retry counter for rewarded interstitials; there is no matching backoff step, because an
     * exhausted round here is not rescheduled.
     */
    private int rewardedInterstitialFailCount = 0;
    private AppOpenAd appOpenAd = null;
    /** AppOpenAd 加载时间（毫秒时间戳） */
    private long appOpenLoadTime = 0;
    /**
     * Retry counter for app open loads, following the same 0..3 rule as the interstitial counter.
     */
    private int appOpenFailCount = 0;

    /**
     * True from onAdShowedFullScreenContent until dismissal or show failure; while set,
     * showAppOpen returns true at once without showing or tracking anything.
     */
    private boolean appOpenShowing = false;

    /**
     * Drops the reference so isInterstitialReady turns false; called from onAdClosed just before
     * the refetch.
     */
    private void clearInterstitial() {
        interstitialAd = null;
    }

    /**
     * Drops the reference so isRewardedReady turns false; called from onRewardedAdClosed before
     * fetchRewarded.
     */
    private void clearRewarded() {
        rewardedAd = null;
    }

    /**
     * Called on dismissal, after the shown ad's callback is detached, so
     * isRewardedInterstitialReady is false until the next load.
     */
    private void clearRewardedInterstitial() {
        rewardedInterstitialAd = null;
    }

    /**
     * 构建广告请求（考虑 ConsentInformation 是否个性化）
     *
     * @param context context
     * @return AdRequest
     */
    private AdRequest buildAdRequest(Context context) {
        // Used by every fetch except fetchAppOpen and fetchBanner; the npa extra is the only
        // difference from a plain request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        try {
            // Check the current consent status. If a non-personalized ad should be shown, add an
            // extra parameter to the ad request bundle.
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Logger.debug("adRequest is npa");
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        } catch (Exception e) {
            // Any failure while reading consent is only logged; the builder is still built below,
            // so the load goes ahead without the npa extra.
            Logger.error("error", e);
        }
        return adRequestBuilder.build();
    }

    /**
     * Used only by fetchAppOpen, so app open requests never carry the npa extra even under
     * non-personalized consent.
     */
    private AdRequest buildDefaultRequest() {
        return new AdRequest.Builder().build();
    }

    protected static AdSize getBannerSize(AppCompatActivity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the pixel width to density-independent units, truncating. Example: 1080 px at
        // density 2.625 gives 411.43, cast to 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Sends a plain request with no consent extras; bannerView must already exist, which
     * fetchBanner ensures by calling createBanner first.
     */
    private void requestBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        bannerView.loadAd(adRequest);
    }

    /**
     * The listener only logs and tracks. A failed banner load is reported through trackLoadBanner
     * with its error code and is not retried here. An opened banner is counted as a click.
     */
    private void createBanner(AppCompatActivity activity, AdUnit unit) {
        bannerView = new AdView(activity);
        bannerView.setAdUnitId(unit.getUnitId());

        AdSize adSize = getBannerSize(activity);
        Logger.debug("adSize.height = " + adSize.getHeight());
        bannerView.setAdSize(adSize);

        // Create an ad listener to listen for ads that are loaded.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.debug("code=" + loadAdError.getCode() + " msg=" + loadAdError.getMessage());
                AdTracker.trackLoadBanner(unit.getUnitId(), String.valueOf(loadAdError.getCode()));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.debug("banner onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug("banner adUnit=" + unit.getUnitId());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.debug("banner onAdOpened");
                AdTracker.trackClickWithName("banner", unit.getUnitId());
                AdTracker.trackMoneyId("banner", unit.getUnitId());
            }
        });
    }

    /**
     * Expects nativeTemplateView to come from the v_ad_native layout. The style is set before the
     * ad, so the template renders with a white primary background, and the view is made visible
     * only after binding.
     */
    private void bindNativeAd(@NonNull UnifiedNativeAd nativeAd, @NonNull TemplateView nativeTemplateView) {
        ColorDrawable colorDrawable =
                new ColorDrawable(nativeTemplateView.getResources().getColor(R.color.white));

        NativeAdStyle newStyles =
                new NativeAdStyle.NativeAdStyleBuilder().setPrimaryBackground(colorDrawable).build();

        nativeTemplateView.setStyles(newStyles);
        nativeTemplateView.setNativeAd(nativeAd);
        nativeTemplateView.setVisibility(View.VISIBLE);
    }

    private void replaceNativeAd(UnifiedNativeAd newNativeAd) {
        // The previous ad is destroyed before being replaced. Passing null releases the current
        // one, and isNativeReady then returns false.
        if (nativeAd != null) nativeAd.destroy();

        nativeAd = newNativeAd;
    }

    /**
     * Age in milliseconds against hour hours. For 4 the limit is 14,400,000 ms, and an ad exactly
     * that old already counts as stale. With appOpenLoadTime still 0 the age is the whole epoch
     * time, so it is false before any load.
     */
    private boolean isAppOpenFresh(long hour) {
        return (System.currentTimeMillis() - appOpenLoadTime) < (hour * DateUtils.HOUR_IN_MILLIS);
    }

    @Override
    public void fetchInterstitial(final AppCompatActivity activity, final AdUnit unit) {
        // startInterstitial runs before the checks, so every attempt is recorded even when it returns
        // early.
        startInterstitial(unit);
        // 检查数据统一性
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            failInterstitialReport(unit, "no_same_proxy", false);
            return;
        }

        // An over-limit refusal reports through failInterstitial, while the proxy mismatch above
        // uses failInterstitialReport with false.
        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            failInterstitial(unit, "do_not_load");
            return;
        }

        // The inherited activity and unit fields are updated only after both checks pass, so a
        // refused fetch leaves the previous values in place.
        this.activity = activity;
        this.interstitialUnit = unit;

        // Built with the application context, so the loaded ad keeps no reference to the activity.
        final InterstitialAd interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.setAdUnitId(unit.getUnitId());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                // The field is set only once loading succeeds, so isInterstitialReady cannot see an ad
                // that is still loading. The listener captures the local instance for this.
                AdmobAdProvider.this.interstitialAd = interstitialAd;
                recordProxy(AdmobAdProvider.this.interstitialAd);
                succeedInterstitial(unit);
                interstitialFailCount = 0;
                interstitialBackoffStep = 0;
                Logger.info("interstitialAd " + unit.getUnitId());

                // Runs after the counters are reset, once per successful load.
                scheduleInterstitialReload();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.info("admob i @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                // Each load round allows three immediate refetches before giving up. The count
                // goes 0→1→2→3 on failures one to three. The fourth consecutive failure sees 3 >
                // 2, reports failInterstitial, resets the count and hands the reload to retryWithBackoff.
                if (interstitialFailCount > 2) {
                    failInterstitial(unit, String.valueOf(loadAdError.getCode()));
                    interstitialFailCount = 0;
                    // The pre-increment makes the first exhausted round pass 1, the second 2, and
                    // so on. The deferred reload goes through loadInterstitial with a null
                    // callback instead of calling this method directly.
                    retryWithBackoff(++interstitialBackoffStep, () -> loadInterstitial(activity, unit, null));
                } else {
                    trackRetry(unit);
                    interstitialFailCount++;
                    // The refetch repeats startInterstitial and both checks, then builds a new
                    // InterstitialAd and listener. reportRequest therefore runs once per attempt.
                    fetchInterstitial(activity, unit);
                }
            }
        });
        // reportRequest runs after loadAd is started, once for each InterstitialAd built,
        // including each immediate refetch.
        interstitialAd.loadAd(buildAdRequest(activity.getApplicationContext()));
        reportRequest(unit);
    }

    @Override
    public void fetchNative(final AppCompatActivity activity, final AdUnit unit, final LoadCallback listener) {
        startNative(unit);
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            failNativeReport(unit, "no_same_proxy", false);
            return;
        }

        // Unlike the proxy mismatch path, the over-limit path also releases any native ad already
        // loaded, so isNativeReady turns false.
        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            replaceNativeAd(null);
            failNative(unit, "do_not_load");
            return;
        }

        this.activity = activity;
        this.nativeUnit = unit;

        // A new view is inflated on every fetch, before the load result is known. isNativeReady
        // needs both this view and a loaded nativeAd.
        nativeAdView = activity.getLayoutInflater().inflate(R.layout.v_ad_native, null);

        AdLoader.Builder builder = new AdLoader.Builder(activity.getApplicationContext(), unit.getUnitId());
        // On success the previous native ad is destroyed first, and recordProxy then reads the
        // field that replaceNativeAd has just set.
        AdLoader adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                    replaceNativeAd(unifiedNativeAd);
                    succeedNative(unit);
                    recordProxy(nativeAd);
                    Logger.info("native loaded " + unit.getUnitId());
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.debug("admob native click " + unit.getUnitId());
                AdTracker.trackClickWithName("common_native", unit.getUnitId());
                AdTracker.trackMoneyId("common_native", unit.getUnitId());

                // Each click is recorded with AdFrequencyLimiter by unit id, as showInterstitial's
                // click handler also does.
                AdFrequencyLimiter.recordClick(unit.getUnitId());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.info("admob native @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                // Native loads have no retry counter: a single failure releases the current ad and
                // reports failNative, leaving nothing to show until another fetchNative succeeds.
                replaceNativeAd(null);

                failNative(unit, String.valueOf(loadAdError.getCode()));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.debug("admob native opened");
                // Opening a native ad releases it, so isNativeReady is false until fetchNative
                // loads another.
                replaceNativeAd(null);

                resetNativeLoadTime();
                // showCallback may be null if showNative has not been called yet, hence the guard.
                if (showCallback != null) showCallback.onOpened();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(buildAdRequest(activity.getApplicationContext()));
        reportRequest(unit);
    }

    @Override
    public void fetchRewarded(AppCompatActivity activity, AdUnit unit) {
        startRewarded(unit);
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            failRewardedReport(unit, "no_same_proxy", false);
            return;
        }

        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            failRewarded(unit, "do_not_load");
            return;
        }

        this.activity = activity;
        this.rewardedUnit = unit;
        // Unlike the interstitial, this RewardedAd is built with the activity itself, while the
        // request still uses the application context.
        RewardedAd rewardedAd = new RewardedAd(activity, unit.getUnitId());
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                AdmobAdProvider.this.rewardedAd = rewardedAd;
                recordProxy(rewardedAd);
                succeedRewarded(unit);
                Logger.info("admob rewardedAd ," + unit.getUnitId());
                rewardedFailCount = 0;
                rewardedBackoffStep = 0;

                // Called after the counters are reset, once per successful rewarded load.
                scheduleRewardedReload();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                Logger.info("admob reward @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                if (rewardedFailCount > 2) {
                    failRewarded(unit, String.valueOf(loadAdError.getCode()));
                    rewardedFailCount = 0;
                    // Same rule as interstitials: the step grows on each exhausted round and the
                    // reload goes through loadRewarded with a null callback.
                    retryWithBackoff(++rewardedBackoffStep, () -> loadRewarded(activity, unit, null));
                } else {
                    trackRetry(unit);
                    rewardedFailCount++;
                    fetchRewarded(activity, unit);
                }
            }
        };

        rewardedAd.loadAd(buildAdRequest(activity.getApplicationContext()), adLoadCallback);
        reportRequest(unit);
    }

    @Override
    protected void fetchRewardedInterstitial(AppCompatActivity activity, AdUnit unit) {
        startRewardedInterstitial(unit);
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            failRewardedInterstitialReport(unit, "no_same_proxy", false);
            return;
        }

        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            failRewardedInterstitial(unit, "do_not_load");
            return;
        }

        // Unlike the other fetch methods, this one does not store activity or unit in inherited
        // fields. The loaded ad arrives through the static load callback and not through a local
        // instance.
        RewardedInterstitialAd.load(activity, unit.getUnitId(),
                buildAdRequest(activity.getApplicationContext()), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        super.onRewardedInterstitialAdLoaded(ad);
                        Logger.info("admob rewarded i@" + unit.getUnitId());
                        rewardedInterstitialAd = ad;
                        recordProxy(rewardedInterstitialAd);
                        succeedRewardedInterstitial(unit);
                        // Success resets only the fail counter; no reload is scheduled for this
                        // format.
                        rewardedInterstitialFailCount = 0;
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError) {
                        super.onRewardedInterstitialAdFailedToLoad(loadAdError);
                        Logger.info("admob reward i @" + loadAdError.getCode() + ", @" + loadAdError.getMessage());
                        // The same four-attempt rule applies here, but an exhausted round only
                        // reports failRewardedInterstitial and resets the count. No backoff reload is scheduled
                        // and no delay counter is kept.
                        if (rewardedInterstitialFailCount > 2) {
                            failRewardedInterstitial(unit, String.valueOf(loadAdError.getCode()));
                            rewardedInterstitialFailCount = 0;
                        } else {
                            trackRetry(unit);
                            rewardedInterstitialFailCount++;
                            fetchRewardedInterstitial(activity, unit);
                        }
                    }
                });

        // reportRequest follows the load start, once per attempt, including refetches from the
        // failure path.
        reportRequest(unit);
    }

    @Override
    public void destroyNative() {
        // Releases only the native ad; nativeAdView stays, so the next fetchNative inflates a
        // fresh view anyway.
        replaceNativeAd(null);
    }

    @Override
    public void destroyBanner() {
        // Hides the banner, detaches it from any parent, and drops the reference, so the next
        // fetchBanner or showBanner builds a new AdView.
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            if (bannerView.getParent() != null) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
        Logger.debug("1");
    }

    @Override
    public boolean isAppOpenReady(AdUnit unit) {
        // This is true only with an app open ad loaded less than 4 hours ago for a unit that
        // passes matchesProxyState.
        return appOpenAd != null && isAppOpenFresh(4) && matchesProxyState(unit);
    }

    @Override
    public boolean isInterstitialReady(AdUnit unit) {
        // Does not check isLoaded; showInterstitial checks that separately and reports no_loaded.
        return interstitialAd != null && matchesProxyState(unit);
    }

    @Override
    public boolean isNativeReady() {
        // No proxy or limit check here; showNative applies matchesProxyState and isOverLimit after
        // this.
        return nativeAdView != null && nativeAd != null;
    }

    @Override
    public boolean isRewardedReady(AdUnit unit) {
        // As with interstitials, isLoaded is checked separately in showRewarded.
        return rewardedAd != null && matchesProxyState(unit);
    }

    @Override
    public boolean isRewardedInterstitialReady(AdUnit unit) {
        // The field is set only from the load callback, so a non-null value means a loaded ad.
        return rewardedInterstitialAd != null && matchesProxyState(unit);
    }

    /**
     * This shows the app open ad loaded by fetchAppOpen.
     */
    @Override
    public boolean showAppOpen(final AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String type) {
        // Checks run in a fixed order, and each failure is tracked with its own reason:
        // over_limit, ad_expired, activity_null, ad_null, then no_same_proxy.
        if (appOpenShowing) return true;

        if (isOverLimit(adUnit)) {
            Logger.debug("admob app open show false over limit");
            AdTracker.trackShowResult(type, adUnit.getUnitId(), "over_limit");
            return false;
        }

        if (!isAppOpenFresh(4)) {
            AdTracker.trackShowResult(type, adUnit.getUnitId(), "ad_expired");
            return false;
        }

        if (activity == null) {
            AdTracker.trackShowResult(type, adUnit.getUnitId(), "activity_null");
            return false;
        }

        if (appOpenAd == null) {
            AdTracker.trackShowResult(type, adUnit.getUnitId(), "ad_null");
            return false;
        }

        // Null and freshness were already checked above, so here isAppOpenReady only adds the
        // matchesProxyState condition.
        if (!isAppOpenReady(adUnit)) {
            AdTracker.trackShowResult(type, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        Logger.debug("Will show app open ad.");
		FullScreenContentCallback fullScreenContentCallback =
				new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
                        if (listener != null) listener.onClosed();
						// The ad is dropped before reloading, so isAppOpenReady stays false until a new
						// app open ad loads. Each app open ad is shown at most once.
						appOpenAd = null;

                        appOpenShowing = false;

						// The refetch passes the activity as the Context, and fetchAppOpen stores
						// it in the inherited context field.
						fetchAppOpen(activity, adUnit);
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (listener != null) listener.onShowFailed(adError.getMessage() + "");
                        appOpenAd = null;
                        appOpenShowing = false;

                        fetchAppOpen(activity, adUnit);

                        // Tracking runs after the refetch has been started.
                        AdTracker.trackShowResult(type, adUnit.getUnitId(), String.valueOf(adError.getCode()));
					}

					@Override
					public void onAdShowedFullScreenContent() {
                        if (listener != null) listener.onShown();

                        // The flag is set only once the SDK reports the ad on screen, so a
                        // showAppOpen call between show() and this callback is not blocked by it.
                        appOpenShowing = true;

                        if (adUnit != null) {
                            AdTracker.trackShowWithName(type, adUnit.getUnitId());
                            // Show and click are both tracked at display time, as in the rewarded
                            // formats.
                            AdTracker.trackClickWithName(type, adUnit.getUnitId());
                        }
                    }
				};
        // Returning true means the show was requested; a later failure arrives only through the
        // callback and the listener.
        appOpenAd.show(activity, fullScreenContentCallback);

        return true;
    }

    @Override
    public View showBanner(ViewGroup adContainer, AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String showType) {
        // Returns the banner view when it is placed or already attached, and null when any
        // precondition fails.
        if (adContainer == null) return null;

        if (!matchesProxyState(adUnit)) {
            Logger.info("no same proxy");
            return null;
        }

        if (isOverLimit(adUnit)) {
            Logger.info("doNotLoad");
            return null;
        }

        // The proxy and limit checks above match the early returns in fetchBanner. The next
        // line dereferences bannerView, so it relies on that call having created the banner.
        if (bannerView == null) fetchBanner(activity, adUnit);

        // If the banner is already attached to another container, it is not moved into adContainer
        // but is still made visible and returned.
        if (bannerView.getParent() == null) adContainer.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);

        Logger.debug("showName=" + showType + " adUnit=" + adUnit.getUnitId());
        return bannerView;
    }

    /**
     * This shows the interstitial loaded by fetchInterstitial.
     */
    @Override
    public boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String showName) {
        // Checks run in order: over limit, missing ad, not loaded, then proxy mismatch; each is
        // tracked with its own reason.
        if (isOverLimit(adUnit)) {
            Logger.debug("admob i show false over limit");
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "over_limit");
            return false;
        }

        if (interstitialAd == null) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "ad_null");
            return false;
        }

        if (!interstitialAd.isLoaded()) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_loaded");
            return false;
        }

        if (!isInterstitialReady(adUnit)) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        // The show listener replaces the load listener, so this ad can no longer trigger
        // succeedInterstitial or the load retry logic.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) listener.onClosed();

                // 清空引用
                clearInterstitial();
                // The reload after close reuses the activity from this show call and runs the full
                // fetch path, including the proxy and limit checks.
                fetchInterstitial(activity, adUnit);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.debug("admob i click " + adUnit.getUnitId());
                AdTracker.trackClickWithName(showName, adUnit.getUnitId());
                AdTracker.trackMoneyId(showName, adUnit.getUnitId());

                AdFrequencyLimiter.recordClick(adUnit.getUnitId());
            }

            @Override
            public void onAdOpened() {
                // onAdOpened is where the show is counted; showInterstitial itself returns true
                // before the ad is on screen.
                if (listener != null) listener.onShown();
                Logger.debug("admob i show " + adUnit.getUnitId());
                AdTracker.trackShowWithName(showName, adUnit.getUnitId());
            }
        });
        interstitialAd.show();

        return true;
    }

    /**
     * This shows the native ad loaded by fetchNative, in the inflated template
     * view.
     */
    @Override
    public boolean showNative(ViewGroup adContainer, AdUnit adUnit, AdShowCallback listener, String showName) {
        // Failures after the null-container check are tracked with a reason: ad_null when nothing
        // is loaded, then no_same_proxy, then over_limit.
        if (adContainer == null) return false;

        if (!isNativeReady()) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "ad_null");
            return false;
        }

        if (!matchesProxyState(adUnit)) {
            Logger.info("no same proxy");
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        if (isOverLimit(adUnit)) {
            Logger.info("doNotLoad");
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "over_limit");
            return false;
        }

        try {
            if (nativeAd == null || nativeAdView == null) return false;

            // Kept so the native loader's onAdOpened can notify the listener of the most recent
            // showNative call.
            showCallback = listener;
            if (nativeAd != null) {
                TemplateView templateView = nativeAdView.findViewById(R.id.native_ad_template);
                bindNativeAd(nativeAd, templateView);
            }

            // If nativeAdView still has a parent from an earlier show, addView throws; the catch
            // below then releases the ad and tracks show_error.
            adContainer.addView(nativeAdView);

            // onDisplayed(true) fires as soon as the view is added, before any impression is
            // reported by the SDK.
            if (listener != null) listener.onDisplayed(true);

            Logger.debug("admob native show " + adUnit.getUnitId());
            AdTracker.trackShowWithName(showName, adUnit.getUnitId());

            return true;
        } catch (Exception e) {
            Logger.info("show error");
            replaceNativeAd(null);
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "show_error");
            return false;
        }
    }

    @Override
    protected void fetchAppOpen(Context context, AdUnit unit) {
        startAppOpen(unit);
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            failAppOpenReport(unit, "no_same_proxy", false);
            return;
        }

        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            failAppOpen(unit, "do_not_load");
            return;
        }
        // Stores context and unit only after both checks pass, as the other fetch methods do.
        this.context = context;
        this.appOpenUnit = unit;

        appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
			@Override
			public void onAppOpenAdLoaded(AppOpenAd ad) {
				// Called when an app open ad has loaded.
				super.onAppOpenAdLoaded(ad);
                appOpenAd = ad;
                recordProxy(appOpenAd);
				// The load time drives the 4-hour freshness check used by isAppOpenReady and
				// showAppOpen.
				appOpenLoadTime = System.currentTimeMillis();
                succeedAppOpen(unit);
                Logger.info("admob app open ad ," + unit.getUnitId());
                appOpenFailCount = 0;
                appOpenBackoffStep = 0;

                // Called after the load time is stamped and the counters are reset.
                scheduleAppOpenReload();
			}

			@Override
			public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
				// Called when an app open ad has failed to load.
				super.onAppOpenAdFailedToLoad(loadAdError);
				// A failed load drops any previous app open ad, so isAppOpenReady is false during the
				// retries.
				appOpenAd = null;
                Logger.debug("errorCode " + loadAdError.getCode());

                if (appOpenFailCount > 2) {
                    failAppOpen(unit, String.valueOf(loadAdError.getCode()));
                    appOpenFailCount = 0;
                    // The backoff reload goes through loadAppOpen with a null callback, using the
                    // context captured by this fetch.
                    retryWithBackoff(++appOpenBackoffStep, () -> loadAppOpen(context, unit, null));
                } else {
                    trackRetry(unit);
                    appOpenFailCount++;
                    fetchAppOpen(context, unit);
                }
			}
		};

		AdRequest request = buildDefaultRequest();
		// Requests a portrait app open ad with the plain request built above.
		AppOpenAd.load(
				context, unit.getUnitId(), request,
				AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoadCallback);
        reportRequest(unit);
    }

    @Override
    protected void fetchBanner(AppCompatActivity activity, AdUnit unit) {
        // Unlike the other fetch methods, this one has no start hook and reports nothing on its
        // early returns; it only logs.
        if (!matchesProxyState(unit)) {
            Logger.info("no_same_proxy");
            return;
        }

        if (isOverLimit(unit)) {
            Logger.info("do_not_load");
            return;
        }
        // The AdView is created once and reused, so every later call sends a new request on the
        // same view and unit id.
        if (bannerView == null) createBanner(activity, unit);
        requestBanner();
        reportRequest(unit);
    }

    /**
     * This shows the RewardedAd loaded by fetchRewarded.
     */
    @Override
    public boolean showRewarded(final AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String showName) {
        // Same check order as showInterstitial: over limit, missing ad, not loaded, then proxy
        // mismatch.
        if (isOverLimit(adUnit)) {
            Logger.debug("admob reward show false over limit");
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "over_limit");
            return false;
        }

        if (rewardedAd == null) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "ad_null");
            return false;
        }

        if (!rewardedAd.isLoaded()) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_loaded");
            return false;
        }

        if (!isRewardedReady(adUnit)) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
                if (listener != null) listener.onShown();
                Logger.debug("admob reward show," + adUnit.getUnitId());
                AdTracker.trackShowWithName(showName, adUnit.getUnitId());
                // Opening the rewarded ad is tracked both as a show and as a click.
                AdTracker.trackClickWithName(showName, adUnit.getUnitId());
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                if (listener != null) listener.onClosed();
                // 清空引用
                clearRewarded();
                // The reload after close reuses this show call's activity and goes through the
                // full fetch checks.
                fetchRewarded(activity, adUnit);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                // User earned reward.
                if (listener != null) listener.onRewarded();
                Logger.debug("admob reward earned");
                // trackMoneyId fires on reward for this format, while interstitials and native ads
                // call it on click.
                AdTracker.trackMoneyId(showName, adUnit.getUnitId());
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Ad failed to display
                super.onRewardedAdFailedToShow(adError);
                Logger.info("onRewardedAdFailedToShow@" + adError.getMessage());
                if (listener != null) listener.onShowFailed(adError.getMessage() + "");
                // The old rewardedAd is kept here too, so isRewardedReady stays true until the
                // reload succeeds.
                fetchRewarded(activity, adUnit);
                AdTracker.trackShowResult(showName, adUnit.getUnitId(), String.valueOf(adError.getCode()));
            }
        };

        rewardedAd.show(activity, rewardedAdCallback);

        return true;
    }

    /**
     * This shows the RewardedInterstitialAd loaded by fetchRewardedInterstitial.
     */
    @Override
    public boolean showRewardedInterstitial(final AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String showName) {
        // There is no isLoaded check: the field only ever holds an ad delivered by the load
        // callback.
        if (isOverLimit(adUnit)) {
            Logger.debug("admob reward i show false over limit");
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "over_limit");
            return false;
        }

        if (rewardedInterstitialAd == null) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "ad_null");
            return false;
        }

        if (!isRewardedInterstitialReady(adUnit)) {
            AdTracker.trackShowResult(showName, adUnit.getUnitId(), "no_same_proxy");
            return false;
        }

        // The callbacks work on this local copy, so they act on the ad being shown even if a
        // reload puts a new ad in the field meanwhile.
        final RewardedInterstitialAd shownAd = rewardedInterstitialAd;
        shownAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (listener != null) listener.onShown();
                Logger.debug("admob reward i show," + adUnit.getUnitId());
                AdTracker.trackShowWithName(showName, adUnit.getUnitId());
                AdTracker.trackClickWithName(showName, adUnit.getUnitId());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.info("onAdFailedToShowFullScreenContent@" + adError.getMessage());
                if (listener != null) listener.onShowFailed(adError.getMessage() + "");
                // A show failure does not clear the field, so isRewardedInterstitialReady stays true with the
                // old ad until the reload replaces it.
                fetchRewardedInterstitial(activity, adUnit);
                AdTracker.trackShowResult(showName, adUnit.getUnitId(), String.valueOf(adError.getCode()));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.debug("admob reward i dismiss," + adUnit.getUnitId());
                if (listener != null) listener.onClosed();
                // The callback is detached from the shown ad before the field is cleared and a new
                // load starts.
                shownAd.setFullScreenContentCallback(null);
                // 清空引用
                clearRewardedInterstitial();
                fetchRewardedInterstitial(activity, adUnit);
            }
        });

        // The reward listener only notifies the caller; unlike showRewarded, no trackMoneyId call
        // is made on reward.
        shownAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                if (listener != null) listener.onRewarded();
                Logger.debug("admob reward i earned");
            }
        });

        return true;
    }

    @Override
    public boolean isAppOpenShowing(AppCompatActivity activity, AdUnit adUnit, AdShowCallback listener, String showName) {
        // Ignores all its arguments and reports only the flag kept by showAppOpen's callbacks.
        return appOpenShowing;
    }
}
