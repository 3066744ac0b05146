/*
 * Fragment base that keeps at most one ProgressDialog. showProgress cancels any earlier dialog
 * before it opens a new one, and dismissProgress cancels the dialog and drops the reference.
 */
package com.free.iab.vip.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import cloud.zentetro.common.app.CommonApplication;

public class ProgressFragment extends Fragment {
    private ProgressDialog progressDialog = null;

    public void dismissProgress() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            try {
                // Errors from cancel are ignored, so the reference below is still cleared.
                progressDialog.cancel();
            } catch (Exception ignore) {

            }
        }

        progressDialog = null;
    }

    public String loadString(@StringRes int id) {
        // Uses the application context, so it also works while the fragment is detached.
        return CommonApplication.getAppContext().getString(id);
    }

    public boolean isActivityGone() {
        Activity activity = getActivity();
        return (activity == null || activity.isFinishing());
    }

    public boolean isProgressShowing() {
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }

    public ProgressDialog showProgress(String message, boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // Returns null without showing anything when the fragment is not attached or has no
        // activity; by then the old dialog is already gone.
        if (!isAdded()) {
            return null;
        }

        if (getActivity() == null) {
            return null;
        }
        progressDialog = ProgressDialog.show(getActivity(),
                null, message, true, cancelable);
        return progressDialog;
    }
}
