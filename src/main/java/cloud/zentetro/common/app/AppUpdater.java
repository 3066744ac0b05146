/*
 * Reads the cached server config on a background executor, then compares the app's own version
 * code with the config's force and suggest version codes and may show an update dialog. The
 * Callable returns the config, the callback passes it to handleVersionInfo, and that method picks
 * which dialog to build. A force update is checked before a suggested one, so only one dialog
 * appears per check. Both dialogs send their update button to openUpdateLink. Errors from the
 * background read show nothing.
 */
package cloud.zentetro.common.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.cloud.model.ReloadResponse;
import app.cloud.model.ServerConfig;
import app.cloud.reload.ServerManager;
import app.support.SupportActions;

import lib.vpn.base.util.AppInfo;
import core.util.AppStoreOpener;
import lib.vpn.base.util.BackgroundExecutor;
import lib.vpn.base.util.Logger;
import com.mideza.vpnspace.zentetro.R;

import ext.async.callback.SimpleCallback;

import java.util.concurrent.Callable;

/**
 * Check version info from the cached server config
 */
public class AppUpdater {
    public static void check(Activity activity) {
        if (null == activity) {
            return;
        }

        // Returns null when there is no ServerManager or no cached response, so a missing config
        // never throws here; if null reaches onSuccess, handleVersionInfo drops it with its null
        // check.
        Callable task = new Callable<ServerConfig>() {
            @Override
            public ServerConfig call() throws Exception {
                ServerManager mgr = ServerManager.getInstance(activity);
                if (mgr == null) {
                    return null;
                }
                ReloadResponse response = mgr.loadCachedConfig();
                if (response == null) {
                    return null;
                }
                return response.getConfig();
            }
        };

        SimpleCallback<ServerConfig> callback = new SimpleCallback<ServerConfig>() {
            @Override
            public void onSuccess(ServerConfig result) {
                handleVersionInfo(result, activity);
            }

            // Left empty on purpose in effect: a failed read shows no dialog and logs nothing, so
            // the user simply sees no update prompt.
            @Override
            public void onError(Throwable error) {

            }
        };

        BackgroundExecutor.getInstance().execute(task, callback);
    }

    /**
     * Cancels the dialog only when both arguments are set and the activity is not finishing, so a
     * click that arrives as the screen closes does nothing.
     */
    private static void dismissSafely(Dialog dialog, Activity activity) {
        if (null == dialog || null == activity) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        dialog.cancel();
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a config without a link falls back to
     * SupportActions.shareApp instead of opening an empty URL.
     */
    public static void openUpdateLink(Activity activity, String updateUrl) {
        if (TextUtils.isEmpty(updateUrl)) {
            SupportActions.shareApp(activity);
        } else {
            AppStoreOpener.openUrl(activity, updateUrl);
        }
    }

    /**
     * The dialog cannot be cancelled, and the button is given a null listener and then a new click
     * listener after show(); getButton returns the button only once the dialog is shown, and the
     * replaced listener skips the dialog's own auto-dismiss, so the dialog stays up after the
     * store opens.
     */
    private static void showForceUpdateDialog(Activity activity, String updateUrl) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.app_version_update_force_title)
                .setMessage(R.string.app_version_update_force_msg)
                .setPositiveButton(R.string.app_version_update_now_positive_btn, null)
                .show();

        View btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateLink(activity, updateUrl);
            }
        });
    }

    /**
     * Cancellable by back or outside touch; both buttons get their listeners after show() for the
     * same reason as the force dialog, so closing happens only through dismissSafely.
     */
    private static void showSuggestUpdateDialog(Activity activity, String updateUrl) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(R.string.app_version_update_suggest_title)
                .setMessage(R.string.app_version_update_suggest_msg)
                .setPositiveButton(R.string.app_version_update_now_positive_btn, null)
                .setNegativeButton(R.string.app_version_update_negative_btn, null)
                .show();

        View pBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateLink(activity, updateUrl);
                // The link is opened first, then the dialog is closed, so the dismiss guard still
                // sees a live activity when the store is launched.
                dismissSafely(dialog, activity);
            }
        });

        View nBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSafely(dialog, activity);
            }
        });
    }

    /**
     * Runs after the background read, so the activity is checked for finishing or destroyed before
     * any dialog is built.
     */
    private static void handleVersionInfo(ServerConfig serverConfig, Activity activity) {
        if (null == serverConfig || null == activity) {
            return;
        }
        // The user may have left the screen while the config was read.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        int currentVersionCode = AppInfo.getInstance().getVersionCode();
        int suggestVersionCode = serverConfig.getUpSuggest();
        int forceVersionCode = serverConfig.getUpForce();
        // May be null or empty; openUpdateLink then shares the app instead of opening a link.
        String updateLink = serverConfig.getUpLink();

        Logger.info("current version code: " + currentVersionCode);
        Logger.info("suggest version code: " + suggestVersionCode);
        Logger.info("force version code: " + forceVersionCode);
        Logger.info("update Link: " + updateLink);

        // Force update take higer priority
        if (forceVersionCode > currentVersionCode) {
            showForceUpdateDialog(activity, updateLink);
            return;
        }
        // suggest update is lower priority
        if (suggestVersionCode > currentVersionCode) {
            showSuggestUpdateDialog(activity, updateLink);
            return;
        }
    }
}
