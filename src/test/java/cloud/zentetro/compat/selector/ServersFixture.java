/*
 * Prepares each test that uses it with freshly reset singletons, a local ApiServer, and a
 * CoreServiceState in LiveData. The default region is pointed at the server's port before VipFlow
 * is initialised, so later API calls go to that server. cacheServers runs a ServerManager refresh
 * and blocks until it succeeds. The server is stopped after the test ends.
 */
package cloud.zentetro.compat.selector;

import android.content.Context;
import android.util.Pair;

import app.cloud.reload.ServerManager;
import app.common.ApiConfig;
import app.core.CoreServiceStateManager;
import app.net.api.ApiClient;
import app.net.api.ApiTestSupport;
import app.net.api.NoOpApiCallback;
import app.net.api.model.ApiResponse;
import app.region.FlagManager;
import app.settings.AppSettings;
import app.settings.PrefsWrapper;
import com.free.iab.vip.VipFlow;
import com.obsalor.tahiti.bean.CoreServiceState;

import org.junit.rules.ExternalResource;

import stubs.apiserver.ApiServer;

/**
 * A test rule: fresh singletons, the stand-in API server, and the core in the stopped state; the
 * server is stopped after the test.
 */
public class ServersFixture extends ExternalResource {
    public ApiServer server;
    private final Context context;

    public ServersFixture(Context context) {
        this.context = context;
    }

    @Override
    protected void before() throws Exception {
        // Clears these singletons so no cached state from an earlier test carries over.
        ApiTestSupport.reset(ServerManager.class, PrefsWrapper.class, AppSettings.class, ApiClient.class,
                FlagManager.class, CoreServiceStateManager.class);
        server = ApiServer.start(0, 0);
        // Every API call made through the default region now goes to the local server on
        // 127.0.0.1.
        ApiConfig.defaultRegion = new Pair<>("127.0.0.1", server.getPort());
        VipFlow.init(context);
        // Sets a fresh state value so that screens observing it start from the same point.
        CoreServiceStateManager.getInstance(context).stateLiveData.setValue(new CoreServiceState());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Fetches the stand-in's region list, as the app does at start. */
    public void cacheServers() {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read.
        boolean[] done = {false};
        ServerManager.getInstance(context).refresh(new NoOpApiCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                done[0] = true;
            }
        });
        // Only onSuccess sets the flag, so a failed refresh leaves this wait unfinished.
        ApiTestSupport.await(() -> done[0]);
    }
}
