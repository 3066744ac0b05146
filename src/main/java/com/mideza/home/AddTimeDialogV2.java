/*
 * Shows a non-cancelable confirm dialog built around AddTimeViewV2. The setters only store the
 * title, message and button texts, and onCreate applies them to the new view, so they must be
 * called before the dialog is first shown. updateMessage and updateNegativeDone change the live
 * view and do nothing unless the dialog is showing. Clicks in the view are forwarded to the stored
 * ConfirmListener.
 */
package com.mideza.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.mideza.vpnspace.zentetro.R;

public class AddTimeDialogV2 extends SafeDialog {

    private AppCompatActivity activity;
    private CommonConfirmDialog.ConfirmListener listener;
    private String title;
    private String message;
    private String negativeText;
    /**
     * Zero, the default, means no positive text was set, so onCreate keeps the layout's own text.
     */
    private int positiveTextRes;
    private AddTimeViewV2 view;

    public AddTimeDialogV2(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public AddTimeDialogV2(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        setActivity(activity);
    }

    private void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // Resets the view's loading state and clears its children before the platform dismiss
        // runs.
        view.dismissLoading();
        view.removeAllViews();
        super.dismiss();
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveTextRes(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void updateMessage(String message) {
        if (isShowing()) {
            view.setMsgTvText(message);
        }
    }

    public void updateNegativeDone(String text, String msg) {
        if (isShowing()) {
            view.updateNegativeDone(text, msg);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        view = new AddTimeViewV2(activity);
        if (title != null) {
            view.setTitleTv(title);
        }
        if (message != null) {
            view.setMsgTvText(message);
        }
        if (negativeText != null) {
            view.setNegativeBtnText(negativeText);
        }
        if (positiveTextRes > 0) {
            view.setPositiveBtnText(positiveTextRes);
        }
        view.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                if (AddTimeDialogV2.this.listener != null) {
                    AddTimeDialogV2.this.listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (AddTimeDialogV2.this.listener != null) {
                    // The view's negative action reaches the listener as onNeutral, not
                    // onNegative.
                    AddTimeDialogV2.this.listener.onNeutral();
                }
            }
        });
        setContentView(view);
        // Back presses and outside taps do not close the dialog, so closing it is left to code
        // that calls dismiss.
        setCancelable(false);
    }


}
