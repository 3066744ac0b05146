/*
 * Drives the confirm dialog that is shown when no unblock ad is ready. The first button only
 * closes it; the second shows the dialog's loading state and asks AdManager for a rewarded
 * interstitial, whose callbacks RewardedAdListener handles.
 */
package com.free.iab.vip;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.ConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.free.iab.vip.sdk.AdManager;

import app.stats.events.WatchEvents;

final class VipDialogListener extends ConfirmDialogListener {
  /**
   * RewardedAdListener reads these fields to close the dialog, finish the activity and connect to
   * the server after a reward.
   */
  final ConfirmDialog dialog;
  final boolean finishWhenWatchUnlock;
  final BaseActivity activity;
  final VPNServerCountry server;

  VipDialogListener(ConfirmDialog dialog, boolean finishWhenWatchUnlock,
      BaseActivity activity,
      VPNServerCountry server) {
    this.dialog = dialog;
    this.finishWhenWatchUnlock = finishWhenWatchUnlock;
    this.activity = activity;
    this.server = server;
  }

  @Override public void onFirstClick() {
    super.onFirstClick();
    dialog.dismiss();
  }

  @Override public void onSecondClick() {
    super.onSecondClick();
    dialog.setLoading(true);
    AdManager.getInstance()
        .loadRewardedInterstitialAd(new RewardedAdListener(VipDialogListener.this),
            20000);
    WatchEvents.trackWatchClick();
  }
}
