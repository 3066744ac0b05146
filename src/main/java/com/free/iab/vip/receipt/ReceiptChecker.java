/*
 * Posts a receipt check to the default region with a random 16-character nonce and accepts the
 * response only if it echoes that nonce. On failure it tries the hosts from ServerManager's list
 * one by one, removing each from that list, and reports the error code once the list is empty. A
 * static volatile flag allows one check in flight at a time; a call made meanwhile gets error code
 * -200.
 */
package com.free.iab.vip.receipt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.cloud.reload.ServerManager;
import app.common.ApiConfig;
import app.net.api.ApiCallback;
import app.net.api.ApiCallbacks;
import app.net.api.ApiClient;
import app.net.api.UrlBuilder;

import com.free.iab.vip.receipt.bean.ReceiptResponse;

import lib.vpn.base.util.Logger;
import core.util.RandomStrings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptChecker {
    private static String getCheckPath() {
        return "api/check";
    }

    @NonNull
    private static String generateNonce() {
        return RandomStrings.randomString(16);
    }

    public static volatile boolean verifying;

    private static void checkReceipt(final Context context, final Map<String, String> params,
                                     final Pair<String, Integer> region, final List<String> backupHosts,
                                     final ApiCallback callback) {
        if (verifying) {
            ApiCallbacks.notifyErrorCode(callback, -200);
            return;
        }

        // A null region or empty host fails at once, without any network request.
        if (region == null || TextUtils.isEmpty(region.first)) {
            Logger.info("fail");
            verifying = false;
            ApiCallbacks.notifyError(callback);
            return;
        }

        verifying = true;

        // The nonce goes into a copy, so the caller's params, which are passed on unchanged to
        // each retry, never hold a stale nonce.
        final Map<String, String> formParams = new HashMap<>(params);
        final String nonce = generateNonce();
        formParams.put("nonce", nonce);

        Logger.info("do receipt check v2");
        ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(region, getCheckPath()),
                (success, errorCode, responseBean, body, response) -> {
                    // Cleared first so the retry below passes the in-flight check instead of
                    // getting -200.
                    verifying = false;

                    if (success && !TextUtils.isEmpty(body)) {
                        // the response has to echo the nonce sent with this request
                        if (nonce.equals(responseBean.getNonce())) {
                            ApiCallbacks.notifySuccess(callback, responseBean);
                        } else {
                            // A response carrying any other nonce is rejected with code 2.
                            ApiCallbacks.notifyErrorCode(callback, 2);
                        }

                        return;
                    }

                    if (backupHosts != null && backupHosts.size() > 0) {
                        Logger.info("do receipt check, request retry");
                        // The callback gets one cancel per failed host before the next host is
                        // tried. For example, two backup hosts give up to two cancels and then one
                        // final result.
                        ApiCallbacks.notifyCancel(callback);

                        final String host = backupHosts.get(0);
                        backupHosts.remove(0);

                        Pair<String, Integer> next = ApiClient.hostPair(host);
                        checkReceipt(context, params, next, backupHosts, callback);
                        return;
                    }

                    Logger.info("do receipt check, request fail");
                    // Reached when the request failed or the body was empty and no backup host
                    // remains.
                    ApiCallbacks.reportApiError(getCheckPath(), errorCode);
                    ApiCallbacks.notifyErrorCode(callback, errorCode);
                }, ReceiptResponse.class, formParams);
    }

    public static void verifyReceipt(Context context, final Map<String, String> params, final ApiCallback callback) {
        checkReceipt(context, params, ApiConfig.defaultRegion, ServerManager.getServerList(context), callback);
    }

}
