/*
 * Handles the rewarded interstitial loaded from the VIP confirm dialog. A granted reward sets the
 * shared VipFlow.adRewarded flag and forces all servers. Closing the ad then finishes the activity
 * if asked, connects to the dialog's server and clears the flag, so a close without a reward does
 * nothing.
 */
package com.free.iab.vip;

import com.free.iab.vip.ad.AdShowCallback;

import app.lib.base.util.ToastUtil;
import app.vpn.core.VpnController;
import app.stats.events.TimeEvents;
import app.stats.events.WatchEvents;

class RewardedAdListener extends AdShowCallback {
  final VipDialogListener listener;

  RewardedAdListener(VipDialogListener listener) {
    this.listener = listener;
  }

  @Override public void onAdLoaded(boolean isFullAd) {
    super.onAdLoaded(isFullAd);
    listener.dialog.setLoading(false);
    // Not a full ad: the dialog stays open with its spinner cleared, so the user can try again.
    if (!isFullAd) {
      ToastUtil.showResource(R.string.video_not_ready_try_it_later);
    } else {
      listener.dialog.dismiss();
      TimeEvents.trackWatch();
    }
  }

  @Override public void onAdFailed(String error) {
    super.onAdFailed(error);
    ToastUtil.showText("Show rewarded ad failed. @" + error);
  }

  @Override public void onAdRewarded() {
    super.onAdRewarded();
    VipFlow.adRewarded = true;
    VpnController.setForceAllServers(true);
    WatchEvents.trackUnlock();
  }

  @Override public void onAdClosed() {
    super.onAdClosed();
    if (VipFlow.adRewarded) {
      if (listener.finishWhenWatchUnlock && listener.activity != null) {
        listener.activity.finish();
      }
      VipFlow.connectTo(listener.server);
      VipFlow.adRewarded = false;
    }
  }
}
