/*
 * Reacts to the rewarded ad started from the get-more-time dialog, the one shown when no reward ad
 * was ready. Earning the reward sets the shared rewardGranted flag. Showing clears the loading
 * view and either logs the watch or shows a not-ready toast. Closing the ad after a reward updates
 * the dialog's negative button to a done state with the multiplied minutes. GetMoreTimeListener
 * uses the flag to grant.
 */
package com.mideza.home;

import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.ad.AdShowCallback;

import app.lib.base.util.ToastUtil;
import app.stats.events.TimeEvents;
import app.ui.util.TimeFormatUtils;

class GetMoreTimeAdCallback extends AdShowCallback {
    final GetMoreTimeListener listener;

    GetMoreTimeAdCallback(GetMoreTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        // Closing without a reward leaves the dialog as it was. With 60 minutes and multiplier 2,
        // the message shows 120 minutes formatted.
        if (listener.homeActivity.rewardGranted) {
            listener.dialog.updateNegativeDone(
                    listener.homeActivity.getString(R.string.str_congratulations)
                            + " "
                            + "x" + listener.homeActivity.addTimeMultiplier,
                    listener.homeActivity.getString(
                            R.string.str_connection_add_time_info,
                            TimeFormatUtils.formatMinutes(listener.minutes * listener.homeActivity.addTimeMultiplier))
            );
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

        // Cancelled on success and failure alike, since GetMoreTimeListener showed the loading
        // view just before the ad load.
        listener.homeActivity.cancelLoading();

        if (!success) {
            ToastUtil.showRes(R.string.video_not_ready_try_it_later);
        } else {
            TimeEvents.trackWatch();
        }
    }

    @Override
    public void onRewardEarned() {
        super.onRewardEarned();

        listener.homeActivity.rewardGranted = true;
        TimeEvents.trackReward();
    }
}
