/*
 * Handles the rewarded ad launched from the add-time dialog's neutral button. onRewardEarned marks
 * addTimeAdWatched on the activity. onAdClosed then grants the listener's minutes and dismisses
 * the dialog; a close without that mark grants nothing. No loading view is opened for this flow,
 * so none is cancelled here.
 */
package com.mideza.home;

import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.ad.AdShowCallback;

import app.lib.base.util.ToastUtil;
import app.stats.events.TimeEvents;

class AddTimeDialogAdCallback extends AdShowCallback {
    final AddTimeDialogListener listener;

    AddTimeDialogAdCallback(AddTimeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        // The flag is reset to false each time showAddTimeDialog opens a new dialog, so a reward
        // from an earlier dialog does not carry into this one.
        if (listener.homeActivity.addTimeAdWatched) {
            listener.homeActivity.grantTime(listener.minutes);

            // The dialog field is nulled by its dismiss listener, so it may already be gone when
            // the ad closes.
            if (listener.homeActivity.addTimeDialog != null) {
                listener.homeActivity.addTimeDialog.dismiss();
            }
        }
    }

    @Override
    public void onAdFailed(String error) {
        super.onAdFailed(error);

        ToastUtil.showMessage("Show rewarded ad failed. @" + error);
    }

    @Override
    public void onAdShown(boolean success) {
        super.onAdShown(success);

        if (!success) {
            ToastUtil.showRes(R.string.video_not_ready_try_it_later);
        } else {
            TimeEvents.trackWatch();
        }
    }

    @Override
    public void onRewardEarned() {
        super.onRewardEarned();

        listener.homeActivity.addTimeAdWatched = true;
        TimeEvents.trackReward();
    }
}
