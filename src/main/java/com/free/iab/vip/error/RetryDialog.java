/*
 * Shows a cancelable alert with "Retry", which runs the caller's listener, and "Got it", which
 * just closes it. One instance keeps only its latest dialog, dismissing the previous one if still
 * showing.
 */
package com.free.iab.vip.error;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import vpnlib.core.ui.dialog.DialogHelper;

public class RetryDialog extends DialogHelper {
    private AlertDialog.Builder builder;
    private AlertDialog dialog = null;

    public void showRetryDialog(@StringRes int titleResId, String message, Activity activity, DialogInterface.OnClickListener
            onClickListener) {
        // Does nothing when there is no activity or it is finishing, so no dialog is attached to a
        // dying window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setPositiveButton("Retry", onClickListener);
        builder.setNegativeButton("Got it", null);

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            builder.setTitle(titleResId);
            builder.setMessage(message);
            // Any exception while dismissing or showing is swallowed, so a failed show leaves the
            // call silently without a dialog.
            dialog = builder.show();
        } catch (Exception ignored) {
        }
    }
}
