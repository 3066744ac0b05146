package com.free.iab.vip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.compat.ad.DialogPresenter;
import app.net.api.ApiTestSupport;
import app.settings.AppSettings;
import app.settings.PrefsWrapper;

import cloud.zentetro.common.app.CommonApplication;

import com.free.iab.vip.ad.AdFrequencyLimiter;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.adapter.AdLoaderRegistry;
import com.free.iab.vip.ad.adapter.CustomAdapter;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.ad.custom.activity.CustomInterstitialAdActivity;
import com.free.iab.vip.ad.presenter.AdPresenterConfigurer;
import com.free.iab.vip.ad.presenter.BannerPresenter;
import com.free.iab.vip.data.UserPrefs;
import com.free.iab.vip.host.AppHolder;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mideza.provider.AppConfigProvider;
import com.mideza.vpnspace.zentetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad forms through AdManager and the presenters as the app drives them, with the ad SDK
 * stand-ins answering. The host is the app's AppConfigProvider with the VPN taken as connected
 * (ads on) and the cloud plan config given by each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class AdManagerTest {
    private final Gson gson = new Gson();
    private final List<String> log = new ArrayList<>();
    private Host host;
    private AppCompatActivity activity;

    static class Host extends AppConfigProvider {
        final PlanConfig plan;
        final List<String> events = new ArrayList<>();

        Host(Application application, PlanConfig plan) {
            super(application);
            this.plan = plan;
        }

        @Override
        public boolean isAdEnabled() {
            return true;
        }

        @Override
        public PlanConfig getPreferences() {
            return plan;
        }

        @Override
        public void trackEvent(String event, Map<String, Object> params) {
            events.add(event + " " + params.get("placement") + " " + params.get("unit") + " " + params.get("status"));
        }
    }

    /** A consumer with the names the app's callbacks override. */
    class Recorder extends AdShowCallback {
        @Override
        public void onAdShown(boolean success) {
            super.onAdShown(success);
            log.add("result " + success);
        }

        @Override
        public void onAdShown() {
            super.onAdShown();
            log.add("shown");
        }

        @Override
        public void onAdRewarded() {
            super.onAdRewarded();
            log.add("reward");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            log.add("closed");
        }
    }

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.reset(AdManager.class, AdLoaderRegistry.class, UserPrefs.class, PrefsWrapper.class,
                AppSettings.class);
    }

    /** A one-unit list; the unit is of the proxied kind, as the host's proxy_self is on by default. */
    private static String units(String id) {
        return "{\"adUnits\":[{\"unitId\":\"" + id + "\",\"weight\":1,\"enable\":true,\"needProxy\":true}]}";
    }

    /** As MyApplication, then AppInitializer on the home screen. */
    private void start(String planJson) {
        Application app = RuntimeEnvironment.getApplication();
        host = new Host(app, gson.fromJson(planJson, PlanConfig.class));
        AppHolder.setInstance(host);
        AdManager.getInstance().init(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdManager.getInstance().init(activity);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bannerIsShownInTheHomeContainer() {
        start("{}");
        AdConfig banner = gson.fromJson("{\"name\":\"banner\",\"admobPrimary\":" + units("b1") + "}", AdConfig.class);
        BannerPresenter presenter = new BannerPresenter(activity);
        presenter = (BannerPresenter) AdPresenterConfigurer.configure(presenter, banner, false);
        presenter.loadWraps(null);
        idle();

        FrameLayout container = new FrameLayout(activity);
        assertTrue(presenter.showBanner(container, activity, null, "banner"));
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void connectedInterstitialIsShownThenDismissed() {
        start("{\"connectedAd\":{\"admobPrimary\":" + units("i1") + "}}");
        AdManager.getInstance().loadConnectedAd(new Recorder(), 10 * 1000);
        idle();

        assertEquals(List.of("result true", "shown", "closed"), log);
    }

    @Test
    public void unblockRewardReachesTheRewardHook() {
        start("{\"unblockAd\":{\"admobPrimary\":" + units("r1") + "}}");
        AdManager.getInstance().requestRewardAd(null);
        idle();
        assertTrue(AdManager.getInstance().isRewardReady());

        AdManager.getInstance().showUnblockServerAd(new Recorder());
        idle();

        assertEquals(List.of("result true", "shown", "reward", "closed"), log);
    }

    @Test
    public void appOpenAdIsShownWhenTheAppReturnsToTheForeground() {
        start("{\"appOpenAd\":{\"name\":\"app_open\",\"admobPrimary\":" + units("o1") + "}}");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
        assertTrue(host.events.stream().noneMatch(e -> e.startsWith("ad_shown app_open")));

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        assertTrue(host.events.contains("ad_shown app_open o1 null"));
    }

    @Test
    public void nativeAdIsShownInTheDisconnectDialog() {
        start("{\"nativeAd\":{\"admobPrimary\":" + units("n1") + "}}");
        DialogPresenter dialog = new DialogPresenter(activity);
        dialog.setResultCallback(shown -> log.add("dialog ad " + shown));
        dialog.showConfirmDialog("Disconnect?", 0, 0, 0, null, true);
        idle();

        assertEquals(List.of("dialog ad true"), log);
        assertEquals(View.VISIBLE, ((View) ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_template)).getVisibility());
    }

    @Test
    public void clicksUpToTheAdLimitStopTheNextShow() {
        start("{\"adLimit\":1,\"connectedAd\":{\"admobPrimary\":" + units("f1") + "}}");
        AdManager.getInstance().loadConnectedAd(new Recorder(), 1000);
        idle();
        AdFrequencyLimiter.recordImpression("f1");

        AdManager.getInstance().loadConnectedAd(new Recorder(), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("result true", "shown", "closed", "result false"), log);
    }

    @Test
    public void failedLoadFallsThroughToTheNextNetwork() {
        // A blank AdMob unit id fails to load; the Audience Network unit next in the waterfall
        // serves the ad.
        start("{\"unblockAd\":{\"admobPrimary\":" + units(" ") + ",\"fban\":" + units("fb1") + "}}");
        AdManager.getInstance().loadUnblockServerAd(new Recorder(), 5000);
        idle();

        assertTrue(host.events.contains("ad_load_result null   1"));
        assertEquals(List.of("result true", "shown", "reward", "closed"), log);
    }

    @Test
    public void houseAdFromCustomAdCfgOpensItsScreen() {
        start("{}");
        CustomAdCfg cfg = gson.fromJson("{\"unitId\":\"h1\",\"enable\":true,\"needProxy\":true,\"sid\":\"s1\","
                + "\"title\":\"Try our app\",\"img\":\"\",\"action\":{\"type\":3}}", CustomAdCfg.class);
        CustomAdapter adapter = AdLoaderRegistry.getInstance().getRewardLoader(cfg.getUnitId());
        adapter.loadMain(activity, cfg, null);
        assertTrue(adapter.isMainReady(cfg));

        assertTrue(adapter.showRewarded(activity, cfg, new Recorder(), "connected"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CustomInterstitialAdActivity> screen =
                Robolectric.buildActivity(CustomInterstitialAdActivity.class, intent).setup();
        assertEquals("Try our app", ((TextView) screen.get().findViewById(R.id.title)).getText().toString());
        screen.get().finish();
        screen.pause().stop().destroy();

        assertEquals(List.of("shown", "closed"), log);
    }
}
