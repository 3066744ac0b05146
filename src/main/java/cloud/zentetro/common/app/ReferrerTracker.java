/*
 * Fetches the Play install referrer once, stores it in AppSettings and reports the install through
 * InstallReporter. When a referrer URL is already stored, track reports directly and opens no
 * connection. Otherwise it opens a client in a static field, and the setup callback reads the
 * details, saves them, and ends the connection for the OK, not-supported and unavailable codes.
 */
package cloud.zentetro.common.app;

import android.content.Context;
import android.text.TextUtils;

import app.locale.InstallReporter;
import app.settings.AppSettings;
import app.stats.events.BugEvents;

import lib.vpn.base.util.Logger;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.api.InstallReferrerStateListener;

public class ReferrerTracker {
    /**
     * Set by track and cleared by endReferrerConnection; the setup callback reads this field
     * rather than a local, so it uses whichever client track assigned last.
     */
    private static InstallReferrerClient referrerClient;

    /**
     * Does nothing when no connection is open. It clears the field so that the next track
     * builds a new client.
     */
    private static void endReferrerConnection() {
        InstallReferrerClient client = referrerClient;
        if (client == null) {
            return;
        }
        client.endConnection();
        referrerClient = null;
    }

    public static void track(final Context context) {
        String referrerUrl = AppSettings.getInstance().getReferrerUrl();
        // Referrer url already stored: report directly without querying the referrer again
        if (!TextUtils.isEmpty(referrerUrl)) {
            InstallReporter.report(context);
            return;
        }

        // A new client is built for every query, since an ended connection leaves the field null.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Other codes are ignored. These three branches end the connection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Setup finished, read the referrer details
                        try {
                            // If reading the details throws, the exception is printed and the code
                            // after the try block still ends the connection.
                            ReferrerDetails details = referrerClient.getInstallReferrer();

                            String referrerUrl = details.getInstallReferrer();
                            Logger.debug("referrer url = " + referrerUrl);

                            String referrerInstallVersion = details.getInstallVersion();
                            long referrerClickTime = details.getReferrerClickTimestampSeconds();
                            long referrerInstallTime = details.getInstallBeginTimestampSeconds();

                            // An empty referrer is stored nowhere, so the next track call queries
                            // the referrer service again.
                            if (TextUtils.isEmpty(referrerUrl)) {
                                Logger.debug("referrer install is null");
                                BugEvents.trackReferrerError("referrer_empty");
                            } else {
                                AppSettings settings = AppSettings.getInstance();
                                settings.setReferrerUrl(referrerUrl);
                                settings.setReferrerInstallVersion(referrerInstallVersion);
                                settings.setReferrerClickTime(referrerClickTime);
                                settings.setReferrerInstallTime(referrerInstallTime);

                                InstallReporter.report(context);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        // End referrer connection
                        endReferrerConnection();
                        break;
                    // On these two codes nothing is stored, so a later track call will try again.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Logger.error("no support");
                        // Mark tracking status
                        BugEvents.trackReferrerError("no_support");
                        endReferrerConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Logger.error("service unavailable");
                        // Mark tracking status
                        BugEvents.trackReferrerError("service_unavailable");
                        endReferrerConnection();
                        break;
                }
            }

            // A disconnect triggers no reconnect and leaves the field set.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
