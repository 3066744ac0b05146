/*
 * Static helpers that open app screens and web links. Most screen launches first read the current
 * core service state. They return silently when that state is unknown or when VpnController.isBusy
 * reports the service busy. openMoreMenu and openUrl skip that check.
 */
package app.compat.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import core.util.ActivityLauncher;
import app.lib.base.util.ToastUtil;
import app.core.CoreServiceStateManager;
import app.vpn.core.VpnController;
import app.vpn.proxyapps.ProxyApps;

import cloud.zentetro.compat.moremenu.SlideMenuBaseActivity;
import cloud.zentetro.compat.proxyapps.ProxyAppsSettingActivityExtV2;
import cloud.zentetro.compat.selector.VPNServerSelectorActivityV5;

import com.obsalor.tahiti.bean.CoreServiceState;

import okhttp3.HttpUrl;

public class Navigator {
    /**
     * Passes the request code through ActivityLauncher so the result returns to this activity. The
     * action is set only when non-empty; null or "" leaves the intent without one.
     */
    public static void startActivityIfConnected(Activity activity, Class<?> activityClz, int requestCode, String action) {
        if (activity == null) {
            return;
        }

        // A state not yet published (null value) stops the launch, just as a busy state does.
        CoreServiceState state = CoreServiceStateManager.getInstance(activity).getState().getValue();
        if (state != null) {
            if (VpnController.isBusy(activity, state.getState(), true)) {
                return;
            }
        } else {
            return;
        }
        Intent intent = new Intent(activity, activityClz);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        ActivityLauncher.startForResult(activity, intent, requestCode);
    }

    /**
     * Same state check as startActivityIfConnected, but a plain start with no action and no result
     * expected.
     */
    public static void launchActivity(Context context, Class<?> activityClz) {
        if (context == null) return;
        CoreServiceState state = CoreServiceStateManager.getInstance(context).getState().getValue();
        if (state == null) return;
        if (VpnController.isBusy(context, state.getState(), true)) {
            return;
        }

        Intent intent = new Intent(context, activityClz);
        ActivityLauncher.start(context, intent);
    }

    public static void openProxyAppsSettings(@NonNull Context context) {
        if (ProxyApps.isAndroidLollipopOrLater()) {
            CoreServiceState state = CoreServiceStateManager.getInstance(context).getState().getValue();
            if (state == null) {
                return;
            }
            if (VpnController.isBusy(context, state.getState(), true)) {
                return;
            }
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK because it is not
            // an activity; this lets any context call the method.
            Context appcontext = context.getApplicationContext();
            Intent intent = new Intent(appcontext, ProxyAppsSettingActivityExtV2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appcontext.startActivity(intent);
        } else {
            // Pre-Lollipop devices get a fixed English toast instead of the screen.
            ToastUtil.show(context, "System not supported");
        }
    }

    public static void openMoreMenu(Context context) {
        Intent intent = new Intent(context, SlideMenuBaseActivity.class);
        ActivityLauncher.start(context, intent);
    }

    public static void openServerSelector(Context context) {
        launchActivity(context, VPNServerSelectorActivityV5.class);
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {
        // HttpUrl.get throws IllegalArgumentException for anything that is not a well-formed http
        // or https URL, so other schemes fail here rather than at launch. The rebuild yields
        // OkHttp's canonical form of the URL.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.build().toString()));
        ActivityLauncher.start(context, intent);
    }
}
