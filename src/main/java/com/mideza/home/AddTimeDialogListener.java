/*
 * Button handler for the dialog that showAddTimeDialog builds with 120 minutes. Positive only
 * closes the dialog. Neutral starts a rewarded ad whose result AddTimeDialogAdCallback turns into
 * granted time, and records the click events.
 */
package com.mideza.home;

import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.free.iab.vip.sdk.AdManager;

import app.stats.events.MoreTimeEvents;
import app.stats.events.TimeEvents;

class AddTimeDialogListener extends ConfirmDialogListener {
    final HomeActivity homeActivity;
    final int minutes;

    AddTimeDialogListener(HomeActivity homeActivity, int minutes) {
        this.homeActivity = homeActivity;
        this.minutes = minutes;
    }

    @Override
    public void onPositive() {
        super.onPositive();

        if (homeActivity.addTimeDialog != null) {
            homeActivity.addTimeDialog.dismiss();
        }
    }

    @Override
    public void onNeutral() {
        super.onNeutral();

        AdManager.getInstance().loadUnblockServerAd(new AddTimeDialogAdCallback(this), 20 * 1000);
        MoreTimeEvents.trackHrs2();
        TimeEvents.trackClickWatch();
    }
}
