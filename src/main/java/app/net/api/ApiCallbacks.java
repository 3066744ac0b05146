/*
 * Delivers outcomes to ApiCallback listeners on the main thread and forwards API failures to
 * analytics. Error, empty-success and data-success notifications all go through one private
 * dispatcher that ignores a null callback and posts a Runnable to MainThread, while cancel posts
 * its own Runnable. reportApiError only logs an analytics event and notifies no callback.
 */
package app.net.api;

import lib.app.base.util.MainThread;
import app.stats.events.ApiEvents;
import app.net.api.model.ApiResponse;

public class ApiCallbacks {

    /**
     * 报告接口调用异常
     */
    public static void reportApiError(String api, int code) {
        ApiEvents.reportApiCall(api, code);
    }

    /**
     * Uses -1 as the generic error code when the caller has no specific one.
     */
    public static void notifyError(final ApiCallback cb) {
        notifyErrorCode(cb, -1);
    }

    public static void notifyErrorCode(final ApiCallback cb, final int errCode) {
        dispatch(cb, null, false, errCode);
    }

    private static <T extends ApiResponse> void dispatch(final ApiCallback<T> cb,
                                                         final T data,
                                                         final boolean isSuccess,
                                                         final int errCode) {
        // A null callback makes this a no-op, so callers may pass null when they need no result.
        if (cb == null) return;
        // The callback runs through MainThread.post rather than inline, so receivers run on the
        // main thread and may touch UI.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    cb.onSuccess(data);
                } else {
                    cb.onError(errCode);
                }
            }
        });
    }

    public static void notifyCancel(final ApiCallback cb) {
        if (cb == null) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                cb.onCancel();
            }
        });
    }

    /**
     * Reports success with null data and code 0, so onSuccess receivers must cope with a null
     * argument.
     */
    public static void notifySuccessEmpty(final ApiCallback cb) {
        dispatch(cb, null, true, 0);
    }

    public static <T extends ApiResponse> void notifySuccess(final ApiCallback<T> cb, final T data) {
        dispatch(cb, data, true, 0);
    }
}
