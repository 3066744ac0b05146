package com.free.iab.vip.ad.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.host.AppHolder;

import lib.vpn.base.util.Logger;

import java.util.HashMap;

/**
 * Base class for ad network adapters. For each of four kinds (interstitial, native, rewarded, rewarded interstitial) it
 * keeps a loading flag, the time of the last successful load and one pending LoadCallback.
 * Subclasses move this state through the start, succeed and fail methods.
 */
public abstract class AdLoader2 {
    public static final String TAG_NO_SAME_PROXY = "no_same_proxy";
    public static final String TAG_DO_NOT_LOAD = "do_not_load";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so a scheduled reload runs one hour later.
     */
    public static final long RELOAD_DELAY_MS = 60 * 60 * 1000;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms. Four hours after the last success, a load fetches again
     * even if the ad still reports ready.
     */
    private static final long MAX_LOAD_AGE_MS = 4 * 60 * 60 * 1000;
    public static final int MAX_RETRY_COUNT = 8;
    public static final int PRELOAD_COUNT = 2;
    public static final String STATUS_OK = "ok";
    public static final String STATUS_RETRY = "retry";
    protected static final long BACKOFF_BASE = 4;

    // 适配器类名 -> 是否走代理
    private HashMap<String, Boolean> proxyStates = new HashMap<String, Boolean>();

    protected Context context;

    // interstitial ad unit
    protected AdUnit interstitialUnit;

    // whether an interstitial is loading
    private boolean interstitialLoading = false;

    // time of the last successful interstitial load
    private long lastInterstitialLoadTime = 0;

    private LoadCallback interstitialCallback = null;

    // native ad unit
    protected AdUnit nativeUnit;

    // whether a native ad is loading
    private boolean nativeLoading = false;

    // time of the last successful native ad load
    private long lastNativeLoadTime = 0;

    private LoadCallback nativeCallback = null;

    // rewarded ad unit
    protected AdUnit rewardedUnit;

    // whether a rewarded ad is loading
    private boolean rewardedLoading = false;

    // time of the last successful rewarded ad load
    private long lastRewardedLoadTime = 0;

    private LoadCallback rewardedCallback = null;

    // app open ad unit
    protected AdUnit appOpenUnit;

    // whether a rewarded interstitial is loading
    private boolean rewardedInterstitialLoading = false;

    private LoadCallback rewardedInterstitialCallback = null;

    // time of the last successful rewarded interstitial load
    private long lastRewardedInterstitialLoadTime = 0;

    private boolean appOpenLoading = false;

    private LoadCallback appOpenCallback = null;

    /**
     * The ready value comes from the subclass check at call time, not from a stored result.
     */
    private void notifyInterstitialReady(AdUnit adUnit, LoadCallback callback) {
        if(callback == null) {
            return;
        }

        callback.onResult(adUnit, isInterstitialReady(adUnit));
    }

    private void notifyNativeReady(AdUnit adUnit, LoadCallback callback) {
        if(callback == null) {
            return;
        }

        callback.onResult(adUnit, isNativeReady());
    }

    private void notifyRewardedReady(AdUnit adUnit, LoadCallback callback) {
        if(callback == null) {
            return;
        }

        callback.onResult(adUnit, isRewardedReady(adUnit));
    }

    private void notifyRewardedInterstitialReady(AdUnit adUnit, LoadCallback callback) {
        if(callback == null) {
            return;
        }

        callback.onResult(adUnit, isRewardedInterstitialReady(adUnit));
    }

    /**
     * A time of 0 means nothing has loaded yet or a reload was forced. Within four hours of a
     * success, it fetches only if the ad is no longer ready.
     */
    private boolean shouldReloadInterstitial(AdUnit adUnit) {
        if(lastInterstitialLoadTime == 0 || SystemClock.elapsedRealtime() - lastInterstitialLoadTime >= MAX_LOAD_AGE_MS) {
            return true;
        } else {
            return !isInterstitialReady(adUnit);
        }
    }

