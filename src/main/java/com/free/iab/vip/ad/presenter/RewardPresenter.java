/*
 * Fills in AdPresenter's per-wrap hooks for rewarded ads. Each hook passes the wrap's ad unit to
 * its adapter.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

/**
 * Shows, checks and loads the adapters' rewarded ads.
 */
public class RewardPresenter extends AdPresenter {

  public RewardPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  @Override
  protected boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    // Shows on the presenter's own activity from getActivity(), not on the activity argument, and
    // reports only a successful show to the callback.
    boolean shown = wrap.getAd().showRewarded(getActivity(), wrap.getAdUnit(), callback, callFrom);
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isRewardedReady(wrap.getAdUnit());
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    // Loads use the presenter's own activity as the context.
    wrap.getAd().loadRewarded(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + RewardPresenter.class.getName());
  }
}
