/*
 * Holds one process-wide CloudInfo and the network fetch that refreshes its stored copy.
 * getCloudInfo fills the cached field on first use from the encrypted copy in CloudInfoPrefs,
 * falling back to the encrypted default in AdConfig; both are decoded through SecureCodec and
 * parsed with Gson, and only a result whose code is 0 is accepted. refresh, limited to one attempt
 * per 20 seconds, asks the default region and then each server-list host in turn, and saves the
 * returned body and IV for a later loadStoredInfo. Each failure step tracks its own BugEvents
 * code.
 */
package com.mideza.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mideza.cloud.model.CloudInfo;
import com.mideza.config.AdConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import lib.vpn.base.util.Logger;
import app.referrer.CloudInfoPrefs;
import app.settings.AppSettings;
import app.common.ApiConfig;
import app.cloud.reload.ServerManager;
import app.config.RequestParams;
import app.config.SecureCodec;
import app.stats.events.BugEvents;
import app.net.api.ApiCallbacks;
import app.net.api.ApiClient;
import app.net.api.UrlBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudInfoDataManager {
    private final String TAG = "CloudInfoDataManager";
    /**
     * Created by getInstance under the class lock, so concurrent first calls build a single
     * manager.
     */
    private static CloudInfoDataManager instance;

    private Context context;
    /**
     * Nothing in this class clears this field, so data saved by fetchCloudInfo is not picked up by
     * an instance that already holds a value.
     */
    private CloudInfo cloudInfo;

    private CloudInfoDataManager(@NonNull Context context) {
        // Always the application context, as getInstance passes it, so the singleton does not keep
        // an activity alive.
        this.context = context;
    }

    /**
     * The context matters only on the first call; later calls return the existing manager whatever
     * context they pass.
     */
    public static synchronized CloudInfoDataManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new CloudInfoDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public CloudInfo getCloudInfo() {
        if (cloudInfo == null) {
            // load from local storage
            cloudInfo = loadStoredInfo();
        }

        if (cloudInfo == null) {
            // load default info
            cloudInfo = loadDefaultInfo();
        }

        // Reached when both stored and default data fail; the field stays null, so every such call
        // retries both loads, tracks error 10 again and returns null to the caller.
        if (cloudInfo == null) {
            BugEvents.trackError(10);
        }

        return cloudInfo;
    }

    private GsonBuilder getGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        return gsonBuilder;
    }

    @Nullable
    private CloudInfo loadStoredInfo() {
        // The decoded-str pref holds the encrypted response body and the iv-str pref its Enciv IV,
        // as fetchCloudInfo stores them. They are passed to getSecureString in this order.
        String data = CloudInfoPrefs.getCloudInfoDecodedStr(context);
        // An empty decoded-str value returns null without tracking an error, unlike the later steps.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String iv = CloudInfoPrefs.getCloudInfoIvStr(context);
        if (TextUtils.isEmpty(iv)) {
            BugEvents.trackError(12);
            return null;
        }
        String decodedStr = SecureCodec.getSecureString(context, data, iv);
        if (TextUtils.isEmpty(decodedStr)) {
            BugEvents.trackError(13);
            return null;
        }
        Gson gson = getGsonBuilder().create();
        CloudInfo info;
        try {
            info = gson.fromJson(decodedStr, CloudInfo.class);
            // A parsed object with a non-zero code is rejected and falls through to error 15
            // without error 14.
            if (info != null && info.getCode() == 0) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse exception tracks 14 and then also 15 below, so one bad string yields two
            // events.
            BugEvents.trackError(14);
        }
        BugEvents.trackError(15);
        return null;
    }

    @Nullable
    private CloudInfo loadDefaultInfo() {
        // Runs only when no stored config could be used; it decodes the built-in payload with its
        // paired IV from AdConfig.
        String decodedStr = SecureCodec.getSecureString(context, AdConfig.getEncryptedCloudData(), AdConfig.getCloudIv());
        if (TextUtils.isEmpty(decodedStr)) {
            BugEvents.trackError(16);
            return null;
        }
        Gson gson = getGsonBuilder().create();
        CloudInfo info;
        try {
            info = gson.fromJson(decodedStr, CloudInfo.class);
            if (info != null && info.getCode() == 0) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugEvents.trackError(17);
        }
        BugEvents.trackError(18);
        return null;
    }

    /**
     * Zero lets the first refresh pass the 20-second check, since the current time in ms is far
     * above 20000.
     */
    private long lastFetchTime = 0;

    public void refresh() {
        // fetch at most once every 20 seconds
        long now = System.currentTimeMillis();
        if (now - lastFetchTime < 20 * 1000) {
            return;
        }
        // Stamped before the request, so a failed or retried fetch still blocks refreshes for 20
        // seconds; e.g. calls at t and t+5 s send one request, and a call at t+20 s sends another
        // because 20000 < 20000 is false.
        lastFetchTime = now;

        // The default region is tried first; the server list supplies the fallback hosts that
        // fetchCloudInfo consumes.
        fetchCloudInfo(ApiConfig.defaultRegion, ServerManager.getServerList(context));
    }

    /**
     * On failure or an empty body, retries with the next host taken from the front of hostList. The
     * given list is consumed as it goes, and an error is reported only when the list is empty.
     */
    private void fetchCloudInfo(final Pair<String, Integer> hostPair, final List<String> hostList) {
        // A missing host stops here without trying any host still left in hostList.
        if (null == hostPair || TextUtils.isEmpty(hostPair.first)) {
            Logger.e("fetch fail");
            return;
        }

        final ApiClient request = ApiClient.getInstance(context);
        if (request == null) {
            // No client means no request and no error report.
            return;
        }

        Map<String, String> paramMap = new HashMap<>();

        // Every host is asked for the same config path; only the host part changes between
        // retries.
        String url = UrlBuilder.buildUrl(hostPair, RequestParams.getConfigPath());

        // The lambda's cloudInfo is the parsed response and shadows the field, which this callback
        // does not update.
        request.getWithParams(url, (success, code, cloudInfo, dataStr, enciv) -> {
            if (!success || TextUtils.isEmpty(dataStr)) {
                if (hostList != null && hostList.size() > 0) {
                    Logger.e("fetch retry");
                    String hostName = hostList.get(0);
                    // Removing the head before recursing moves to the next host; with the default
                    // host and two list hosts, the third failed attempt reports the error.
                    hostList.remove(0);
                    fetchCloudInfo(ApiClient.hostPair(hostName), hostList);
                } else {
                    ApiCallbacks.reportApiError(RequestParams.getConfigPath(), code);
                    Logger.e("fetch fail");
                }
                return;
            }
            // A non-zero response code ends the attempt without trying other hosts and without
            // calling reportApiError.
            if (code != 0) {
                Logger.e("fetch fail");
                return;
            }

            // The IV goes to the iv-str pref and the body to the decoded-str pref, where
            // loadStoredInfo reads them.
            CloudInfoPrefs.setCloudInfoIvStr(context, enciv);
            CloudInfoPrefs.setCloudInfoDecodedStr(context, dataStr);

            // Only this setting takes effect at once; the saved body is parsed later by
            // loadStoredInfo.
            AppSettings.getInstance().setProxySelf(cloudInfo.isProxySelf());
        }, CloudInfo.class, paramMap);
    }
}
