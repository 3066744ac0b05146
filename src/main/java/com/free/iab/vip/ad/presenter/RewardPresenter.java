package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

/**
 * The show path calls showSplash, while readiness and loading use the adapter's opening slot.
 */
public class RewardPresenter extends AdPresenter {

  public RewardPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  @Override
  protected boolean tryLoadWrap(AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    // Uses the presenter's own activity, not the activity argument.
    boolean shown = wrap.getAd().showSplash(getActivity(), wrap.getAdUnit(), callback, callFrom);
    if (shown) {
      notifyResult(callback, true);
    }
    return shown;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isOpeningReady(wrap.getAdUnit());
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    wrap.getAd().loadOpening(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + RewardPresenter.class.getName());
  }
}
