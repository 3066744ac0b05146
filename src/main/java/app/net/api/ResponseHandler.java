/*
 * Turns an OkHttp response into a typed result and delivers it to a ResultCallback on the main
 * thread. parseResponse checks its inputs and reads the body as UTF-8. It then decodes the body
 * through SecureCodec using the Enciv response header and parses the resulting JSON into the
 * requested ApiResponse subclass with Gson. Each failure gets its own negative code or the HTTP
 * status.
 */
package app.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import lib.app.base.util.MainThread;
import app.config.SecureCodec;
import app.net.api.model.ApiResponse;

import java.nio.charset.StandardCharsets;

import okhttp3.Response;

public class ResponseHandler {
    /**
     * Header name used to send the request's random value and to read the value returned with the
     * reply for decoding it.
     */
    public static final String ENCIV_HEADER = "Enciv";
    public static final String PKG_HEADER = "Pkg";

    public static <T extends ApiResponse> void dispatchResult(final ResultCallback<T> cb,
                                                              final boolean success,
                                                              final int errCode,
                                                              final T data,
                                                              final String dataStr,
                                                              final String enciv) {
        // Drops the result when no callback was given; otherwise the callback receives all five
        // values on the main thread.
        if (cb == null) return;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(success, errCode, data, dataStr, enciv);
            }
        });
    }

    /**
     * http响应结果解析
     *
     * @param context  上下文
     * @param url      接口地址
     * @param cb       回调
     * @param response 响应
     * @param <T>      返回
     */
    public static <T extends ApiResponse> void parseResponse(Context context,
                                                             String url,
                                                             ResultCallback<T> cb,
                                                             Response response,
                                                             Class<T> cls) {
        // Error codes here: -12 no context, -13 no response, the HTTP status for a non-2xx reply,
        // -14 empty decoded text, -15 Gson returned null, -16 any exception while reading or
        // parsing.
        if (context == null) {
            ResponseHandler.dispatchResult(cb, false, -12, null, null, null);
            return;
        }

        if (response == null) {
            ResponseHandler.dispatchResult(cb, false, -13, null, null, null);
            return;
        }

        if (!response.isSuccessful()) {
            // The body is not read on this path, so the response is closed here to release it.
            response.close();
            ResponseHandler.dispatchResult(cb, false, response.code(), null, null, null);
            return;
        }

        try {
            // bytes() reads the whole body into memory at once.
            String dataStr = new String(response.body().bytes(), StandardCharsets.UTF_8);
            String enciv = response.header(ENCIV_HEADER);
            String json = SecureCodec.getSecureString(context, dataStr, enciv);
            if (TextUtils.isEmpty(json)) {
                ResponseHandler.dispatchResult(cb, false, -14, null, null, null);
                return;
            }
            // serializeNulls only affects writing JSON, not this fromJson parse.
            T data = new GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson(json, cls);
            // Gson returns null for a JSON null literal, which is reported as -15 rather than
            // passed on.
            if (data == null) {
                ResponseHandler.dispatchResult(cb, false, -15, null, null, null);
                return;
            }

            // success true means transport and parsing worked; the server's own status from
            // data.getCode() goes out as errCode, and the raw encoded body and Enciv go along too.
            ResponseHandler.dispatchResult(cb, true, data.getCode(), data, dataStr, enciv);
        } catch (Exception e) {
            e.printStackTrace();
            ResponseHandler.dispatchResult(cb, false, -16, null, null, null);
        }
    }
}
