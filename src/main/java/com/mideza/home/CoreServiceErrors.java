/*
 * Turns a core service error code into a one-button error dialog on the given activity and records
 * the connect failure. Codes for no server, no network or an error handled elsewhere produce
 * neither a dialog nor an event. The message always carries the code and gains a leading timeout
 * line for connection timeouts.
 */
package com.mideza.home;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import app.stats.events.ConnectEvents;

import cloud.zentetro.common.dialog.CommonDialogHelper;

import com.mideza.vpnspace.zentetro.R;

import app.core.shared.net.CoreDefaults;

public class CoreServiceErrors {

    /**
     * Show core error with error code
     *
     * @param errorCode error code
     */
    public static void showCoreServiceError(int errorCode, AppCompatActivity activity) {
        // no dialog for these codes
        if (errorCode == CoreDefaults.ERROR_NO_SERVER ||
                errorCode == CoreDefaults.ERROR_NO_NETWORK ||
                errorCode == CoreDefaults.ERROR_HANDLED_ELSEWHERE) {
            return;
        }
        // The common tip takes errorCode as its format argument, so the number shows in the dialog
        // text.
        String msg = activity.getString(R.string.core_service_error_dialog_tips_common, errorCode);
        if (errorCode == CoreDefaults.ERROR_CONNECTION_TIMEOUT) {
            msg = activity.getString(R.string.core_service_error_dialog_tips_connection_timeout) + "\n" + msg;
        }
        showErrorDialog(msg, activity);

        // Tracking comes after the dialog call and is reached only for codes that were not
        // filtered out above.
        ConnectEvents.trackConnectFail(activity, errorCode);
    }

    private static void showResourceError(@StringRes int resId, AppCompatActivity activity) {
        showErrorDialog(activity.getResources().getString(resId), activity);
    }

    /**
     * Each call builds a new CommonDialogHelper and shows a single-button dialog under the shared
     * error title.
     */
    private static void showErrorDialog(String msg, AppCompatActivity activity) {
        CommonDialogHelper helper = new CommonDialogHelper();
        helper.showGotItDialog(
                activity,
                msg,
                activity.getString(R.string.core_service_error_dialog_title));
    }
}
