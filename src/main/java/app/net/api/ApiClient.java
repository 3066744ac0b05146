/*
 * Builds and runs HTTP requests to the API on background threads and hands the replies to
 * ResponseHandler. One lazily created instance holds the application Context and a single
 * HttpClient with fixed timeouts. getWithParams sends common app and device fields plus caller
 * params as query parameters. postJson packs similar fields into a JSON body, encrypts it with
 * SecureCodec under a fresh random 16-character value that is also sent as the Enciv header, and
 * posts it. Either way the result reaches the ResultCallback through ResponseHandler, with -11
 * when the request throws.
 */
package app.net.api;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import core.net.http.HttpClient;
import core.net.http.HttpClientConfig;
import lib.vpn.base.util.AppInfo;
import core.util.DeviceInfo;
import core.util.EmulatorCheck;
import lib.vpn.base.util.Logger;
import core.util.RandomStrings;
import app.config.SecureCodec;
import app.ui.util.ChannelInfo;
import app.ui.util.DeviceIds;
import app.net.api.model.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class ApiClient {
    /**
     * Created on the first getInstance call and then reused; creation is guarded by the
     * synchronized getter.
     */
    private static ApiClient instance = null;

    private HttpClient client = null;
    private Context appContext = null;

    /**
     * 单例
     */
    public static synchronized ApiClient getInstance(@NonNull Context ctx) {
        if (instance == null) {
            // Keeps the application Context rather than the caller's, so an Activity passed in is
            // not held by the singleton.
            instance = new ApiClient(ctx.getApplicationContext());
        }
        return instance;
    }

    private ApiClient(Context appContext) {
        this.appContext = appContext;
        initClient();
    }

    private void initClient() {
        HttpClientConfig config = new HttpClientConfig();
        // A connect attempt gives up after 8 s, while reading or writing a body may take up to 30
        // s; these limits apply to every call made through this client.
        config.connectTimeoutMillis = 8000;
        config.readTimeoutMillis = 30000;
        config.writeTimeoutMillis = 30000;
        config.proxy = null;
        client = new HttpClient(config);
    }

    /**
     * @param hosts host列表
     * @return host+port
     */
    public static Pair<String, Integer> takeFirstHostPair(List<String> hosts) {
        // Consumes the caller's list: the first host is removed, so repeated calls walk the hosts
        // in order and return null once the list is empty or null. For example, with [a, b] the
        // first call returns (a, 0) and leaves [b].
        if (hosts != null && hosts.size() > 0) {
            String host = hosts.get(0);
            hosts.remove(0);
            return hostPair(host);
        }
        return null;
    }

    public static Pair<String, Integer> hostPair(String hostName) {
        // Port DEFAULT_PORT (0) makes UrlBuilder.buildUrl leave the port unset, so the scheme's
        // default port is used.
        return new Pair<String, Integer>(hostName, UrlBuilder.DEFAULT_PORT);
    }


    /**
     * Get请求
     *
     * @param url     请求URL
     * @param cb      回调
     * @param cls     解析类型
     * @param params  参数
     * @param <T>     ApiResponse子类
     */
    public <T extends ApiResponse> void getWithParams(@NonNull String url, ResultCallback<T> cb,
                                                      Class<T> cls,
                                                      Map<String, String> params) {
        // A new Thread per request keeps the blocking execute call off the caller's thread;
        // results come back through ResponseHandler, which posts them to the main thread.
        new Thread(() -> {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            urlBuilder.addQueryParameter("cv", AppInfo.getInstance().getVersion());
            urlBuilder.addQueryParameter("cnl", ChannelInfo.getInstance().getChannel());
            urlBuilder.addQueryParameter("pkg", AppInfo.getInstance().getPackageName());
            // On an emulator, fixed values (mcc 510, mnc 0, lang en) are sent instead of the
            // device's own network and language codes.
            if (EmulatorCheck.isEmulator()) {
                urlBuilder.addQueryParameter("mcc", "510");
                urlBuilder.addQueryParameter("mnc", "0");
                urlBuilder.addQueryParameter("lang", "en");
            } else {
                urlBuilder.addQueryParameter("mcc", DeviceInfo.getMcc(appContext));
                urlBuilder.addQueryParameter("mnc", DeviceInfo.getMnc(appContext));
                urlBuilder.addQueryParameter("lang", DeviceInfo.getLanguage(appContext));
            }

            // Caller params are appended after the common fields, and params must not be null. A
            // key that repeats a common one, such as cv, adds a second query value rather than
            // replacing the first.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            // No extra headers are sent; the built URL string carries every parameter.
            Call call = client.newGetCall(urlBuilder.build().toString(), null);
            try {
                Response response = call.execute();
                ResponseHandler.parseResponse(appContext, url, cb, response, cls);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from the network is reported as error code -11 with no data.
                ResponseHandler.dispatchResult(cb, false, -11, null, null, null);
            }
        }).start();
    }

    /**
     * Post请求
     *
     * @param url    请求URL
     * @param cb     回调
     * @param cls    解析类型
     * @param params 参数
     * @param <T>    ApiResponse子类
     */
    public <T extends ApiResponse> void postJson(@NonNull String url, ResultCallback<T> cb,
                                                 Class<T> cls,
                                                 Map<String, String> params) {
        // Same threading as getWithParams, but the fields go into an encrypted JSON body instead
        // of the query string.
        new Thread(() -> {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cv", AppInfo.getInstance().getVersion());
            jsonObject.addProperty("cnl", ChannelInfo.getInstance().getChannel());
            jsonObject.addProperty("pkg", AppInfo.getInstance().getPackageName());
            // Unlike the GET path, the body also carries the device id, a timestamp and the
            // advertising id.
            jsonObject.addProperty("did", DeviceInfo.getDeviceId(appContext));
            jsonObject.addProperty("ts", DeviceIds.getTimestamp());
            if (EmulatorCheck.isEmulator()) {
                jsonObject.addProperty("adid", "s1");
                jsonObject.addProperty("mcc", "510");
                jsonObject.addProperty("mnc", "0");
                jsonObject.addProperty("lang", "en");
            } else {
                jsonObject.addProperty("adid", DeviceIds.getAdvertisingId(appContext));
                jsonObject.addProperty("mcc", DeviceInfo.getMcc(appContext));
                jsonObject.addProperty("mnc", DeviceInfo.getMnc(appContext));
                jsonObject.addProperty("lang", DeviceInfo.getLanguage(appContext));
            }

            // JsonObject.addProperty replaces an existing member, so a caller param with the same
            // key as a common field, such as lang, overrides it.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }

            Map<String, String> headers = new HashMap<>();
            // A new random value is made for each request; the same string is sent as the Enciv
            // header and passed to SecureCodec.encrypt as its enciv argument.
            String enciv = RandomStrings.randomString(16);
            headers.put(ResponseHandler.ENCIV_HEADER, enciv);
            headers.put(ResponseHandler.PKG_HEADER, AppInfo.getInstance().getPackageName());

            String jsonStr = jsonObject.toString();
            try {
                // The JSON is logged in plain form before it is encrypted.
                Logger.debug("api post = " + jsonStr);
                String requestPayload = SecureCodec.encrypt(appContext, jsonStr, enciv);
                Response response = client
                        .newPostCall(urlBuilder.build().toString(), headers, requestPayload)
                        .execute();
                ResponseHandler.parseResponse(appContext, url, cb, response, cls);
            } catch (Exception e) {
                e.printStackTrace();
                ResponseHandler.dispatchResult(cb, false, -11, null, null, null);
            }
        }).start();
    }
}
