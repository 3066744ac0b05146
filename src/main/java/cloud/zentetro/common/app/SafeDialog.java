/*
 * Dialog that runs show, cancel and dismiss only while its activity is non-null and not finishing,
 * and prints any exception those calls throw instead of passing it on.
 */
package cloud.zentetro.common.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

public class SafeDialog extends AppCompatDialog {
    /**
     * If null, show, cancel and dismiss all do nothing.
     */
    protected AppCompatActivity activity;

    public SafeDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public SafeDialog(AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    /**
     * On a finishing activity the call is skipped rather than run, so the dialog stays as it was.
     */
    @Override
    public void cancel() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    @Override
    public void show() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
