/*
 * Picks and shows one ad from a list of provider wraps, leaving the provider-specific show, load
 * and readiness checks to subclasses. applyConfig has to run first: it stores the AdConfig and
 * builds wraps, and until then loadAd, showAd, loadWraps and isAnyWrapReady give up at once.
 * showAd only tries ads that are already loaded, while loadAd also starts loads, retries each wrap
 * when its load ends, and arms a main-thread timeout that can fall back to a custom wrap held
 * aside. The flags completed and timedOut, together with the stored callback and placementId,
 * carry the latest loadAd's state between load callbacks and the timeout handler. Activity
 * lifecycle events reach subclasses through the on-Activity hooks.
 */
package com.free.iab.vip.ad.presenter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.adapter.AdLoader2;
import com.free.iab.vip.ad.adapter.AdLoaderRegistry;
import com.free.iab.vip.ad.adapter.CustomAdapter;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.AdUnits;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.sdk.AdManager;

import lib.vpn.base.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdPresenter {

    /**
     * Wraps in try order; this class replaces the whole list in applyConfig rather than editing
     * it.
     */
    protected ArrayList<AdUnitWrap> wraps = new ArrayList<>();
    private Application application;
    private AppCompatActivity activity = null;
    private AdConfig adConfig = null;
    /**
     * Custom-adapter wrap that loadAd sets aside when there are other wraps; it is tried only when
     * the timeout fires.
     */
    private AdUnitWrap customWrap = null;

    /**
     * Set by loadAd (placementId also by showAd) so the timeout handler can report back to that
     * call's caller.
     */
    private AdShowCallback callback = null;
    private String placementId = null;

    /**
     * timedOut turns true when message 4001 fires and makes later load results be dropped;
     * completed marks that an ad is showing so neither late loads nor the timeout act again.
     * loadAd resets both before it starts.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);
    private AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Bound to the main looper; message 4001 is the loadAd timeout.
     */
    private Handler timeoutHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 4001) {
                        // Set first so any load result arriving after this point is ignored by
                        // onWrapLoaded.
                        timedOut.set(true);
                        // onWrapLoaded's success path leaves the timeout message queued, so this
                        // check is what keeps a stale timeout from reporting after an ad showed.
                        if (completed.get()) {
                            return;
                        }
                        // Last resort once time is up: try the held custom wrap, and report false
                        // only if it cannot show.
                        if (customWrap != null) {
                            if (!tryShowWrap(
                                    getActivity(),
                                    customWrap,
                                    callback,
                                    placementId)) {
                                notifyResult(callback, false);
                            }
                        } else {
                            notifyResult(callback, false);
                        }
                    }
                }
            };

    /**
     * The observer makes the on-Activity hooks follow this activity's lifecycle; the application
     * is cached from the activity.
     */
    public AdPresenter(@NonNull AppCompatActivity activity) {
        application = activity.getApplication();
        this.activity = activity;
        activity.getLifecycle().addObserver(new LifecycleObserverImpl());
    }

    /**
     * Skips the unit when it is null, disabled, or has no loader, so each wrap added holds both a
     * loader and a unit that was enabled when added.
     */
    public static void addWrap(
            ArrayList<AdUnitWrap> wraps,
            AdUnit unit,
            AdLoader2 ad) {
        if (unit != null && unit.isEnable() && ad != null) {
            wraps.add(new AdUnitWrap(ad, unit));
        }
    }

    /**
     * Add AdMob AdUnitWraps
     */
    public static void addAdmobWraps(
            ArrayList<AdUnitWrap> wraps,
            AdUnits units) {
        if (units == null) {
            return;
        }
        ArrayList<AdUnit> adUnits = units.getAdUnits();
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        // Each loader is looked up in the shared registry by the unit's id; a unit with no loader
        // is dropped by addWrap.
        for (AdUnit adUnit : adUnits) {
            addWrap(wraps, adUnit,
                    AdLoaderRegistry.getInstance().getAdmobLoader(adUnit.getUnitId()));
        }
    }

    /**
     * Add Ad Manager (AdX) AdUnitWraps
     */
    private void addAdxWraps(
            ArrayList<AdUnitWrap> wraps,
            AdUnits adUnitsEntity) {
        if (adUnitsEntity == null) {
            return;
        }
        ArrayList<AdUnit> adUnits = adUnitsEntity.getAdUnits();
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        for (AdUnit adUnit : adUnits) {
            addWrap(wraps, adUnit,
                    AdLoaderRegistry.getInstance().getAdxLoader(adUnit.getUnitId()));
        }
    }

    /**
     * Add Audience Network AdUnitWraps
     */
    private void addFacebookWraps(
            ArrayList<AdUnitWrap> wraps,
            AdUnits adUnitsEntity) {
        if (adUnitsEntity == null) {
            return;
        }
        ArrayList<AdUnit> adUnits = adUnitsEntity.getAdUnits();
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        for (AdUnit adUnit : adUnits) {
            addWrap(wraps, adUnit,
                    AdLoaderRegistry.getInstance().getFacebookLoader(adUnit.getUnitId()));
        }
    }

    /**
     * Same pattern as the other add methods, using getAppLovinLoader for each unit id.
     */
    private void addAppLovinWraps(ArrayList<AdUnitWrap> wraps, AdUnits adUnitsEntity) {
        if (adUnitsEntity == null) {
            return;
        }
        ArrayList<AdUnit> adUnits = adUnitsEntity.getAdUnits();
        if (adUnits == null || adUnits.isEmpty()) {
            return;
        }
        for (AdUnit adUnit : adUnits) {
            addWrap(wraps, adUnit,
                    AdLoaderRegistry.getInstance().getAppLovinLoader(adUnit.getUnitId()));
        }
    }

    /**
     * Handles one load result during loadAd. Once an ad is showing the result is ignored, and
     * after the timeout it is ignored and tracked as load_time_out. Otherwise the wrap leaves the
     * pending list and, if it loaded, is tried for showing right away.
     */
    private void onWrapLoaded(AdUnitWrap adUnitWrap, AdShowCallback callback, ArrayList<AdUnitWrap> loadingWraps, String placementId, boolean isLoaded) {
        if (completed.get()) {
            return;
        }
        if (timedOut.get()) {
            AdTracker.trackShowResult(placementId, null, "load_time_out");
            return;
        }
        // Removed before the emptiness check below, so the last result to arrive is the one that
        // closes the attempt.
        loadingWraps.remove(adUnitWrap);

        if (isLoaded) {
            boolean isAdShowing = tryShowWrap(getActivity(), adUnitWrap, callback, placementId);
            // A failed show leaves completed false, so later results can still try their own
            // wraps.
            completed.set(isAdShowing);
            if (isAdShowing) {
                return;
            }
        }

        // Check if no ad is still loading, and if so cancel the timeout timer immediately.
        if (loadingWraps.isEmpty()) {
            completed.set(false);
            timeoutHandler.removeMessages(4001);
            notifyResult(callback, false);
            AdTracker.trackShowResult(placementId, null, "load_end");
        }
    }

    /**
     * The wrap is captured in the lambda, so the loader's unit argument is ignored and the result
     * is always matched to this wrap.
     */
    private void loadWrapWithCallback(AdUnitWrap wrap, AdShowCallback callback, ArrayList<AdUnitWrap> loadingWraps, String placementId) {
        loadWrap(wrap, (unit, success) -> onWrapLoaded(wrap, callback, loadingWraps, placementId, success));
    }

    /**
     * Reports false at once if the SDK is unavailable, no config is set (tracked ad_cfg_disable)
     * or wraps is empty (ad_cfg_wrap_null). Otherwise it walks the wraps in order, stops at the
     * first that shows, and starts a load for every other enabled wrap.
     */
    public final void loadAd(@Nullable AdShowCallback callback, int timeout, String placementId) {
        if (!isAdEnabled()) {
            notifyResult(callback, false);
            return;
        }
        this.placementId = placementId;
        AdTracker.trackRequest(placementId);
        if (getAdConfig() == null) {
            notifyResult(callback, false);
            AdTracker.trackShowResult(placementId, null, "ad_cfg_disable");
            return;
        }
        if (wraps.isEmpty()) {
            notifyResult(callback, false);
            AdTracker.trackShowResult(placementId, null, "ad_cfg_wrap_null");
            return;
        }
        // A timeout still pending from an earlier call must not end this one.
        timeoutHandler.removeMessages(4001);
        // Reset before the loop because tryShowWrap and any load callback fired during it read
        // these flags.
        timedOut.set(false);
        completed.set(false);
        customWrap = null;
        // Stored for the timeout handler, which has no other way to reach this call's callback.
        this.callback = callback;
        // A fresh pending list for each call, captured by that call's load callbacks, so loads
        // from an earlier call only ever touch the earlier list.
        ArrayList<AdUnitWrap> loadingWraps = new ArrayList<>();
        loadingWraps.addAll(wraps);
        for (AdUnitWrap wrap : wraps) {
            if (!wrap.getAdUnit().isEnable()) {
                continue;
            }
            // With more than one wrap, a custom-adapter wrap is set aside as the timeout fallback;
            // if there are several, the last in order is kept. A lone custom wrap is tried like
            // any other.
            if (wrap.getAd() instanceof CustomAdapter && wraps.size() > 1) {
                customWrap = wrap;
                continue;
            }
            // A wrap whose ad is already loaded shows at once, and no timeout is armed.
            boolean isAdShowing = tryShowWrap(getActivity(), wrap, callback, placementId);

            if (isAdShowing) {
                completed.set(true);
                return;
            }

            // Not ready yet, so start a load; onWrapLoaded tries it again when the load ends.
            loadWrapWithCallback(wrap, callback, loadingWraps, placementId);
        }
        // Armed only while some wrap is still pending; timeout is a delay in milliseconds, so 5000
        // fires after five seconds unless it is cancelled.
        if (!loadingWraps.isEmpty()) {
            timeoutHandler.sendEmptyMessageDelayed(4001, timeout);
        }
    }

    /**
     * A null callback is allowed and ignored. This class only ever passes false here; the callback
     * is handed to tryShowWrap for the showing case.
     */
    protected final void notifyResult(AdShowCallback callback, boolean isAdShowing) {
        if (callback != null) {
            callback.onResult(isAdShowing);
        }
    }

    @Nullable
    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Needs applyConfig to have run, because it calls getConfigId on getAdConfig without a null
     * check.
     */
    @Nullable
    public String getConfigId() {
        return getAdConfig().getConfigId();
    }

    public Application getApplication() {
        return application;
    }

    @Nullable
    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * True as soon as one wrap reports ready, checked in list order; false when the SDK is
     * unavailable or no config is set.
     */
    public boolean isAnyWrapReady() {
        if (!isAdEnabled()) {
            return false;
        }
        if (getAdConfig() == null) {
            return false;
        }
        for (AdUnitWrap unitWrap : wraps) {
            if (isWrapReady(unitWrap)) {
                return true;
            }
        }
        return false;
    }

    protected abstract boolean isWrapReady(AdUnitWrap unitWrap);

    /**
     * loadAd, showAd, loadWraps, isAnyWrapReady and applyConfig all check this first.
     */
    protected final boolean isAdEnabled() {
        return AdManager.getInstance().isSdkAvailable();
    }

    public void release() {

    }

    public void bindContainer(ViewGroup container) {

    }

    /**
     * Preloads every enabled wrap without showing anything. Custom-adapter wraps are loaded with a
     * null callback, so loadCallback hears only from the other wraps.
     */
    public void loadWraps(AdLoader2.LoadCallback loadCallback) {
        if (!isAdEnabled()) {
            return;
        }
        if (getAdConfig() == null) {
            return;
        }

        for (AdUnitWrap adUnitWrap : wraps) {
            AdLoader2.LoadCallback callback = loadCallback;
            if (adUnitWrap.getAd() instanceof CustomAdapter) {
                Logger.log("loadAd wrap = custom");
                callback = null;
            }
            if (adUnitWrap.getAdUnit().isEnable()) {
                loadWrap(adUnitWrap, callback);
            }
        }
    }

    /**
     * Returns whether the ad of the wrap could be shown.
     */
    protected abstract boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap, AdShowCallback callback, String placementId);

    /**
     * Loads the ad only.
     */
    protected abstract void loadWrap(AdUnitWrap wrap, AdLoader2.LoadCallback callback);

    protected void onActivityCreated() {

    }

    protected void onActivityResumed() {

    }

    protected void onActivityDestroyed() {

    }

    protected void onActivityPaused() {

    }

    /**
     * The config is stored even when the SDK is unavailable, but then wraps stays as it was.
     * Otherwise the full list is built in a temporary list and swapped in only at the end.
     */
    public final void applyConfig(@NonNull AdConfig adConfig, boolean reverse) {
        this.adConfig = adConfig;

        if (!isAdEnabled()) {
            return;
        }
        if (this.adConfig == null) {
            return;
        }
        ArrayList<AdUnitWrap> tempWraps = new ArrayList<>();

        // The order of these adds does not set priority; the shuffle and sort below do.
        addAdmobWraps(tempWraps, adConfig.getAdmobPrimary());

        addAdmobWraps(tempWraps, adConfig.getAdmobSecondary());
        addAdxWraps(tempWraps, adConfig.getAdx());
        addFacebookWraps(tempWraps, adConfig.getFban());
        addAppLovinWraps(tempWraps, adConfig.getLovin());
        // House ads are served by the CustomAdapter of their unit id.
        if (adConfig.getCustom() != null) {
            for (CustomAdCfg custom : adConfig.getCustom()) {
                addWrap(tempWraps, custom, AdLoaderRegistry.getInstance().getCustomLoader(custom.getUnitId()));
            }
        }

        // Shuffle followed by a stable sort orders wraps by ascending weight with ties in random
        // order. For example, weights 2, 1, 1 put the two weight-1 wraps first in either order,
        // then the weight-2 one.
        Collections.shuffle(tempWraps);

        Collections.sort(tempWraps, (u1, u2) -> u1.getAdUnit().getWeight() - u2.getAdUnit().getWeight());

        wraps = tempWraps;
    }

    /**
     * Shows only an ad that is already loaded, trying each enabled wrap in order and stopping at
     * the first that shows. A wrap that cannot show gets a load with no callback so it may be
     * ready next time. No timeout is used, and if nothing shows, false is reported at once.
     */
    public final void showAd(@Nullable AdShowCallback callback, String placementId) {
        if (!isAdEnabled()) {
            notifyResult(callback, false);
            return;
        }
        this.placementId = placementId;
        AdTracker.trackRequest(placementId);
        if (getAdConfig() == null) {
            notifyResult(callback, false);
            AdTracker.trackShowResult(placementId, null, "ad_cfg_disable");
            return;
        }
        if (wraps.isEmpty()) {
            notifyResult(callback, false);
            AdTracker.trackShowResult(placementId, null, "ad_cfg_wrap_null");
            return;
        }
        for (AdUnitWrap wrap : wraps) {
            if (!wrap.getAdUnit().isEnable()) {
                continue;
            }
            boolean isAdShowing = tryShowWrap(getActivity(), wrap, callback, placementId);

            if (isAdShowing) {
                return;
            }

            loadWrap(wrap, null);
        }
        notifyResult(callback, false);
    }

    /**
     * Forwards the activity's create, resume, pause and destroy events to the overridable hooks;
     * the constructor registers it.
     */
    private class LifecycleObserverImpl implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            onActivityCreated();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            onActivityDestroyed();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            onActivityPaused();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            onActivityResumed();
        }
    }
}
