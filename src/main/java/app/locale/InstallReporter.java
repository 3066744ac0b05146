/*
 * Sends install attribution once. report reads the referrer values from AppSettings and posts them
 * as JSON to api/install on the default region's host. A success sets the done flag, which makes
 * later calls return at once. A failure only tracks the error code, so the next call sends again.
 */
package app.locale;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.common.ApiConfig;
import app.net.api.ApiClient;
import app.net.api.UrlBuilder;
import app.net.api.model.ApiResponse;
import app.settings.AppSettings;
import app.stats.events.BugEvents;

/**
 * Sends the install data that ReferrerTracker stored (referrer URL, install version, click and
 * install time) to the API once; after a success it is not sent again.
 */
public class InstallReporter {
    private static final String INSTALL_PATH = "api/install";

    public static void report(Context context) {
        final AppSettings settings = AppSettings.getInstance();
        if (settings.isDoneInstallStatistics()) {
            return;
        }
        // Without a configured host there is no URL to build, so nothing is sent and the done flag
        // stays unset.
        if (ApiConfig.defaultRegion == null || TextUtils.isEmpty(ApiConfig.defaultRegion.first)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("referrer", settings.getReferrerUrl());
        params.put("install_version", settings.getReferrerInstallVersion());
        // The map holds only strings, so both times are sent as their decimal text.
        params.put("click_time", String.valueOf(settings.getReferrerClickTime()));
        params.put("install_time", String.valueOf(settings.getReferrerInstallTime()));

        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiConfig.defaultRegion, INSTALL_PATH),
                (success, errorCode, data, body, enciv) -> {
                    if (success) {
                        settings.setDoneInstallStatistics(true);
                    } else {
                        BugEvents.trackInstallError(errorCode);
                    }
                }, ApiResponse.class, params);
    }
}
