/*
 * A non-cancelable dialog whose content is built in onCreate from the title, icon and loading
 * state the setters stored. The content view reports its button as onPositive and the end of its
 * countdown as onCountDownFinish. These reach the listener as onPositive and onSecondClick. show
 * starts the countdown and dismiss cancels it.
 */
package cloud.zentetro.common.dialog;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;

import com.mideza.vpnspace.zentetro.R;

/**
 * Title, icon and a five-second "video starting" countdown. The button is the listener's first
 * click; the end of the countdown is its second click.
 */
public class ConfirmDialog extends SafeDialog {
    private int titleResId;
    private int iconResId;
    private boolean loading;
    private ConfirmDialogListener listener;
    private RewardInterstitialAdView contentView;

    public ConfirmDialog(AppCompatActivity activity) {
        super(activity, R.style.RatingDialog);
        setCancelable(false);
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    public void setIcon(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Before onCreate there is no content view yet, so the flag is only stored here and
        // applied when the view is built.
        if (contentView != null) {
            contentView.showLoading(loading);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new RewardInterstitialAdView(getActivity());
        // Zero means no resource was set, so the view is left as built.
        if (titleResId != 0) {
            contentView.setTitleTv(titleResId);
        }
        if (iconResId != 0) {
            contentView.setMsgIv(iconResId);
        }
        contentView.showLoading(loading);
        contentView.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onCountDownFinish() {
                if (listener != null) {
                    listener.onSecondClick();
                }
            }
        });
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // The countdown starts only after the dialog is actually showing.
        if (contentView != null && isShowing()) {
            contentView.startCountDown();
        }
    }

    @Override
    public void dismiss() {
        // The countdown is stopped before the dialog goes, so it cannot keep running after
        // dismissal.
        if (contentView != null) {
            contentView.cancelCountDown();
        }
        super.dismiss();
    }
}
