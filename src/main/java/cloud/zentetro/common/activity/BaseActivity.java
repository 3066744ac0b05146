/*
 * Tracks at most one progress dialog for the activity, with calls to show, query and cancel it
 * that do nothing, return null or return false once the activity is finishing. It also sets a
 * foreground flag to false on pause and true on resume, and on API 21 and above colors the status
 * bar from ColorPalette.
 */
package cloud.zentetro.common.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.lib.base.util.ForegroundState;
import app.config.ColorPalette;

public class BaseActivity extends LocalizationActivity {
    private ProgressDialog mProgressDialog = null;

    public interface PauseResumeCallback {
        public void onPause();

        public void onResume();
    }

    public void cancelLoading() {
        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            return;
        }

        // Any exception from cancel is caught and ignored, and the reference is cleared either way
        // so the next showLoading starts fresh.
        if (mProgressDialog.isShowing()) {
            try {
                mProgressDialog.cancel();
            } catch (Exception ex) {
            }
        }
        mProgressDialog = null;
    }

    public boolean isShowLoading() {
        if (isFinishing()) {
            return false;
        }

        if (mProgressDialog == null) {
            return false;
        }

        return mProgressDialog.isShowing();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(ColorPalette.getBackgroundColor()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ForegroundState.setForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ForegroundState.setForeground(true);
    }

    public ProgressDialog showLoading(final String message, boolean cancelable) {
        if (isFinishing()) {
            return null;
        }

        // An earlier dialog is cancelled first so only one is tracked at a time; callers get null
        // instead of a dialog when the activity is finishing.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        mProgressDialog = ProgressDialog.show(BaseActivity.this, null, message, true,
                cancelable);
        return mProgressDialog;
    }
}
