package app.vpn.base.util;

import lib.app.base.util.MainThread;
import lib.vpn.base.util.BackgroundExecutor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET request in the background. The listener is called on the main thread with
 * RESULT_NO_RESPONSE (1) when the request failed, or RESULT_RESPONSE (2) when any HTTP response
 * came back, together with the time taken in milliseconds.
 */
public class ServerClient {
    private static final int RESULT_NO_RESPONSE = 1;
    private static final int RESULT_RESPONSE = 2;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ResultListener {
        void onResult(int resultSign, long pingMs);
    }

    public static void testConnectivity(final String url, final ResultListener listener) {
        BackgroundExecutor.getExecutor().execute(() -> {
            long start = System.currentTimeMillis();
            int result;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                result = RESULT_RESPONSE;
            } catch (Exception e) {
                result = RESULT_NO_RESPONSE;
            }
            final int resultSign = result;
            final long pingMs = System.currentTimeMillis() - start;
            MainThread.post(() -> listener.onResult(resultSign, pingMs));
        });
    }

    public static void get(String url, ResultListener listener) {
        testConnectivity(url, listener);
    }
}
