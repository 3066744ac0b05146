/*
 * Shows banner ads from the inherited wraps in a given container. showBanner walks the wraps in
 * order and uses the first enabled one whose adapter returns a view. It remembers that view in
 * bannerView, hides the previous view when a different one comes back, and makes the container
 * visible. Wraps that return no view are reloaded without a callback. bindContainer hides the
 * container, removes the remembered view and destroys the banner of every wrap.
 */
package com.free.iab.vip.ad.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

public class BannerPresenter extends AdPresenter {

  /**
   * The banner view shown last. It is compared by identity, so a repeated view is not hidden.
   */
  private View bannerView;

  public BannerPresenter(@NonNull AppCompatActivity activity) {
    super(activity);
  }

  private void destroyAd(AdUnitWrap wrap) {
    wrap.getAd().destroyBanner();
  }

  @Nullable
  private View showBannerView(ViewGroup container, AppCompatActivity activity, AdUnitWrap wrap,
      AdShowCallback callback, String callFrom) {
    View v = wrap.getAd()
        .showBanner(container, activity, wrap.getAdUnit(), callback, callFrom);
    if (v != null) {
      notifyResult(callback, true);
    }
    return v;
  }

  public boolean showBanner(ViewGroup container, AppCompatActivity activity,
      AdShowCallback callback, String callFrom) {
    // A null container fails before any ad state is checked, because there is no container to
    // hide.
    if (container == null) {
      notifyResult(callback, false);
      return false;
    }
    if (!isAdEnabled()) {
      container.setVisibility(View.GONE);
      notifyResult(callback, false);
      return false;
    }

    if (getAdConfig() == null) {
      container.setVisibility(View.GONE);
      notifyResult(callback, false);
      return false;
    }

    if (wraps.isEmpty()) {
      container.setVisibility(View.GONE);
      notifyResult(callback, false);
      return false;
    }

    for (AdUnitWrap wrap : wraps) {
      if (wrap.getAdUnit().isEnable()) {
        View v = this.showBannerView(container, activity, wrap, callback, callFrom);
        if (v != null) {
          // If the adapter hands back the same view as last time, nothing is hidden. A new view
          // hides the old one, which stays attached to its parent.
          if (bannerView != v) {
            if (bannerView != null) {
              bannerView.setVisibility(View.GONE);
            }
            bannerView = v;
          }
          container.setVisibility(View.VISIBLE);
          return true;
        } else {
          loadWrap(wrap, null);
        }
      }
    }


    container.setVisibility(View.GONE);
    return false;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    return wrap.getAd().isInterstitialReady(wrap.getAdUnit());
  }

  @Override
  protected boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap, AdShowCallback callback,
      String callFrom) {
    // Always false: banners are shown only through showBanner.
    return false;
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    // Loads use the presenter's own activity as the context.
    wrap.getAd().loadBanner(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + BannerPresenter.class.getName());
  }

  @Override
  public void bindContainer(ViewGroup container) {
    if (container != null) {
      container.setVisibility(View.GONE);
      if (bannerView != null) {
        container.removeView(bannerView);
      }
      if (wraps != null) {
        for (AdUnitWrap wrap : wraps) {
          destroyAd(wrap);
        }
      }
    }
  }
}
