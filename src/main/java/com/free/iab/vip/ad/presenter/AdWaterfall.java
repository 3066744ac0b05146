/*
 * Runs an app open ad waterfall over the AdMob units of one AdConfig. The constructor collects the
 * primary and secondary units and sorts them by weight. loadAll starts a load on every enabled
 * unit, hasAvailableAd asks whether any unit is ready, and showAll tries the enabled units in
 * sorted order, reloading each one that fails to show. Every public load and show path checks the
 * SDK flag from AdManager first. The context given to loadAll is kept for the reloads inside
 * showAll, and setActivity sets the activity that shows use, which may be null.
 */
package com.free.iab.vip.ad.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;
import com.free.iab.vip.ad.adapter.CustomAdapter;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.sdk.AdManager;

import lib.vpn.base.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class AdWaterfall {

  /**
   * Units in ascending weight order. The list stays empty when the SDK is off or the config is
   * null at construction, so later calls find nothing to load or show.
   */
  protected ArrayList<AdUnitWrap> units = new ArrayList<>();
  private AppCompatActivity activity = null;
  private AdConfig config = null;
  private Context context = null;

  public AdWaterfall(@NonNull Context context, AdConfig config) {
    this.context = context;
    this.config = config;
    if (isSdkEnabled() && config != null) {
      ArrayList<AdUnitWrap> result = new ArrayList<>();
      AdPresenter.addAdmobWraps(result, config.getAdmobPrimary());
      AdPresenter.addAdmobWraps(result, config.getAdmobSecondary());
      // Ascending weight puts the lowest weight first: weights 3, 1, 2 become 1, 2, 3, so showAll
      // tries the weight-1 unit first. Collections.sort is stable, so units of equal weight keep
      // their primary-before-secondary order.
      Collections.sort(result, (o1, o2) -> {
        return o1.getAdUnit().getWeight() - o2.getAdUnit().getWeight();
      });
      this.units = result;
    }
  }

  private boolean isUnitReady(AdUnitWrap wrap) {
    return wrap.getAd().isAppOpenReady(wrap.getAdUnit());
  }

  private boolean isUnitShowing(AppCompatActivity activity, AdUnitWrap wrap, AdShowCallback callback,
      String callFrom) {
    return wrap.getAd().isAppOpenShowing(activity, wrap.getAdUnit(), callback, callFrom);
  }

  private void loadUnit(Context context, AdUnitWrap wrap, LoadCallback callback) {
    wrap.getAd().loadAppOpen(context, wrap.getAdUnit(), callback);
    // getAdName dereferences the config, so this line is reached only from loadAll and showAll,
    // after their config null checks.
    Logger.e("ccc load AdName = " + getAdName() + ", level = " + AdWaterfall.class.getName());
  }

  public AdConfig getConfig() {
    return config;
  }

  /**
   * getConfig() may be null, so callers must check it before calling this.
   */
  @Nullable
  public String getAdName() {
    return getConfig().getName();
  }

  public AppCompatActivity getActivity() {
    return activity;
  }

  public boolean hasAvailableAd() {
    if (isSdkEnabled() && getConfig() != null) {
      for (AdUnitWrap w : units) {
        if (this.isUnitReady(w)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isSdkEnabled() {
    return AdManager.getInstance().isSdkAvailable();
  }

  public void loadAll(Context context, LoadCallback callback) {
    if (isSdkEnabled() && getConfig() != null) {
      this.context = context;
      for (AdUnitWrap w : units) {
        // Units backed by CustomAdapter load without the caller's callback. All other units report
        // to it, so the callback may fire once per enabled unit.
        LoadCallback cb = w.getAd() instanceof CustomAdapter ? null : callback;
        if (w.getAdUnit().isEnable()) {
          loadUnit(context, w, cb);
        }
      }
    }
  }

  /**
   * Any activity that is not an AppCompatActivity, including null, clears the stored activity, and
   * the show calls then receive null.
   */
  public void setActivity(Activity activity) {
    if (activity instanceof AppCompatActivity) {
      this.activity = (AppCompatActivity) activity;
    } else {
      this.activity = null;
    }
  }

  private boolean showUnitAndNotify(AppCompatActivity activity, AdUnitWrap w,
      AdShowCallback callback, String callFrom) {
    boolean shown = w.getAd().showAppOpen(activity, w.getAdUnit(), callback, callFrom);
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  private final void notifyResult(AdShowCallback callback, boolean shown) {
    if (callback != null) {
      callback.onShowResult(shown);
    }
  }

  public boolean showAll(AdShowCallback callback, String callFrom) {
    if (!isSdkEnabled()) {
      notifyResult(callback, false);
      return false;
    }
    // Tracking starts after the SDK check, so a disabled SDK reports false without any tracked
    // event.
    AdTracker.trackShow(callFrom);
    if (getConfig() == null) {
      notifyResult(callback, false);
      AdTracker.trackShowResult(callFrom, "0",
          "ad_cfg_disable");
      return false;
    }
    if (units.isEmpty()) {
      notifyResult(callback, false);
      AdTracker.trackShowResult(callFrom, "0",
          "ad_cfg_wrap_null");
      return false;
    }

    boolean anyShowing = false;
    // first, check whether an app open ad of some unit is on screen
    for (AdUnitWrap w : units) {
      // The || short-circuits: once one unit reports that it is showing, the later units are not
      // queried. The callback is null, so this check reports nothing to the caller.
      anyShowing = anyShowing || isUnitShowing(getActivity(), w, null, callFrom);
    }

    for (AdUnitWrap w : units) {
      if (w.getAdUnit().isEnable()) {
        // Once anyShowing is true, the first enabled unit returns true without another show attempt.
        boolean shown = anyShowing || showUnitAndNotify(getActivity(), w, callback, callFrom);
        if (shown) {
          return true;
        } else {
          // A unit that failed to show is reloaded with no callback, and the loop then moves on to
          // the next enabled unit.
          loadUnit(context, w, null);
        }
      }
    }

    // This path is also reached when no unit is enabled.
    notifyResult(callback, false);
    return false;
  }
}
