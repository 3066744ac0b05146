/*
 * Fills in AdPresenter's show, readiness and load steps for rewarded interstitials, handing each
 * step to the unit wrap's ad adapter together with that wrap's AdUnit.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

/**
 * Shows, checks and loads the adapters' rewarded interstitials.
 */
public class RewardedInterstitialPresenter extends AdPresenter {

  public RewardedInterstitialPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  @Override
  protected boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    // Uses the presenter's own activity, not the activity argument.
    boolean shown = wrap.getAd().showRewardedInterstitial(getActivity(), wrap.getAdUnit(), callback, callFrom);
    // Success is reported only when the adapter says it showed the ad; a false return reports
    // nothing here.
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isRewardedInterstitialReady(wrap.getAdUnit());
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    // The load result reaches the callback from the adapter, while the log line runs right after
    // the request, not when the load completes.
    wrap.getAd().loadRewardedInterstitial(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + RewardedInterstitialPresenter.class.getName());
  }
}
