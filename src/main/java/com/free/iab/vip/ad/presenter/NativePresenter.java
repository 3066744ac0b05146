/*
 * Keeps one native ad loaded, taken from the first of the inherited wraps, and draws it into a
 * container on request. loadWraps picks and loads that wrap, and showNativeAd renders it through
 * its adapter. bindContainer clears the view, destroys the native ad and starts a new load of the
 * same wrap. The last container passed to showNativeAd is remembered so the next show or bind can
 * empty it. Load results reach loadedState only after initLoadedState has created it.
 */
package com.free.iab.vip.ad.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoader2.LoadCallback;

import lib.vpn.base.util.Logger;

public class NativePresenter extends AdPresenter {

  /**
   * Null until initLoadedState runs, so getLoadedState returns null before that call.
   */
  private MutableLiveData<Boolean> loadedState = null;
  private LoadCallback loadCallback = null;
  private AdUnitWrap currentWrap = null;
  private ViewGroup container = null;

  public NativePresenter(@NonNull AppCompatActivity activity) {
    super(activity);

  }

  private void clearContainer() {
    if (container != null) {
      container.removeAllViews();
    }
  }

  public LiveData<Boolean> getLoadedState() {
    return loadedState;
  }

  public void initLoadedState() {
    loadedState = new MutableLiveData<>();
    // LiveData.setValue requires the main thread, so adapters must report loads there.
    loadCallback = (adUnit, loaded) -> {
      loadedState.setValue(loaded);
    };
  }

  public boolean showNativeAd(ViewGroup container, AdShowCallback callback) {
    // Empties the container from the previous call, which may differ from the new one.
    clearContainer();

    if (container == null) {
      return false;
    }

    boolean enabled = isAdEnabled() && getAdConfig() != null;
    this.container = container;
    container.removeAllViews();
 
    if (!enabled) {
      container.setVisibility(View.GONE);
      return false;
    }

    // currentWrap is set only by loadWraps, so a show before any load returns false.
    if (this.currentWrap == null) {
      return false;
    }

    return this.currentWrap.getAd()
        .showNative(container, this.currentWrap.getAdUnit(), callback, "common_native");
  }

  @Override
  public void bindContainer(ViewGroup container) {
    super.bindContainer(container);

    clearContainer();

    if (currentWrap != null && currentWrap.getAd() != null) {
      currentWrap.getAd().destroyNative();
      loadWrap(currentWrap, null);
    }
  }

  @Override
  protected boolean tryShowWrap(AppCompatActivity activity, AdUnitWrap wrap, AdShowCallback callback,
      String callFrom) {
    return false;
  }

  @Override
  protected boolean isWrapReady(AdUnitWrap wrap) {
    // Readiness comes from the adapter as a whole; the ad unit is not passed.
    return wrap.getAd().isNativeReady();
  }

  @Override
  public void loadWraps(LoadCallback callback) {
    boolean enabled = isAdEnabled() && getAdConfig() != null;
    if (!enabled) {
      return;
    }

    if (wraps.isEmpty()) {
      currentWrap = null;
    } else {
      // Only the first wrap loads. Its result goes to loadCallback, which is null until
      // initLoadedState runs.
      currentWrap = wraps.get(0);
      loadWrap(currentWrap, loadCallback);
    }
  }

  @Override
  protected void loadWrap(AdUnitWrap wrap, LoadCallback callback) {
    wrap.getAd().loadNative(getActivity(), wrap.getAdUnit(), callback);
    Logger.e("ccc load adID = " + getConfigId() + ", level = " + NativePresenter.class.getName());
  }
}
