/*
 * Wraps Firebase Analytics as a lazily built singleton bound to the application context.
 * Construction sets the user id and user properties once. Each logged event then gets the device
 * id and country code added to it before it is sent.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import core.util.AppContextHolder;
import core.util.DeviceInfo;
import app.lib.base.util.ForegroundState;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private Context context;
    private FirebaseAnalytics firebaseAnalytics = null;

    public AnalyticsTracker(Context context) {
        this.context = context;

        init();
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(AppContextHolder.getContext());
        }
        return instance;
    }

    private void addCommonParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // These values are looked up again for every event, and they overwrite any keys of the
        // same name that the caller put in the Bundle.
        bundle.putString(AnalyticsEvents.PARAM_DEVICE_ID, DeviceInfo.getDeviceId(context));
        bundle.putString(AnalyticsEvents.PARAM_MCC, DeviceInfo.getMcc(context));
    }

    private void init() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserId(DeviceInfo.getDeviceId(context));
        firebaseAnalytics.setUserProperty(AnalyticsEvents.PROP_MCC, DeviceInfo.getMcc(context));
        // The VIP flag is read only here, when the singleton is built, so later changes to it are
        // not reported by this class.
        firebaseAnalytics.setUserProperty(AnalyticsEvents.PROP_IS_VIP,
                ForegroundState.isVip() ? "1" : "0");
    }

    public void logEvent(String event, Bundle bundleParam) {
        Bundle bundle = bundleParam == null ? new Bundle() : bundleParam;
        addCommonParams(bundle);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