    private boolean isInterstitialLoading() {
        return interstitialLoading;
    }

    private boolean isAppOpenLoading() {
        return appOpenLoading;
    }

    private boolean shouldReloadNative() {
        if(lastNativeLoadTime == 0 || SystemClock.elapsedRealtime() - lastNativeLoadTime >= MAX_LOAD_AGE_MS) {
            return true;
        } else {
            return !isNativeReady();
        }
    }

    private boolean isNativeLoading() {
        return nativeLoading;
    }

    private boolean shouldReloadRewarded(AdUnit adUnit) {
        if(lastRewardedLoadTime == 0 || SystemClock.elapsedRealtime() - lastRewardedLoadTime >= MAX_LOAD_AGE_MS) {
            return true;
        } else {
            return !isRewardedReady(adUnit);
        }
    }

    private boolean isRewardedLoading() {
        return rewardedLoading;
    }

    private boolean shouldReloadRewardedInterstitial(AdUnit adUnit) {
        if(lastRewardedInterstitialLoadTime == 0 || SystemClock.elapsedRealtime() - lastRewardedInterstitialLoadTime >= MAX_LOAD_AGE_MS) {
            return true;
        } else {
            return !isRewardedInterstitialReady(adUnit);
        }
    }

    private boolean isRewardedInterstitialLoading() {
        return rewardedInterstitialLoading;
    }

    /**
     * Zeroing the time makes shouldReloadInterstitial true, so this fetches unless a load is already
     * running. A running load keeps its pending callback; otherwise no callback is notified.
     */
    protected void reloadInterstitial(AppCompatActivity activity, AdUnit adUnit) {
        lastInterstitialLoadTime = 0;

        loadInterstitial(activity, adUnit, isInterstitialLoading() ? interstitialCallback : null);
    }

    /**
     * Removing first keeps at most one pending reload, and each call restarts the full hour.
     */
    protected void scheduleInterstitialReload() {
        handler.removeMessages(MSG_RELOAD_INTERSTITIAL);
        handler.sendEmptyMessageDelayed(MSG_RELOAD_INTERSTITIAL, RELOAD_DELAY_MS);
    }

    /**
     * The callback is stored before the busy check, so while a load runs a later caller replaces
     * the earlier one. A disabled unit returns without notifying anyone.
     */
    public final void loadNative(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback) {
        if(!adUnit.isEnable()) {
            return;
        }

        nativeCallback = callback;

        if(isNativeLoading()) {
            return;
        }

        if(shouldReloadNative()) {
            fetchNative(activity, adUnit, callback);
        } else {
            notifyNativeReady(adUnit, callback);
        }
    }

    protected void scheduleRewardedReload() {
        handler.removeMessages(MSG_RELOAD_REWARDED);
        handler.sendEmptyMessageDelayed(MSG_RELOAD_REWARDED, RELOAD_DELAY_MS);
    }

    /**
     * As with loadInterstitial, only the latest callback hears the result of a running load. A disabled
     * unit notifies no one.
     */
    public final void loadRewarded(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback) {
        if(!adUnit.isEnable()) {
            return;
        }

        rewardedCallback = callback;

        if(isRewardedLoading()) {
            return;
        }

        if(shouldReloadRewarded(adUnit)) {
            fetchRewarded(activity, adUnit);
        } else {
            notifyRewardedReady(adUnit, callback);
        }
    }

    protected void reloadRewarded(AppCompatActivity activity, AdUnit adUnit) {
        lastRewardedLoadTime = 0;

        loadRewarded(activity, adUnit, isRewardedLoading() ? rewardedCallback : null);
    }

