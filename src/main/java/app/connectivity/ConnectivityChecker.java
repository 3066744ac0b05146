/*
 * Runs a network reachability test for an activity and reports it in one dialog that moves from a
 * progress state to a result state. runTest shows the testing message, turns on the progress
 * indicator and starts the request; the callback hides progress and showResult swaps in either a
 * retry prompt or a success message. The dialog is created lazily and reused through updateDialog
 * until it is dismissed, when the field is cleared so the next call builds a fresh one.
 */
package app.connectivity;

import android.app.Activity;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import app.vpn.base.util.ServerClient;
import app.vpn.base.util.StringUtils;
import app.vpn.common.R;
import app.compat.ad.DialogPresenter;

public class ConnectivityChecker {

    private BaseActivity activity = null;
    private ConfirmDialogListener successListener;
    /**
     * Read once when the class loads; the connectivity.test.url system property overrides the
     * default endpoint.
     */
    private static final String CONNECTIVITY_TEST_URL = System.getProperty("connectivity.test.url", "http://connectivitycheck.gstatic.com/generate_204");
    private DialogPresenter dialog;

    private ServerClient.ResultListener resultCallback = new ServerClient.ResultListener() {

        @Override
        public void onResult(int resultSign, long pingMs) {
            // The result can arrive after the screen is closing, so it is dropped instead of
            // touching a dialog on a finishing activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (dialog != null) {
                dialog.setProgressVisible(false);
            }
            showResult(resultSign, pingMs);
        }
    };

    public ConnectivityChecker(BaseActivity activity, ConfirmDialogListener successListener) {
        this.activity = activity;
        this.successListener = successListener;
    }

    private void showResult(int resultSign, long pingMs) {
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only codes 1 and 2 update the dialog; any other code leaves the testing text shown with
        // the progress already hidden by the callback.
        String desc = null;
        String title = activity.getString(R.string.vpn_connect_test_title);
        // 1: 无响应, 2: 有响应
        if (resultSign == 1) {
            desc = StringUtils.getString(R.string.vpn_connect_test_no_connect);
            // The retry prompt is cancelable and its confirm action reruns the whole test, reusing
            // the open dialog if it has not been dismissed.
            showDialog(title, desc, R.string.retry_txt, 0, 0, new ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    runTest();
                }
            }, true);
        } else if (resultSign == 2) {
            desc = StringUtils.getFormattedString(R.string.vpn_connect_test_connect, pingMs);
            showDialog(title, desc, R.string.got_it_txt, 0, 0, successListener, false);
        }
    }

    private void showDialog(String title, String content, int btnOKRes, int btnNeutralRes, int
            btnCancelRes, CommonConfirmDialog.ConfirmListener listener, boolean cancelable) {

        if (dialog == null) {
            dialog = new DialogPresenter(activity);
            dialog.setDismissListener(v -> {
                dialog = null;
            });
            dialog.showDialog(title, content, btnOKRes, btnNeutralRes, btnCancelRes, listener, cancelable);
        } else {
            dialog.updateDialog(title, content, btnOKRes, btnNeutralRes, btnCancelRes, listener, cancelable);
        }
    }

    public void runTest() {
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String testingContent = StringUtils.getString(R.string.vpn_connect_test_testing);
        // Must come before setProgressVisible: showDialog makes dialog non-null, creating it on
        // the first run or after a dismissal.
        showDialog(null, testingContent, 0, 0, 0, null, false);
        dialog.setProgressVisible(true);
        ServerClient.testConnectivity(CONNECTIVITY_TEST_URL, resultCallback);
    }
}
