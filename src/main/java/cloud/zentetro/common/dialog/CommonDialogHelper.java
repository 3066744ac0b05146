/*
 * Shows confirm dialogs through one CommonConfirmDialog that is created on the first call and then
 * reused. Each convenience method calls showDialog, passing -1 for any button it does not want and
 * R.string.got_it_txt as the positive label for the got-it variants.
 */
package cloud.zentetro.common.dialog;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnspace.zentetro.R;

public class CommonDialogHelper {
    /**
     * Created with the first activity passed in and kept after that, so later calls with another
     * activity still use the dialog bound to the first one.
     */
    private CommonConfirmDialog dialog;

    public CommonDialogHelper() {
    }

    public void showDialog(AppCompatActivity context, String message, int positiveResId, String title, int negativeResId, int neutralResId, ConfirmDialogListener listener, boolean cancelable) {
        // Nothing is shown for a null or finishing activity.
        if (context != null && !context.isFinishing()) {
            if (this.dialog == null) {
                this.dialog = new CommonConfirmDialog(context);
            }

            if (title != null) {
                this.dialog.setTitle(title);
            }

            if (message != null) {
                this.dialog.setMessage(message);
            }

            // A -1 skips the setter, so a value from an earlier call on the same dialog stays; for
            // example, a negative id set by showPositiveNegativeDialog remains after a later
            // showPositiveDialog.
            if (positiveResId != -1) {
                this.dialog.setPositiveResId(positiveResId);
            }

            if (negativeResId != -1) {
                this.dialog.setNegativeResId(negativeResId);
            }

            if (neutralResId != -1) {
                this.dialog.setNeutralResId(neutralResId);
            }

            this.dialog.setCancelable(cancelable);
            // Set on every call, so passing null clears the previous listener.
            this.dialog.setListener(listener);
            this.dialog.show();
        }
    }

    public void showPositiveNegativeDialog(AppCompatActivity context, String message, @StringRes int positiveResId, String title, @StringRes int negativeResId, ConfirmDialogListener listener) {
        this.showDialog(context, message, positiveResId, title, negativeResId, -1, listener, true);
    }

    public void showPositiveDialog(AppCompatActivity context, String message, @StringRes int positiveResId, String title, ConfirmDialogListener listener, boolean cancelable) {
        this.showDialog(context, message, positiveResId, title, -1, -1, listener, cancelable);
    }

    public void showGotItDialog(AppCompatActivity context, String message, String title) {
        this.showDialog(context, message, R.string.got_it_txt, title, -1, -1, null, true);
    }

    public void showGotItDialogWithListener(AppCompatActivity context, String message, String title, ConfirmDialogListener listener, boolean cancelable) {
        this.showDialog(context, message, R.string.got_it_txt, title, -1, -1, listener, cancelable);
    }

    public void showGotItDialogCancelable(AppCompatActivity context, String message, String title, boolean cancelable) {
        this.showDialog(context, message, R.string.got_it_txt, title, -1, -1, null, cancelable);
    }
}