    /**
     * As with loadInterstitial, only the latest callback hears the result of a running load. A disabled
     * unit notifies no one.
     */
    public final void loadRewardedInterstitial(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback) {
        if(!adUnit.isEnable()) {
            return;
        }

        rewardedInterstitialCallback = callback;

        if(isRewardedInterstitialLoading()) {
            return;
        }

        if(shouldReloadRewardedInterstitial(adUnit)) {
            fetchRewardedInterstitial(activity, adUnit);
        } else {
            notifyRewardedInterstitialReady(adUnit, callback);
        }
    }

    protected void failAppOpen(AdUnit adUnit, String status) {
        failAppOpenReport(adUnit, status, true);
    }

    /**
     * Clears appOpenLoading in every case; passing optional as false only skips tracking the status.
     */
    protected void failAppOpenReport(AdUnit adUnit, String status, boolean optional) {
        appOpenLoading = false;

        notifyAppOpenCallback(adUnit, false);

        if(optional) {
            AdTracker.trackLoadResult(adUnit.getUnitId(), status);
        }
    }

    /**
     * While an app open load runs, loadAppOpen only stores its callback until succeedAppOpen or a failAppOpen
     * call clears the flag and tells that callback the result.
     */
    protected void startAppOpen(AdUnit adUnit) {
        appOpenLoading = true;

        AdTracker.trackLoad(adUnit.getUnitId());
    }

