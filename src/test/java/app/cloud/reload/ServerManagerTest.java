/*
 * Runs ServerManager.refresh against a local ApiServer under Robolectric and checks what it
 * caches, posts on the EventBus and reports to its callback. Each test first clears the singletons
 * and points ApiConfig.defaultRegion at the server's loopback port. The helper refresh() then
 * waits, idling the main looper, until the callback reports success or error.
 */
package app.cloud.reload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import app.cloud.model.ReloadResponse;
import app.common.ApiConfig;
import app.net.api.ApiCallback;
import app.net.api.ApiClient;
import app.net.api.ApiTestSupport;
import app.settings.AppSettings;
import app.settings.PrefsWrapper;
import cloud.zentetro.common.app.CommonApplication;
import com.obsalor.tahiti.bean.ServerGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ServerManagerTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test so that no cached config, prefs or throttle state carries over
        // from an earlier test.
        ApiTestSupport.reset(ServerManager.class, PrefsWrapper.class, AppSettings.class, ApiClient.class);
        context = RuntimeEnvironment.getApplication();
        // Goes through startServer so that the default region follows the new server's port.
        startServer(ApiServer.start(0, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshStoresConfigAndPostsServerGroup() {
        GroupListener listener = new GroupListener();
        EventBus.getDefault().register(listener);
        Recorder cb = refresh();
        // Unregistered before the asserts, so a failing assertion cannot leave this listener on
        // the default bus for later tests.
        EventBus.getDefault().unregister(listener);

        assertTrue(cb.success);
        // One successful refresh posts exactly one ServerGroup.
        assertEquals(1, listener.groups);
        ReloadResponse cached = ServerManager.getInstance(context).loadCachedConfig();
        assertEquals("DE", cached.getNodes().get(0).getRegionCode());
        assertEquals(server.getProbePort(), cached.getNodes().get(0).getHosts().get(0).getPort());
        assertEquals(Collections.singletonList("127.0.0.1"), ServerManager.getServerList(context));
        // Polled rather than asserted at once, because the stored delay may be written after the
        // callback has fired.
        ApiTestSupport.await(() -> AppSettings.getInstance().getCoreHiRankDelay() == 300);
    }

    @Test
    public void refreshWithin20SecondsSendsNoRequest() {
        refresh();
        // The second call falls inside the throttle window: it still reports success, yet the
        // server has counted only one reload request.
        assertTrue(refresh().success);
        assertEquals(1, server.requestCount("api/v2/reload"));
    }

    @Test
    public void failingHostFallsBackToListedHostsThenErrors() throws Exception {
        refresh(); // caches the fallback list ["127.0.0.1"]
        ApiTestSupport.reset(ServerManager.class); // a new manager is not throttled
        server.stop();

        // With the server down, both the default host and the cached fallback fail; the test
        // expects one onCancel and then onError.
        Recorder cb = refresh();
        assertEquals(1, cb.cancels);
        assertNotNull(cb.error);
    }

    @Test
    public void replyThatFailsToDecryptEndsInError() throws Exception {
        server.stop();
        // The new server is given a different key string, so the client's key cannot decrypt its
        // reply.
        startServer(ApiServer.start(0, 0, "another-key-0000"));

        Recorder cb = refresh();
        // The test expects error code -14 for an undecryptable reply, with nothing written to the
        // cache.
        assertEquals(Integer.valueOf(-14), cb.error);
        assertNull(ServerManager.getInstance(context).loadCachedConfig());
    }

    private void startServer(ApiServer s) {
        server = s;
        ApiConfig.defaultRegion = new Pair<>("127.0.0.1", s.getPort());
    }

    private Recorder refresh() {
        Recorder cb = new Recorder();
        ServerManager.getInstance(context).refresh(cb);
        // Only onError or onSuccess sets done; onCancel alone does not end the wait.
        ApiTestSupport.await(() -> cb.done);
        return cb;
    }

    static class Recorder implements ApiCallback<ReloadResponse> {
        int cancels;
        Integer error;
        boolean success;
        boolean done;

        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onError(int errCode) {
            error = errCode;
            done = true;
        }

        @Override
        public void onSuccess(ReloadResponse data) {
            success = true;
            done = true;
        }
    }

    public static class GroupListener {
        int groups;

        @Subscribe
        public void onGroup(ServerGroup group) {
            groups++;
        }
    }
}
