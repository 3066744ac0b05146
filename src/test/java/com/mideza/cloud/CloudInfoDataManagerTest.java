/*
 * Checks that CloudInfoDataManager.refresh fetches the cloud config from a local ApiServer, stores
 * it, and reads it back as a CloudInfo. setUp resets the singletons involved, starts the server,
 * and points ApiConfig.defaultRegion and the config path at it. refresh works off the test thread,
 * so the test waits with ApiTestSupport.await until the decoded config is stored before it reads
 * anything.
 */
package com.mideza.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;

import app.cloud.reload.ServerManager;
import app.common.ApiConfig;
import app.config.RequestParams;
import app.net.api.ApiClient;
import app.net.api.ApiTestSupport;
import app.referrer.CloudInfoPrefs;
import app.settings.AppSettings;
import app.settings.PrefsWrapper;
import cloud.zentetro.common.app.CommonApplication;
import com.mideza.cloud.model.CloudInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class CloudInfoDataManagerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // These singletons hold the Application and settings from an earlier test, so they are
        // reset before the region and the config path change.
        ApiTestSupport.reset(CloudInfoDataManager.class, ServerManager.class, PrefsWrapper.class,
                AppSettings.class, ApiClient.class);
        server = ApiServer.start(0, 0);
        // Requests to the default region now go to loopback, on the port the server reports.
        ApiConfig.defaultRegion = new Pair<>("127.0.0.1", server.getPort());
        RequestParams.setConfigPath("api/cloudconfig"); // as MyApplication.initConfig does
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshStoresCloudConfigReadBackAsCloudInfo() {
        Context context = RuntimeEnvironment.getApplication();
        CloudInfoDataManager manager = CloudInfoDataManager.getInstance(context);
        // nothing stored yet, and the bundled copy does not decrypt with the stand-in key
        assertNull(manager.getCloudInfo());

        manager.refresh();
        // Waits for the decoded config string to appear in CloudInfoPrefs, which marks the end of
        // the asynchronous refresh.
        ApiTestSupport.await(() -> CloudInfoPrefs.getCloudInfoDecodedStr(context) != null);

        CloudInfo info = manager.getCloudInfo();
        // These values come from the server's cloudconfig answer, parsed into the CloudInfo
        // getters, the interstitial config and the plans list.
        assertEquals(12, info.getAdLimit());
        assertEquals("connected", info.getInterstitialConfig().getName());
        assertEquals(Arrays.asList("subs_month", "subs_year"), info.getSkuList());
        assertEquals("subs_year", info.getPlans().get(1).sku);
        // The stored answer also updates the app-wide proxy setting, so both the parsed flag and
        // AppSettings read false.
        assertFalse(info.isProxySelf());
        assertFalse(AppSettings.getInstance().isProxySelf());
    }
}
