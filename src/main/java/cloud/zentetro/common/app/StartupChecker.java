/*
 * Runs startup checks for an activity. check compares the running package name with one held by
 * SecureCodec on a background executor, then shows an invalid-APK dialog on a mismatch or, when
 * they match, the region-block dialog if the device's region is blocked. checkHost sends a GET
 * probe with device and app details and shows a network dialog only when the probe fails while the
 * VPN state is connected. Every dialog path first checks that the activity is set and not
 * finishing.
 */
package cloud.zentetro.common.app;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ApiConfig;
import app.config.SecureCodec;
import app.config.ThemeResources;
import app.net.api.UrlBuilder;
import app.stats.events.ConnTestEvents;
import app.support.SupportActions;

import app.core.CoreServiceStateManager;

import cloud.zentetro.common.dialog.CommonDialogHelper;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.obsalor.tahiti.bean.CoreServiceState;

import lib.vpn.base.util.AppInfo;
import lib.vpn.base.util.BackgroundExecutor;
import core.util.DeviceInfo;
import lib.vpn.base.util.Logger;
import app.vpn.base.util.ServerClient;

import engine.core.client.state.StateMapper;

import ext.async.callback.SimpleCallback;

import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

public class StartupChecker {
    private static final String tag = "UnChecker";

    /**
     * Both come from ThemeResources getters, read once when the class loads, and act as the
     * SecureCodec key and its default value.
     */
    private static final String spKey = ThemeResources.getSubtitleText();
    private static final String spDefault = ThemeResources.getFooterText();

    private AppCompatActivity activity;

    public StartupChecker(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the probe URL from the default region and environment; the millisecond ts parameter
     * makes each request URL different.
     */
    private void checkHost() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(UrlBuilder.buildUrl(ApiConfig.defaultRegion, ApiConfig.environment)).newBuilder();

        urlBuilder.addQueryParameter("mcc", DeviceInfo.getMcc(activity));
        urlBuilder.addQueryParameter("mnc", DeviceInfo.getMnc(activity));
        urlBuilder.addQueryParameter("did", DeviceInfo.getDeviceId(activity));
        urlBuilder.addQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        urlBuilder.addQueryParameter("pkg", AppInfo.getInstance().getPackageName());
        urlBuilder.addQueryParameter("cv", AppInfo.getInstance().getVersionName());

        ServerClient.get(urlBuilder.build().toString(), (result, data) -> {
            // Only result code 2 counts as success; every other code is tracked and handled as a
            // failure.
            boolean isSuccess = (result == 2);
            // Track connection test result
            ConnTestEvents.trackConnTest(isSuccess);
            Logger.info("host connect if success when home activity on create: " + isSuccess);
            if (!isSuccess) {
                if (null == activity) {
                    return;
                }
                // The state value can be null before any state has been posted, in which case no
                // dialog is shown.
                CoreServiceState currentState =
                        CoreServiceStateManager.getInstance(activity).
                        getState().getValue();
                if (null == currentState) {
                    return;
                }
                // A failed probe while the VPN is not connected shows nothing.
                if (!StateMapper.isConnected(currentState.getState())) {
                    return;
                }
                showNetworkUnstableDialog();
            }
        });
    }

    /**
     * Returns false only when the running package name equals the stored one; when nothing is
     * stored, SecureCodec is given spDefault as the fallback to compare against.
     */
    private boolean isPackageChanged() {
        String curPackage = AppInfo.getInstance().getPackageName();
        String packageName = SecureCodec.getSecureString(activity, spKey, spDefault);
        if (TextUtils.equals(curPackage, packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when it shows the region dialog, so callers can stop their own flow.
     */
    public static boolean blockIfRestricted(AppCompatActivity activity) {
        if (DeviceInfo.isRegionBlocked(activity)) {
            showRegionUnavailableDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * The region check runs only when the package matches; a mismatch shows the invalid-APK dialog
     * instead.
     */
    private void onCheckResult(Boolean isPackageChanged) {
        if (isPackageChanged) {
            showInvalidApkDialog();
        } else {
            if (blockIfRestricted(activity)) {
                return;
            }
        }
    }

    private void showInvalidApkDialog() {
        if (null != activity && !activity.isFinishing()) {
            // Confirming shares the app and then finishes the activity, again only if the activity
            // is still live.
            new CommonDialogHelper().showGotItDialogWithListener(
                    activity, "Please make sure you have installed a valid " +
                            "official APK", "Invalid APK", new ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            if (null != activity && !activity.isFinishing()) {
                                SupportActions.shareApp(activity);
                                activity.finish();
                            }
                        }
                    }, false);
        }
    }

    private void showNetworkUnstableDialog() {
        if (null != activity && !activity.isFinishing()) {
            new CommonDialogHelper().showGotItDialog(
                    activity, "Please make sure Wi-Fi or data bundles has been " +
                            "enabled, or check if our service is supported in your region, then restart again",
                    "Network is unstable");
        }
    }

    /**
     * Static so blockIfRestricted can be used without a StartupChecker instance.
     */
    private static void showRegionUnavailableDialog(AppCompatActivity activity) {
        if (null != activity && !activity.isFinishing()) {
            new CommonDialogHelper().showGotItDialogCancelable(
                    activity, "Due to policy, this service is not available in your region. " +
                            "Thanks for your understanding.", "Service is unavailable", false);
        }
    }

    /**
     * Run in background thread
     */
    public void check() {
        // isPackageChanged reads SecureCodec storage here, off the calling thread.
        Callable<Boolean> task = () -> isPackageChanged();

        SimpleCallback<Boolean> callback = new SimpleCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onCheckResult(result);
            }

            // A failed check shows nothing and lets startup continue.
            @Override
            public void onError(Throwable error) {
            }
        };

        BackgroundExecutor.getInstance().execute(task, callback);
    }
}
