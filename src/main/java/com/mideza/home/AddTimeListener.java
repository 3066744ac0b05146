/*
 * Handles the buttons of the reward dialog shown when a rewarded ad is already ready. It shares
 * rewardGranted with AddTimeAdCallback: neutral first starts the ad, and once the callback has set
 * the flag, either button grants minutes times addTimeMultiplier. Without a reward, positive
 * grants the plain minutes and resets the reward ad. Both granting paths clear the flag and
 * dismiss the dialog, so the next dialog starts without a bonus.
 */
package com.mideza.home;

import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.sdk.AdManager;

import app.stats.events.MoreTimeEvents;
import app.stats.events.TimeEvents;

class AddTimeListener extends ConfirmDialogListener {
    final HomeActivity homeActivity;
    final int minutes;
    final RewardAdDialog dialog;

    AddTimeListener(HomeActivity homeActivity, int minutes, RewardAdDialog dialog) {
        this.homeActivity = homeActivity;
        this.minutes = minutes;
        this.dialog = dialog;
    }

    @Override
    public void onPositive() {
        super.onPositive();

        if (homeActivity.rewardGranted) {
            // With minutes 60 and multiplier 2 this grants 120 minutes.
            int grantMinutes = homeActivity.addTimeMultiplier * minutes;
            homeActivity.grantTime(grantMinutes);
        } else {
            homeActivity.grantTimeAndClearAds(minutes);
            MoreTimeEvents.trackOkButton();
        }
        // Cleared on both branches so a later dialog cannot inherit the multiplied grant.
        homeActivity.rewardGranted = false;
        dialog.dismiss();
    }

    @Override
    public void onNeutral() {
        super.onNeutral();

        // After the reward, a second neutral tap acts as the claim button instead of starting
        // another ad.
        if (homeActivity.rewardGranted) {
            int grantMinutes = homeActivity.addTimeMultiplier * minutes;
            homeActivity.grantTime(grantMinutes);
            homeActivity.rewardGranted = false;
            dialog.dismiss();
        } else {
            // show ad
            homeActivity.showLoading(homeActivity.getString(R.string.common_loading), false);
            AdManager.getInstance().loadUnblockServerAd(new AddTimeAdCallback(this), 20 * 1000);
            MoreTimeEvents.trackReward();
            TimeEvents.trackClickWatch();
        }
    }
}