    protected void succeedAppOpen(AdUnit adUnit) {
        appOpenLoading = false;

        notifyAppOpenCallback(adUnit, true);

        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_OK);
    }

    /** Tells the stored loadAppOpen callback its result once, then clears it. */
    private void notifyAppOpenCallback(AdUnit adUnit, boolean ready) {
        LoadCallback callback = appOpenCallback;
        appOpenCallback = null;
        if(callback != null) {
            callback.onResult(adUnit, ready);
        }
    }

    protected final void failInterstitial(AdUnit adUnit, String status) {
        failInterstitialReport(adUnit, status, true);
    }

    /**
     * The callback is cleared after its one call, so a later result cannot reach it a second time.
     */
    protected final void failInterstitialReport(AdUnit adUnit, String status, boolean optional) {
        interstitialLoading = false;

        if(interstitialCallback != null) {
            interstitialCallback.onResult(adUnit, false);

            interstitialCallback = null;
        }

        if(optional) {
            AdTracker.trackLoadResult(adUnit.getUnitId(), status);
        }
    }

    /**
     * State is updated before the callback runs. A loadInterstitial called from inside the callback is
     * therefore not stopped by the loading flag and sees the new load time.
     */
    protected final void succeedInterstitial(AdUnit adUnit) {
        lastInterstitialLoadTime = SystemClock.elapsedRealtime();
        interstitialLoading = false;

        if(interstitialCallback != null) {
            interstitialCallback.onResult(adUnit, true);

            interstitialCallback = null;
        }

        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_OK);
    }

    protected final void startInterstitial(AdUnit adUnit) {
        interstitialLoading = true;

        AdTracker.trackLoad(adUnit.getUnitId());
    }

    /**
     * Only tracks the retry; interstitialLoading stays true, so loadInterstitial calls meanwhile just replace the
     * callback.
     */
    protected final void trackRetry(AdUnit adUnit) {
        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_RETRY);
    }

    protected final void failNative(AdUnit adUnit, String status) {
        failNativeReport(adUnit, status, true);
    }

    protected final void failNativeReport(AdUnit adUnit, String status, boolean optional) {
        nativeLoading = false;

        if(nativeCallback != null) {
            nativeCallback.onResult(adUnit, false);

            nativeCallback = null;
        }

        if(optional) {
            AdTracker.trackLoadResult(adUnit.getUnitId(), status);
        }
    }

    protected void retryWithBackoff(int retryCount, Runnable retry) {
        Logger.log("retryCount = " + retryCount);

        // Counts 0 to 8 are retried and higher counts stop.
        if(retryCount > MAX_RETRY_COUNT) {
            return;
        }

        // The delay is 2^retryCount seconds: count 0 gives 1 s, count 3 gives 8 s and count 8
        // gives 256 s.
        long delay = (long) Math.pow(2, retryCount) * 1000;

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one.
        new Handler().postDelayed(retry, delay);
    }

    protected final void succeedNative(AdUnit adUnit) {
        lastNativeLoadTime = SystemClock.elapsedRealtime();
        nativeLoading = false;

        if(nativeCallback != null) {
            nativeCallback.onResult(adUnit, true);

            nativeCallback = null;
        }

        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_OK);
    }

    protected final void startNative(AdUnit adUnit) {
        nativeLoading = true;

        AdTracker.trackLoad(adUnit.getUnitId());
    }

    protected final void reportRequest(AdUnit adUnit) {
        AdTracker.trackRequest(adUnit.getUnitId());
    }

    protected boolean isOverLimit(AdUnit adUnit) {
        if (AdFrequencyLimiter.isLimited(adUnit.getUnitId())) { //是否频次超限
            Logger.log("load ad over limit " + adUnit.getUnitId());

            return true;
        }

        return false;
    }

    protected final void failRewarded(AdUnit adUnit, String status) {
        failRewardedReport(adUnit, status, true);
    }

    protected final void failRewardedReport(AdUnit adUnit, String status, boolean optional) {
        rewardedLoading = false;

        if(rewardedCallback != null) {
            rewardedCallback.onResult(adUnit, false);

            rewardedCallback = null;
        }

        if(optional) {
            AdTracker.trackLoadResult(adUnit.getUnitId(), status);
        }
    }

    protected final void succeedRewarded(AdUnit adUnit) {
        lastRewardedLoadTime = SystemClock.elapsedRealtime();
        rewardedLoading = false;

        if(rewardedCallback != null) {
            rewardedCallback.onResult(adUnit, true);

            rewardedCallback = null;
        }

        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_OK);
    }

    protected final void startRewarded(AdUnit adUnit) {
        rewardedLoading = true;

        AdTracker.trackLoad(adUnit.getUnitId());
    }

    protected final void failRewardedInterstitial(AdUnit adUnit, String status) {
        failRewardedInterstitialReport(adUnit, status, true);
    }

    protected final void failRewardedInterstitialReport(AdUnit adUnit, String status, boolean optional) {
        rewardedInterstitialLoading = false;

        if(rewardedInterstitialCallback != null) {
            rewardedInterstitialCallback.onResult(adUnit, false);

            rewardedInterstitialCallback = null;
        }

        if(optional) {
            AdTracker.trackLoadResult(adUnit.getUnitId(), status);
        }
    }

    protected final void succeedRewardedInterstitial(AdUnit adUnit) {
        lastRewardedInterstitialLoadTime = SystemClock.elapsedRealtime();
        rewardedInterstitialLoading = false;

        if(rewardedInterstitialCallback != null) {
            rewardedInterstitialCallback.onResult(adUnit, true);

            rewardedInterstitialCallback = null;
        }

        AdTracker.trackLoadResult(adUnit.getUnitId(), STATUS_OK);
    }

    protected final void startRewardedInterstitial(AdUnit adUnit) {
        rewardedInterstitialLoading = true;

        AdTracker.trackLoad(adUnit.getUnitId());
    }

    /**
     * Only the native load time is reset, so the next loadNative fetches again.
     */
    protected void resetNativeLoadTime() {
        lastNativeLoadTime = 0;
    }

    /**
     * True when the unit's proxy need equals the app's current proxy state.
     */
    protected boolean matchesProxyState(AdUnit adUnit) {
        return adUnit.isNeedProxy() == AppHolder.getInstance().isNeedProxy();
    }

    /**
     * Keyed by class name, so all instances of one adapter class share one entry and the latest
     * call wins.
     */
    protected void recordProxy(Object adapter) {
        proxyStates.put(adapter.getClass().getName(), AppHolder.getInstance().isNeedProxy());
    }

    public abstract void destroyBanner();

    public abstract void destroyNative();

    public abstract boolean isAppOpenReady(AdUnit adUnit);

    public abstract boolean isInterstitialReady(AdUnit adUnit);

    public abstract boolean isNativeReady();

    public abstract boolean isRewardedReady(AdUnit adUnit);

    public abstract boolean isRewardedInterstitialReady(AdUnit adUnit);

    public abstract boolean showAppOpen(AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    public abstract View showBanner(ViewGroup viewGroup, AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    public abstract boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    public abstract boolean showNative(ViewGroup viewGroup, AdUnit adUnit, AdShowCallback callback, String placement);

    public abstract boolean showRewarded(AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    protected abstract void fetchInterstitial(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void fetchNative(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback);

    protected abstract void fetchRewardedInterstitial(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void fetchRewarded(AppCompatActivity activity, AdUnit adUnit);

    public abstract boolean showRewardedInterstitial(AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    public abstract boolean isAppOpenShowing(AppCompatActivity activity, AdUnit adUnit, AdShowCallback callback, String placement);

    protected abstract void fetchBanner(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void fetchAppOpen(Context context, AdUnit adUnit);

    public interface LoadCallback {
        void onResult(AdUnit adUnit, boolean ready);
    }

    private static final int MSG_RELOAD_INTERSTITIAL = 7002;
    private static final int MSG_RELOAD_APP_OPEN = 7001;
    private static final int MSG_RELOAD_REWARDED = 7003;

    /**
     * Runs on the main looper. Interstitial and rewarded reloads are dropped while the activity field is
     * null, and the app open reload is dropped while context is null.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_RELOAD_INTERSTITIAL && activity != null) {
                reloadInterstitial(activity, interstitialUnit);
            } else if (msg.what == MSG_RELOAD_REWARDED && activity != null) {
                reloadRewarded(activity, rewardedUnit);
            } else if (msg.what == MSG_RELOAD_APP_OPEN && context != null) {
                // Calls fetchAppOpen directly, bypassing the enabled, loading and ready
                // checks in loadAppOpen.
                fetchAppOpen(context, appOpenUnit);
            }
        }
    };

    protected AppCompatActivity activity;

    /**
     * The callback is stored before the busy check, so only the latest caller hears the result of
     * a running load. A disabled unit returns without notifying anyone.
     */
    public final void loadInterstitial(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback) {
        if(!adUnit.isEnable()) {
            return;
        }

        interstitialCallback = callback;

        if(isInterstitialLoading()) {
            return;
        }

        if(shouldReloadInterstitial(adUnit)) {
            fetchInterstitial(activity, adUnit);
        } else {
            notifyInterstitialReady(adUnit, callback);
        }
    }

    /**
     * Fetches on every call for an enabled unit; no loading flag or load time is checked.
     */
    public final void loadBanner(AppCompatActivity activity, AdUnit adUnit, LoadCallback callback) {
        if (!adUnit.isEnable()) {
            return;
        }

        fetchBanner(activity, adUnit);
    }

    public final void loadAppOpen(Context context, AdUnit adUnit, LoadCallback callback) {
        if (!adUnit.isEnable()) {
            return;
        }

        // This path also stops while a load runs or while the subclass reports the unit ready;
        // loadBanner checks neither. A running load tells the latest callback its result,
        // and a ready unit (its ad still loaded and fresh) is ready at once.
        appOpenCallback = callback;

        if (isAppOpenLoading()) {
            return;
        }

        if (isAppOpenReady(adUnit)) {
            notifyAppOpenCallback(adUnit, true);
            return;
        }

        fetchAppOpen(context, adUnit);
    }

    protected void scheduleAppOpenReload() {
        // Removing first keeps at most one pending native reload, and each call restarts the full
        // hour.
        handler.removeMessages(MSG_RELOAD_APP_OPEN);
        handler.sendEmptyMessageDelayed(MSG_RELOAD_APP_OPEN, RELOAD_DELAY_MS);
    }
}
