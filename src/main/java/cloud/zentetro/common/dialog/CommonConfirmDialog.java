/*
 * Holds the settings for a confirm dialog and builds a CommonConfirmView from them in onCreate, so
 * the setters only take effect if called before the content is built. Each button callback from
 * the view is forwarded to the caller's ConfirmListener and then dismisses the dialog, so callers
 * need not dismiss it themselves. onCountDownFinish is ignored, since this view has no countdown.
 * ConfirmListener is also the callback type used by the reward and add-time views.
 */
package cloud.zentetro.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;

import com.mideza.vpnspace.zentetro.R;

public class CommonConfirmDialog extends SafeDialog {
    private Activity activity;
    private String title;
    private String message;
    private int negativeResId;
    private int neutralResId;
    private int positiveResId;
    private ConfirmListener listener;

    public CommonConfirmDialog(@NonNull AppCompatActivity context) {
        this(context, R.style.RatingDialog);
    }

    public CommonConfirmDialog(@NonNull AppCompatActivity context, int themeResId) {
        super(context, themeResId);
        setActivity(context);
    }

    private void setActivity(Context context) {
        // Requires an Activity; the cast throws for any other Context.
        this.activity = (Activity) context;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeResId(int negativeResId) {
        this.negativeResId = negativeResId;
    }

    public void setNeutralResId(int neutralResId) {
        this.neutralResId = neutralResId;
    }

    public void setPositiveResId(int positiveResId) {
        this.positiveResId = positiveResId;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonConfirmView contentView = new CommonConfirmView(activity);

        if (title != null) {
            contentView.setTitleTv(title);
        }

        if (message != null) {
            contentView.setMsgTvText(message);
        }

        // Ids of 0 or below, including the -1 that CommonDialogHelper passes for no button, leave
        // that button untouched.
        if (negativeResId > 0) {
            contentView.setNegativeBtnText(negativeResId);
        }

        if (neutralResId > 0) {
            contentView.setNeutralBtnText(neutralResId);
        }

        if (positiveResId > 0) {
            contentView.setPositiveBtnText(positiveResId);
        }

        // The callbacks forward first and then dismiss, so the listener runs while the dialog is
        // still showing.
        contentView.setListener(new ConfirmListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
                dismiss();
            }

            @Override
            public void onNeutral() {
                if (listener != null) {
                    listener.onNeutral();
                }
                dismiss();
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }

            @Override
            public void onCountDownFinish() {

            }
        });
        setContentView(contentView);
    }


    /**
     * Shared callback set. Each button maps to one method, onClick carries a clicked view, and
     * onCountDownFinish serves the countdown-based views.
     */
    public interface ConfirmListener {
        void onClick(View view);

        void onPositive();

        void onNeutral();

        void onNegative();

        void onCountDownFinish();
    }
}
