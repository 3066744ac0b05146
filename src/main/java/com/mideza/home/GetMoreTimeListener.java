/*
 * Button handler for the get-more-time dialog, with the same rules as the reward dialog's
 * listener. Neutral starts a rewarded ad until GetMoreTimeAdCallback marks rewardGranted, after
 * which either button grants minutes times addTimeMultiplier. Positive without a reward grants the
 * plain minutes and resets the reward ad. Each grant clears the flag and dismisses the dialog.
 */
package com.mideza.home;

import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.sdk.AdManager;

import app.stats.events.MoreTimeEvents;
import app.stats.events.TimeEvents;

class GetMoreTimeListener extends ConfirmDialogListener {
    final HomeActivity homeActivity;
    final int minutes;
    final AddTimeRewardDialog dialog;

    GetMoreTimeListener(HomeActivity homeActivity, int minutes, AddTimeRewardDialog dialog) {
        this.homeActivity = homeActivity;
        this.minutes = minutes;
        this.dialog = dialog;
    }

    @Override
    public void onPositive() {
        super.onPositive();

        if (homeActivity.rewardGranted) {
            // For example, 30 minutes with multiplier 2 grants 60.
            int grantMinutes = homeActivity.addTimeMultiplier * minutes;
            homeActivity.grantTime(grantMinutes);
        } else {
            homeActivity.grantTimeAndClearAds(minutes);
            MoreTimeEvents.trackOkButton();
        }
        // Reset in both branches so the bonus applies to one grant only.
        homeActivity.rewardGranted = false;
        dialog.dismiss();
    }

    @Override
    public void onNeutral() {
        super.onNeutral();

        // A neutral tap after the reward claims the multiplied time rather than loading another
        // ad.
        if (homeActivity.rewardGranted) {
            int grantMinutes = homeActivity.addTimeMultiplier * minutes;
            homeActivity.grantTime(grantMinutes);
            homeActivity.rewardGranted = false;
            dialog.dismiss();
        } else {
            // show ad
            homeActivity.showLoading(homeActivity.getString(R.string.common_loading), false);
            AdManager.getInstance().loadUnblockServerAd(new GetMoreTimeAdCallback(this), 20 * 1000);
            MoreTimeEvents.trackReward();
            TimeEvents.trackClickWatch();
        }
    }
}
