/*
 * Fetches the reload config from the API and stores the raw body together with its enciv. It
 * decodes that cache on demand, with a decrypted preset bundled with the app as the fallback
 * source. refresh throttles calls to one per 20 seconds and starts at ApiConfig.defaultRegion. On
 * each failure fetchFromHosts moves on to the next fallback server. That server list comes from
 * getServerList, which prefers the cached config and falls back to the preset. On success the body
 * and IV are cached, speed-test settings are copied to AppSettings on a background thread, and a
 * ServerGroup event is posted on the default EventBus.
 */
package app.cloud.reload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import lib.vpn.base.util.BackgroundExecutor;
import core.util.DeviceInfo;
import lib.vpn.base.util.Logger;
import app.cloud.model.ReloadResponse;
import app.cloud.model.ServerConfig;
import app.common.ConfigDelegate;
import app.common.ApiConfig;
import com.obsalor.tahiti.bean.ServerGroup;
import app.config.RequestParams;
import app.config.SecureCodec;
import app.net.api.ApiCallback;
import app.net.api.ApiCallbacks;
import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.net.api.UrlBuilder;
import app.settings.AppSettings;
import app.settings.PrefsWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServerManager {
    private static final String TAG = "HiManager";
    /**
     * Created lazily under the class lock in getInstance, and kept for the life of the process.
     */
    private static ServerManager instance = null;
    private Context appContext;
    private PrefsWrapper store;
    /**
     * Start of the 20-second throttle window. The initial 0 lets the first refresh through. It is
     * set when a request starts and set again when a successful response contains nodes.
     */
    private long lastRequestTime = 0L;

    /**
     * 单实例
     */
    private ServerManager(Context context) {
        appContext = context;
        store = PrefsWrapper.getInstance(context);
    }

    /**
     * 获取单例实例。
     *
     * @param context 上下文
     */
    @Nullable
    public static synchronized ServerManager getInstance(Context context) {
        // A null context gives null rather than an instance, so callers have to handle a missing
        // manager.
        if (context == null) return null;
        if (instance == null) {
            // The application context is stored, so the singleton is not tied to the lifetime of
            // the context passed in.
            instance = new ServerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 读取缓存的Config并解密
     */
    @Nullable
    public ReloadResponse loadCachedConfig() {
        // Null comes back here in five cases: the device is restricted, the cached body or IV is
        // empty, decoding yields nothing, or parsing throws.
        if (DeviceInfo.isRestricted(appContext)) return null;
        String json = null;
        String data = getDecodedCache();
        if (TextUtils.isEmpty(data)) return null;
        // The cached body cannot be decoded without the IV saved next to it, so a missing IV
        // counts as no cache.
        String iv = getViCache();
        if (TextUtils.isEmpty(iv)) return null;
        json = SecureCodec.getSecureString(appContext, data, iv);

        if (TextUtils.isEmpty(json)) return null;
        Gson gson = new GsonBuilder().serializeNulls().create();
        ReloadResponse resp = null;
        try {
            resp = gson.fromJson(json, ReloadResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resp;
    }

    /**
     * 获取本地备用 servers
     */
    @Nullable
    public static List<String> getServerList(Context context) {
        // Builds the fallback server list from the first source whose code is 0 and whose server
        // list is non-empty. Example: the cache has code 0 but an empty list, so the local preset
        // is used. If both sources fail the result is null. A non-null result is shuffled in
        // place, and fetchFromHosts later removes entries from that same list.
        List<String> result = null;
        // 缓存 Config
        ReloadResponse resp = getInstance(context).loadCachedConfig();
        if (resp != null && resp.getCode() == 0 && resp.getConfig() != null && resp.getConfig().getServers() != null && resp.getConfig().getServers().size() > 0) {
            result = resp.getConfig().getServers();
        } else {
            // 本地预置 Config
            resp = getInstance(context).loadLocalConfig();
            if (resp != null && resp.getCode() == 0 && resp.getConfig() != null && resp.getConfig().getServers() != null && resp.getConfig().getServers().size() > 0) {
                result = resp.getConfig().getServers();
            }
        }

        // 随机一下顺序
        if (result != null) Collections.shuffle(result);
        return result;
    }

    /**
     * 读取缓存的Config数据
     */
    @Nullable
    private String getDecodedCache() {
        if (store == null) return null;

        // The raw response body is stored under this key. saveDecodedCache writes it and
        // loadCachedConfig decodes it.
        return store.getString("key_core_hi_decoded_str", null);
    }

    /**
     * 读取缓存的Config IV
     */
    private String getViCache() {
        if (store == null) return null;

        return store.getString("key_core_hi_vi_str", null);
    }

    /**
     * 保存Config数据
     */
    private void saveDecodedCache(String configStr) {
        if (store == null) return;

        store.putString("key_core_hi_decoded_str", configStr);
    }

    /**
     * 保存Config IV
     */
    private void saveViCache(String iv) {
        if (store == null) return;

        store.putString("key_core_hi_vi_str", iv);
    }

    /**
     * 解密预置的本地Config。
     */
    @Nullable
    public ReloadResponse loadLocalConfig() {
        if (DeviceInfo.isRestricted(appContext)) return null;
        // The preset is decoded with ConfigDelegate's source as the data and its channel as the
        // IV, the same pairing of data and IV that the cache uses.
        String json = SecureCodec.getSecureString(appContext,
                ConfigDelegate.getSource(), ConfigDelegate.getChannel());
        if (TextUtils.isEmpty(json)) return null;
        Gson gson = new GsonBuilder().serializeNulls().create();
        ReloadResponse resp = null;
        try {
            resp = gson.fromJson(json, ReloadResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resp;
    }


    /**
     * 应用Config中的测速参数。
     */
    private void applyConfigSettings() {
        // 更新部分Config
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This re-reads the cache instead of using the new response. It therefore depends
                // on saveDecodedCache and saveViCache having already run, which the success path
                // does before calling this method.
                ReloadResponse resp = loadCachedConfig();
                if (resp == null) return;
                ServerConfig config = resp.getConfig();
                if (config == null) return;
                // Only these three settings are copied. The update and link values are left in the
                // cached config.
                AppSettings.getInstance().setCoreHiRankDelay(config.getRankDelay());
                AppSettings.getInstance().setCoreHiConnTimeout(config.getTestConnTimeout());
                AppSettings.getInstance().setCoreHiReadTimeout(config.getTestReadTimeout());
            }
        });
    }


    /**
     * 刷新 Core Config
     */
    public void refresh(ApiCallback cb) {
        // 20秒内只能请求一次
        if (System.currentTimeMillis() - lastRequestTime < 20000) {
            // A throttled call is reported to the callback as an empty success, not as an error.
            ApiCallbacks.notifySuccessEmpty(cb);
            return;
        }
        // The timestamp is set before the request starts. Calls made while a request is still
        // running therefore hit the throttle and do not start a second fetch.
        lastRequestTime = System.currentTimeMillis();
        List<String> servers = getServerList(appContext);

        // The default region is tried first, and the shuffled servers are used only after it
        // fails.
        fetchFromHosts(ApiConfig.defaultRegion, servers, cb);
    }

    /**
     * 请求API，失败时依次重试备用 servers。
     */
    private void fetchFromHosts(Pair<String, Integer> host, final List<String> servers, final ApiCallback cb) {
        // A missing host or an empty host name ends the chain with an error, without trying any
        // remaining servers.
        if (host == null || TextUtils.isEmpty(host.first)) {
            Logger.log("fetch fail");
            ApiCallbacks.notifyError(cb);
            return;
        }

        ApiClient client = ApiClient.getInstance(appContext);
        if (client == null) {
            Logger.log("fetch fail");
            ApiCallbacks.notifyError(cb);
            return;
        }

        // headers
        Map<String, String> headers = new HashMap<>();
        // Custom headers are copied into a fresh map, so the shared map in RequestParams is not
        // handed to the client.
        Map<String, String> custom = RequestParams.getHeaders();
        if (custom != null) headers.putAll(custom);

        client.getWithParams(UrlBuilder.buildUrl(host, getReloadPath()), new ResultCallback<ReloadResponse>() {
            @Override
            public void onResult(boolean success, int statusCode, ReloadResponse result, String rawBody, String enciv) {
                // An empty body counts as a failure even when the request succeeded, because there
                // would be nothing to cache.
                if (!success || TextUtils.isEmpty(rawBody)) {
                    // 失败，输出日志
                    if (servers != null && servers.size() > 0) {
                        Logger.log("fetch retry");
                        ApiCallbacks.notifyCancel(cb);
                        // Each failure takes and removes the first remaining server, so the list
                        // shrinks and the recursion ends. Example: with fallbacks [A, B], the
                        // default host fails and A is tried with [B] left. A fails and B is tried
                        // with [] left. When B fails, its status code is reported as the error.
                        String server = servers.get(0);
                        servers.remove(0);
                        fetchFromHosts(ApiClient.hostPair(server), servers, cb);
                    } else {
                        Logger.log("fetch fail");
                        ApiCallbacks.reportApiError(getReloadPath(), statusCode);
                        ApiCallbacks.notifyErrorCode(cb, statusCode);
                    }
                    return;
                }

                // 成功
                if (result != null && result.getNodes() != null) {
                    // Only a response that contains nodes restarts the throttle window. A
                    // successful response without nodes keeps the window from the start of the
                    // request.
                    lastRequestTime = System.currentTimeMillis();
                }

                // 保存config数据
                saveDecodedCache(rawBody);
                // The body is stored as received, together with the enciv from the callback.
                // loadCachedConfig needs both to decode it.
                saveViCache(enciv);

                // 更新测速参数
                applyConfigSettings();

                ServerGroup group = new ServerGroup();
                // The event is posted while the settings task may still be queued, so subscribers
                // can run before AppSettings has been updated.
                EventBus.getDefault().post(group);

                // 回调
                Logger.log("fetch success");
                ApiCallbacks.notifySuccessEmpty(cb);
            }
        }, ReloadResponse.class, headers);
    }

    /**
     * API 路径
     */
    private String getReloadPath() {
        // A relative path that UrlBuilder joins to whichever host is being tried. It is also the
        // label passed to reportApiError.
        return "api/v2/reload";
    }


}
