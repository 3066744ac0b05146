/*
 * Wraps a CommonConfirmView in a dialog. Callers set the title, message, button labels, loading
 * state and a listener before showing it. onCreate then builds the view, copies the stored values
 * into it, and relays each button callback after dismissing the dialog. Labels set after onCreate
 * need a call to applyTexts, while setLoading updates an existing view straight away.
 */
package cloud.zentetro.compat.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;
import cloud.zentetro.common.dialog.CommonConfirmDialog.ConfirmListener;

import vpn.app.compat.R;

public class CommonConfirmDialog extends SafeDialog {

    private Activity activity;

    private String titleText;
    private String messageText;
    private int positiveTextRes;
    private int negativeTextRes;
    private int neutralTextRes;

    private CommonConfirmView confirmView;

    private boolean loading = false;

    private ConfirmListener listener;

    /**
     * Uses the RatingDialog style as the default theme.
     */
    public CommonConfirmDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public CommonConfirmDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);

        initActivity(activity);
    }

    /**
     * Keeps the activity so onCreate can build the confirm view from it; CommonConfirmView itself
     * casts its context to Activity.
     */
    private void initActivity(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Returns null until onCreate has built the view, so an ad can only be attached after that.
     */
    public ViewGroup getAdContainer() {
        if (confirmView == null) {
            return null;
        }

        return confirmView.getAdContainer();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setNegativeTextRes(int negativeTextRes) {
        this.negativeTextRes = negativeTextRes;
    }

    public void setNeutralTextRes(int neutralTextRes) {
        this.neutralTextRes = neutralTextRes;
    }

    public void setPositiveTextRes(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new view is built on each onCreate. The stored texts and loading flag are applied to
        // it here, so setters called before showing take effect.
        confirmView = new CommonConfirmView(activity);
        applyTexts();
        confirmView.updateLoading(loading);

        confirmView.setListener(new ConfirmListener() {
            @Override
            public void onPositive() {
                // Each wrapper dismisses first, then forwards to the caller's listener if one is
                // set.
                dismiss();

                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNeutral() {
                dismiss();

                if (listener != null) {
                    listener.onNeutral();
                }
            }

            @Override
            public void onNegative() {
                dismiss();

                if (listener != null) {
                    listener.onNegative();
                }
            }

            @Override
            public void onClick(View view) {
                dismiss();

                if (listener != null) {
                    listener.onClick(view);
                }
            }

            // Countdown completion is not forwarded.
            @Override
            public void onCountDownFinish() {

            }
        });
        setContentView(confirmView);
    }

    /**
     * The flag is stored so a view created later starts in the same state; an existing view is
     * updated right away.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;

        if (confirmView != null) {
            confirmView.updateLoading(loading);
        }
    }

    /**
     * A null text, or a resource id of 0 or below, is skipped and the layout keeps its own value.
     * For example, with only positiveTextRes set, only the positive button is relabelled and made
     * visible.
     */
    public void applyTexts() {
        if (confirmView == null) {
            return;
        }

        if (titleText != null) {
            confirmView.setTitleTv(titleText);
        }
        if (messageText != null) {
            confirmView.setMsgTvText(messageText);
        }
        if (negativeTextRes > 0) {
            confirmView.setNegativeBtnText(negativeTextRes);
        }
        if (neutralTextRes > 0) {
            confirmView.setNeutralBtnText(neutralTextRes);
        }
        if (positiveTextRes > 0) {
            confirmView.setPositiveBtnText(positiveTextRes);
        }
    }
}
