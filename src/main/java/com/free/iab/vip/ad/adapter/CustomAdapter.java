/*
 * Serves interstitial, rewarded and native ads built from a CustomAdCfg unit instead of a network
 * SDK, reporting results through the AdLoader2 start, succeed and fail calls. The interstitial and
 * rewarded loaders are created once, with their image preloaded. While a loader is held, later
 * fetches report success at once; the native ad and its view are rebuilt on every fetch. The show
 * methods hand the callback to the held object and return true, or return false when nothing is
 * held; banner, app-open and rewarded-interstitial are not served.
 */
package com.free.iab.vip.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.ad.custom.CustomInterstitialLoader;
import com.free.iab.vip.ad.custom.CustomNativeAd;
import com.free.iab.vip.ad.custom.CustomRewardedLoader;

/**
 * Only units that are CustomAdCfg instances can be loaded; any other unit type makes the fetch
 * report a failure.
 */
public class CustomAdapter extends AdLoader2 {
    /**
     * Created by the first successful fetchInterstitial and then kept; no method in this class
     * clears it or the rewarded loader.
     */
    private CustomInterstitialLoader customInterstitial;
    private CustomRewardedLoader customRewarded;
    private CustomNativeAd customNative;
    private View customNativeView;

    @Override
    public void fetchInterstitial(AppCompatActivity activity, AdUnit unit) {
        startInterstitial(unit);
        // A held loader ends the fetch early: success is reported without building a new loader or
        // checking proxy state or limits.
        if (customInterstitial != null) {
            succeedInterstitial(unit);
            return;
        }
        if (unit instanceof CustomAdCfg) {
            CustomAdCfg custom = (CustomAdCfg) unit;
            customInterstitial = new CustomInterstitialLoader(activity.getApplicationContext(), custom);
            // Success is reported right after preloadImage is called, without waiting on any
            // result from it.
            customInterstitial.preloadImage();
            succeedInterstitial(unit);
        } else {
            // no_custom marks a unit of the wrong type; fetchNative reports do_not_load for the
            // same case.
            failInterstitial(unit, "no_custom");
        }
    }

    @Override
    public void fetchNative(AppCompatActivity activity, AdUnit unit, LoadCallback loadCallback) {
        startNative(unit);
        if (unit instanceof CustomAdCfg) {
            CustomAdCfg custom = (CustomAdCfg) unit;
            // Unlike the other fetches, this builds a new native ad and view on every call.
            customNative = new CustomNativeAd(activity, custom);
            customNativeView = customNative.createView();
            succeedNative(unit);
        } else {
            failNative(unit, "do_not_load");
        }
    }

    @Override
    public void fetchRewarded(AppCompatActivity activity, AdUnit unit) {
        startRewarded(unit);
        if (customRewarded != null) {
            succeedRewarded(unit);
            return;
        }
        if (unit instanceof CustomAdCfg) {
            CustomAdCfg custom = (CustomAdCfg) unit;
            // Unlike the interstitial loader, this one receives the activity itself rather than
            // the application context.
            customRewarded = new CustomRewardedLoader(activity, custom);
            customRewarded.preloadImage();
            succeedRewarded(unit);
        } else {
            failRewarded(unit, "no_custom");
        }
    }

    @Override
    public void destroyNative() {
    }

    @Override
    public void destroyBanner() {
    }

    @Override
    public boolean isInterstitialReady(AdUnit unit) {
        return customInterstitial != null && matchesProxyState(unit);
    }

    @Override
    public boolean isNativeReady() {
        // Depends only on the view built by the last fetchNative; neither a unit nor proxy state
        // is checked.
        return customNativeView != null;
    }

    @Override
    public boolean isRewardedReady(AdUnit unit) {
        return customRewarded != null && matchesProxyState(unit);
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
    public boolean showAppOpen(AppCompatActivity activity, AdUnit unit, AdShowCallback callback,
                                    String showName) {
        return false;
    }

    @Override
    public boolean showInterstitial(AppCompatActivity activity, AdUnit unit, AdShowCallback callback,
                                String showName) {
        // The interstitial loader is shown here; showRewarded shows the rewarded loader.
        if (customInterstitial != null) {
            // Readiness and proxy state are not checked again here; a held loader is all that is
            // required.
            customInterstitial.show(callback);
            return true;
        }
        return false;
    }

    @Override
    public View showBanner(ViewGroup root, AppCompatActivity activity, AdUnit unit,
                              AdShowCallback callback, String showName) {
        return null;
    }

    @Override
    public boolean showNative(ViewGroup root, AdUnit unit, AdShowCallback callback, String showName) {
        if (customNative != null && customNativeView != null) {
            // A view that still has a parent from an earlier show is detached first, since addView
            // throws IllegalStateException for it.
            if (customNativeView.getParent() != null) {
                ((ViewGroup) customNativeView.getParent()).removeView(customNativeView);
            }
            root.addView(customNativeView);
            // The callback is passed to attach only after the view is in root.
            customNative.attach(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean showRewardedInterstitial(AppCompatActivity activity, AdUnit unit, AdShowCallback callback,
                               String showName) {
        return false;
    }

    @Override
    public boolean showRewarded(AppCompatActivity activity, AdUnit unit, AdShowCallback callback,
                              String showName) {
        if (customRewarded != null) {
            // Like showInterstitial, this ignores activity, unit and showName and needs only a
            // held loader.
            customRewarded.show(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAppOpenShowing(AppCompatActivity activity, AdUnit unit, AdShowCallback callback,
                              String showName) {
        return false;
    }

    @Override
    protected void fetchRewardedInterstitial(AppCompatActivity activity, AdUnit unit) {
    }

    @Override
    protected void fetchAppOpen(Context context, AdUnit unit) {

    }

    @Override
    protected void fetchBanner(AppCompatActivity activity, AdUnit unit) {

    }
}
