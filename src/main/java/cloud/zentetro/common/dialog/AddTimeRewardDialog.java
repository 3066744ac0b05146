/*
 * Shows an uncancelable dialog whose content is an AddTimeRewardInterstitialAdView, filled from
 * text set on the dialog beforehand. show starts the view's five-second countdown. dismiss stops
 * the countdown and empties the view, which makes the next show rebuild the content through
 * onCreate. Only positive and negative clicks reach the caller's listener, and those callbacks do
 * not dismiss the dialog.
 */
package cloud.zentetro.common.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;

import com.mideza.vpnspace.zentetro.R;

public class AddTimeRewardDialog extends SafeDialog {
    /**
     * Null until the first onCreate, and replaced by a fresh view on each rebuild.
     */
    private AddTimeRewardInterstitialAdView contentView;
    private AppCompatActivity activity;

    private void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // Cancelling first keeps the countdown from calling onNegative after the dialog is gone.
        // Removing the children marks the view as needing a rebuild in show.
        if (contentView != null) {
            contentView.cancelCountDown();
            contentView.removeAllViews();
        }
        super.dismiss();
    }

    private String title;
    private String message;
    private String negativeText;
    private int positiveResId;
    private CommonConfirmDialog.ConfirmListener listener;

    public AddTimeRewardDialog(@NonNull AppCompatActivity context) {
        this(context, R.style.RatingDialog);
    }

    public AddTimeRewardDialog(@NonNull AppCompatActivity context, int themeResId) {
        super(context, themeResId);
        setActivity(context);
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setPositiveResId(int positiveResId) {
        this.positiveResId = positiveResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void updateNegativeDone(String text, String msg2) {
        // Skipped while hidden; while the dialog is showing, onCreate has already set contentView.
        if (!this.isShowing())
            return;

        contentView.updateNegativeDone(text, msg2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = new AddTimeRewardInterstitialAdView(activity);

        if (title != null) {
            contentView.setTitleTv(title);
        }

        if (message != null) {
            contentView.setMsgTvText(message);
        }

        if (negativeText != null) {
            contentView.setNegativeBtnText(negativeText);
        }

        // Only positive ids are used, so the default 0 keeps the layout's own button text.
        if (positiveResId > 0) {
            contentView.setPositiveBtnText(positiveResId);
        }

        contentView.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        setContentView(contentView);
        // Back presses and outside taps cannot close it; the caller has to dismiss it, typically
        // from the listener callbacks.
        this.setCancelable(false);

    }

    @Override
    public void show() {
        // super.show() builds the content on the first call, which is why contentView is checked
        // after it.
        // dismiss empties the view and onCreate runs only once, so a re-show builds it anew.
        if (contentView != null && contentView.getChildCount() == 0) {
            onCreate(null);
        }
        super.show();
        if (contentView != null) {
            // Started after super.show so the countdown runs only while the dialog is up, and it
            // restarts from five seconds on each show.
            contentView.startCountDown();
        }
    }
}
