/*
 * Fills in AdPresenter's per-wrap hooks for interstitials. Each hook passes the wrap's ad unit to
 * its adapter, and the activity argument of tryShowWrap goes straight to the adapter.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

/**
 * Shows, checks and loads the adapters' interstitials.
 */
public class InterstitialPresenter extends AdPresenter {

  public InterstitialPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  @Override
  protected boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    boolean shown = wrap.getAd().showInterstitial(activity, wrap.getAdUnit(), callback, callFrom);
    // Only a successful show is reported here; on failure this method does not call the callback.
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isInterstitialReady(wrap.getAdUnit());
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    wrap.getAd().loadInterstitial(getActivity(), wrap.getAdUnit(), callback);
    // Logs the adapter's class name rather than the presenter's, unlike the other presenters.
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + wrap.getAd().getClass().getName());
  }
}
