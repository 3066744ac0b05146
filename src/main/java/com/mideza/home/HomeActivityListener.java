/*
 * Confirm-dialog callback bound to one HomeActivity: a positive answer makes that activity refresh
 * its VIP status.
 */
package com.mideza.home;

import cloud.zentetro.common.dialog.ConfirmDialogListener;

class HomeActivityListener extends ConfirmDialogListener {

    final HomeActivity activity;

    HomeActivityListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.refreshVipStatus();
    }
}
