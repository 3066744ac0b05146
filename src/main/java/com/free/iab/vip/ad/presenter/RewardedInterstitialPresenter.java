package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

/**
 * The show path calls showOpening, while readiness and loading use the adapter's native slot.
 */
public class RewardedInterstitialPresenter extends AdPresenter {

  public RewardedInterstitialPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  @Override
  protected boolean tryLoadWrap(AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    // Uses the presenter's own activity, not the activity argument.
    boolean shown = wrap.getAd().showOpening(getActivity(), wrap.getAdUnit(), callback, callFrom);
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isNativeReady(wrap.getAdUnit());
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    wrap.getAd().loadNative(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + RewardedInterstitialPresenter.class.getName());
  }
}
