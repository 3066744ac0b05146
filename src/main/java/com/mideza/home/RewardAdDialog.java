/*
 * Non-cancelable dialog whose content is an AddTimeRewardInterstitialAdView with a countdown.
 * Callers set the title, message, button texts and a ConfirmListener before showing. onCreate
 * copies the values that were set into the view, and maps the view's positive and negative answers
 * to the listener's onPositive and onNeutral. show starts the countdown once the dialog is up, and
 * dismiss cancels it and empties the view.
 */
package com.mideza.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.mideza.vpnspace.zentetro.R;

public class RewardAdDialog extends SafeDialog {

    private AppCompatActivity activity;
    private AddTimeRewardInterstitialAdView adView;
    private CommonConfirmDialog.ConfirmListener listener;

    private String title;
    private String message;
    private String negativeBtnText;
    /**
     * Zero means unset: onCreate applies it only when above zero, so the view keeps its own
     * default text.
     */
    private int positiveBtnTextRes;

    private void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public RewardAdDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public RewardAdDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        setActivity(activity);
    }

    @Override
    public void dismiss() {
        // adView stays null until onCreate has run, so dismissing a dialog that was never shown
        // skips the view cleanup.
        if (adView != null) {
            adView.cancelCountDown();
            adView.removeAllViews();
        }
        super.dismiss();
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeBtnText(String negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    public void setPositiveBtnText(int positiveBtnTextRes) {
        this.positiveBtnTextRes = positiveBtnTextRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void updateNegativeDone(String negativeBtnText, String message) {
        // adView is null before the first show, and the isShowing check keeps that case out;
        // updates made while the dialog is hidden are dropped.
        if (isShowing()) {
            adView.updateNegativeDone(negativeBtnText, message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = new AddTimeRewardInterstitialAdView(activity);
        if (title != null) {
            adView.setTitleTv(title);
        }
        if (message != null) {
            adView.setMsgTvText(message);
        }
        if (negativeBtnText != null) {
            adView.setNegativeBtnText(negativeBtnText);
        }
        if (positiveBtnTextRes > 0) {
            adView.setPositiveBtnText(positiveBtnTextRes);
        }
        // The anonymous listener reads the field at click time, so a setListener call made after
        // onCreate still takes effect.
        adView.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNeutral();
                }
            }
        });
        setContentView(adView);
        // Back presses and outside touches do not close the dialog; it closes only through
        // dismiss.
        setCancelable(false);
    }

    @Override
    public void show() {
        // dismiss empties adView and onCreate runs only once, so a re-show builds it anew.
        if (adView != null && adView.getChildCount() == 0) {
            onCreate(null);
        }
        super.show();
        // The countdown starts after super.show, by which point the first show has built adView.
        if (adView != null) {
            adView.startCountDown();
        }
    }
}
