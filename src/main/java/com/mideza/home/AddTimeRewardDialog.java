/*
 * Shows a non-cancelable confirm dialog around AddTimeRewardView and gates its buttons on whether
 * a rewarded ad is ready. The stored title, message and texts are applied in onCreate, so they
 * must be set before the first show. updateNegativeDone reaches the live view only while the
 * dialog is showing. Clicks are forwarded to the stored ConfirmListener, with the negative one
 * reported as onNeutral.
 */
package com.mideza.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.sdk.AdManager;

public class AddTimeRewardDialog extends SafeDialog {

    private AppCompatActivity activity;
    private CommonConfirmDialog.ConfirmListener listener;
    private String title;
    private String message;
    private String negativeText;
    /**
     * Zero, the default, means no positive text was set, so onCreate keeps the layout's own text.
     */
    private int positiveTextRes;
    private AddTimeRewardView view;

    public AddTimeRewardDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public AddTimeRewardDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        setActivity(activity);
    }

    private void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // This also stops the spinner when dismiss comes before the delayed task that would
        // otherwise clear it.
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

    public void updateNegativeDone(String text, String msg) {
        if (isShowing()) {
            view.updateNegativeDone(text, msg);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        view = new AddTimeRewardView(activity);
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
                if (AddTimeRewardDialog.this.listener != null) {
                    AddTimeRewardDialog.this.listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (AddTimeRewardDialog.this.listener != null) {
                    // As in AddTimeDialogV2, the view's negative action is reported to the
                    // listener as onNeutral.
                    AddTimeRewardDialog.this.listener.onNeutral();
                }
            }
        });
        setContentView(view);
        // Back presses and outside taps do not close the dialog, so the listener's code has to
        // call dismiss.
        setCancelable(false);
        // Readiness is checked once. If it is not ready, the spinner and disabled actions last
        // 2700 ms (the same figure as LOAD_TIMEOUT_MS), and readiness is not checked again when that
        // time ends.
        if (AdManager.getInstance().isRewardReady()) {
            view.dismissLoading();
        } else {
            view.showLoading();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The posted task still runs if the dialog was dismissed within the delay, and
                    // this check keeps it from changing a dialog that is no longer shown.
                    if (AddTimeRewardDialog.this.isShowing()) {
                        AddTimeRewardDialog.this.view.dismissLoading();
                    }
                }
            }, 2700L);
        }
    }


}
