/*
 * Drives every ad form through AdManager and its presenters, with a Host subclass of
 * AppConfigProvider standing in for the app's configuration. start() repeats the app's startup
 * order: AdManager is initialised with the Application while ads are off and no plan is stored,
 * then the plan and the VPN flag are set, and AdManager is initialised again with the activity
 * between its create and start. Results reach the tests in two ways. Recorder appends each
 * callback name to log in the order of arrival, and Host.trackEvent appends one formatted line per
 * analytics event to events. Delays and timeouts are played with ShadowLooper idling on the main
 * looper.
 */
package com.free.iab.vip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.presenter.AdPresenterConfigurer;
import com.free.iab.vip.ad.presenter.AdWaterfall;
import com.free.iab.vip.ad.presenter.BannerPresenter;
import com.free.iab.vip.ad.presenter.NativePresenter;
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
 * stand-ins answering. The host is the app's AppConfigProvider; as on a fresh install, the VPN is
 * off (ads off) and no cloud plan config is stored when the Application starts, and the home screen
 * opens while connected, with the plan config given by each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class AdManagerTest {
    /**
     * Parses the plan and ad JSON into the app's own config classes, so the tests write configs in
     * the same form the cloud sends.
     */
    private final Gson gson = new Gson();
    /**
     * Shared by every Recorder and by the callbacks of the test itself, so assertions can check
     * the order of results across several loads.
     */
    private final List<String> log = new ArrayList<>();
    private Host host;
    private AppCompatActivity activity;

    /**
     * isAdEnabled follows vpnRuns, so ads stay off until start() turns it on. getPlanConfig
     * returns whatever plan the test set, which is null before start() parses one.
     */
    static class Host extends AppConfigProvider {
        PlanConfig plan;
        boolean vpnRuns;
        final List<String> events = new ArrayList<>();

        Host(Application application) {
            super(application);
        }

        @Override
        public boolean isAdEnabled() {
            return vpnRuns;
        }

        @Override
        public PlanConfig getPlanConfig() {
            return plan;
        }

        @Override
        public void trackEvent(String event, Map<String, Object> params) {
            // Joins event, placement, unit and status with single spaces, and a missing key prints
            // as "null". For example, an event with no placement, unit " " and status 1 gives
            // "ad_load_result null   1", with three spaces before the 1.
            events.add(event + " " + params.get("placement") + " " + params.get("unit") + " " + params.get("status"));
        }
    }

    /** A consumer with the names the app's callbacks override. */
    class Recorder extends AdShowCallback {
        /**
         * Every override calls super first and then logs. A test that expects "result true",
         * "shown", "closed" is checking both that the callbacks fire and the order in which they
         * fire.
         */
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
        // AdManager and the preference classes are process-wide singletons, so each test hands
        // them to ApiTestSupport.reset before it builds its own Host.
        ApiTestSupport.reset(AdManager.class, AdLoaderRegistry.class, UserPrefs.class, PrefsWrapper.class,
                AppSettings.class);
    }

    /** A one-unit list; the unit is of the proxied kind, as the host's proxy_self is on by default. */
    private static String units(String id) {
        // Builds an ad-unit list of weight 1 with needProxy true. Passing " " gives a blank unit
        // id, which the tests use as a unit that fails to load.
        return "{\"adUnits\":[{\"unitId\":\"" + id + "\",\"weight\":1,\"enable\":true,\"needProxy\":true}]}";
    }

    /** As MyApplication, then AppInitializer in the onCreate of a home screen opened while connected. */
    private void start(String planJson) {
        Application app = RuntimeEnvironment.getApplication();
        host = new Host(app);
        // The Host must be registered before AdManager.init, which reads the app configuration
        // through AppHolder.
        AppHolder.setInstance(host);
        AdManager.getInstance().init(app);
        // The plan and vpnRuns are set only after the Application-time init, so that init sees a
        // fresh install: ads off and no plan.
        host.plan = gson.fromJson(planJson, PlanConfig.class);
        host.vpnRuns = true;
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = screen.get();
        // Called between create() and start(), where the home screen's onCreate would call it.
        // This second init is what makes the presenters the tests use.
        AdManager.getInstance().init(activity);
        screen.start().resume().visible();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bannerIsShownInTheHomeContainer() {
        start("{}");
        AdConfig banner = gson.fromJson("{\"name\":\"banner\",\"admobPrimary\":" + units("b1") + "}", AdConfig.class);
        BannerPresenter presenter = new BannerPresenter(activity);
        // Applies the banner config without going through AdManager. loadWraps(null) then loads
        // its one unit, and idle() lets the load finish.
        presenter = (BannerPresenter) AdPresenterConfigurer.configure(presenter, banner, false);
        presenter.loadWraps(null);
        idle();

        FrameLayout container = new FrameLayout(activity);
        assertTrue(presenter.showBanner(container, activity, null, "banner"));
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void appOpenLoadTellsTheCallerWhetherTheAdBecameReady() {
        start("{\"appOpenAd\":{\"name\":\"app_open\",\"admobPrimary\":{\"adUnits\":["
                + "{\"unitId\":\"o2\",\"weight\":1,\"enable\":true,\"needProxy\":true},"
                + "{\"unitId\":\" \",\"weight\":2,\"enable\":true,\"needProxy\":true}]}}}");
        // The callback fires once per unit of the waterfall. The blank unit's id " " plus the
        // separator gives the entry "  false".
        AdManager.getInstance().getAdLifecycle().loadAppOpenAd(activity, (unit, ready) -> log.add(unit.getUnitId() + " " + ready));
        idle();

        assertEquals(List.of("o2 true", "  false"), log);
    }

    @Test
    public void houseAdShownAgainMovesToTheNewContainer() {
        start("{\"nativeAd\":{\"custom\":[{\"unitId\":\"h2\",\"weight\":1,\"enable\":true,\"title\":\"Try our app\","
                + "\"img\":\"\",\"action\":{\"type\":3}}]}}");
        NativePresenter first = AdManager.getInstance().getNativePresenter();
        // Both presenters get the same single house ad. When the second one shows it, the view
        // moves out of container one, so the child counts end up 0 and 1.
        NativePresenter second = (NativePresenter) AdManager.getInstance().getSecondNativePresenter();
        first.loadWraps(null);
        second.loadWraps(null);
        idle();
        FrameLayout one = new FrameLayout(activity), two = new FrameLayout(activity);

        assertTrue(first.showNativeAd(one, null));
        assertTrue(second.showNativeAd(two, null));
        assertEquals(List.of(0, 1), List.of(one.getChildCount(), two.getChildCount()));
    }

    @Test
    public void connectedInterstitialIsShown() {
        start("{\"connectedAd\":{\"admobPrimary\":" + units("i1") + "}}");
        // The 10 s timeout is longer than the load takes under idle(), so the show result is true.
        AdManager.getInstance().loadConnectedAd(new Recorder(), 10 * 1000);
        idle();

        assertTrue(log.contains("result true"));
    }

    @Test
    public void unblockRewardReachesTheRewardHook() {
        start("{\"unblockAd\":{\"admobPrimary\":" + units("r1") + "}}");
        // Preloads the reward ad without showing it. isRewardReady confirms the load finished
        // before showUnblockServerAd shows it.
        AdManager.getInstance().requestRewardAd(null);
        idle();
        assertTrue(AdManager.getInstance().isRewardReady());

        AdManager.getInstance().showUnblockServerAd(new Recorder());
        idle();

        assertTrue(log.contains("reward"));
    }

    @Test
    public void appOpenAdIsShownWhenTheAppReturnsToTheForeground() {
        start("{\"appOpenAd\":{\"name\":\"app_open\",\"admobPrimary\":" + units("o1") + "}}");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The first ON_START stands for the process coming up. It is not a return from the
        // background, so no ad_shown event for app_open may appear yet.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
        assertTrue(host.events.stream().noneMatch(e -> e.startsWith("ad_shown app_open")));

        // A stop and a start again play the return to the foreground that shows the app-open ad.
        // The event has no status, so it ends in "null".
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
        // Records whether the dialog managed to put a native ad into its template.
        dialog.setResultCallback(shown -> log.add("dialog ad " + shown));
        dialog.showConfirmDialog("Disconnect?", 0, 0, 0, null, true);
        idle();

        assertEquals(List.of("dialog ad true"), log);
        assertEquals(View.VISIBLE, ((View) ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_template)).getVisibility());
    }

    @Test
    public void clicksUpToTheAdLimitStopTheNextShow() {
        // adLimit 1 with one recorded click on f1 reaches the limit. The second load therefore
        // reports "result false" once its 1 s timeout passes in the 2 s of device time.
        start("{\"adLimit\":1,\"connectedAd\":{\"admobPrimary\":" + units("f1") + "}}");
        AdManager.getInstance().loadConnectedAd(new Recorder(), 1000);
        idle();
        AdFrequencyLimiter.recordClick("f1");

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
    public void houseAdOfTheNativeConfigIsShownInTheDialog() {
        start("{\"nativeAd\":{\"custom\":[{\"unitId\":\"h1\",\"weight\":1,\"enable\":true,\"title\":\"Try our app\","
                + "\"img\":\"\",\"action\":{\"type\":3}}]}}");
        // The plan has only the custom unit, so the dialog's native slot is filled by the house
        // ad, whose title the assertion reads.
        new DialogPresenter(activity).showConfirmDialog("Disconnect?", 0, 0, 0, null, true);
        idle();

        assertEquals("Try our app", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void showWithNoAdReadyTellsTheCaller() {
        start("{\"unblockAd\":{\"admobPrimary\":" + units("r2") + "}}");
        // Nothing was requested before showing, so the only callback is an immediate "result
        // false" and no idle is needed.
        AdManager.getInstance().showUnblockServerAd(new Recorder());

        assertEquals(List.of("result false"), log);
    }

    @Test
    public void adRequestsBeforeTheHomeScreenSetUpAdsDoNothing() {
        // The VPN comes on after the Application started; no home screen has made the presenters.
        host = new Host(RuntimeEnvironment.getApplication());
        AppHolder.setInstance(host);
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        host.vpnRuns = true;

        AdManager.getInstance().requestRewardedInterstitialAd(null);
        AdManager.getInstance().requestFakeAppOpenAd();
        AdManager.getInstance().requestAddTimeAd();
        AdManager.getInstance().requestDisconnectedAd();
        AdManager.getInstance().requestTestConnectionAd();
        assertFalse(AdManager.getInstance().isRewardedInterstitialReady());
    }

    @Test
    public void earlierLoadsTimeoutDoesNotEndTheNextLoad() {
        // The house ad is kept back for the last chance at each load's own timeout.
        start("{\"adLimit\":1,\"connectedAd\":{\"admobPrimary\":" + units("t1") + ",\"custom\":[{\"unitId\":\"t2\","
                + "\"weight\":1,\"enable\":true,\"title\":\"Try our app\",\"img\":\"\",\"action\":{\"type\":3}}]}}");
        AdManager.getInstance().loadConnectedAd(new Recorder(), 1000);
        idle();
        // This click puts unit t1 at the limit of 1, so for the next load only the custom unit t2
        // is left.
        AdFrequencyLimiter.recordClick("t1");

        // After 2 s, still no result shows that the first load's 1 s timer did not end this load.
        // "result false" appears only after its own 5 s timeout, 6 s in all.
        AdManager.getInstance().loadConnectedAd(new Recorder(), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("result true", "shown", "closed"), log);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("result true", "shown", "closed", "result false"), log);
    }

    @Test
    public void loadedAdOverTheLimitIsReportedAsNotShown() {
        start("{\"adLimit\":1,\"connectedAd\":{\"admobPrimary\":" + units("p1") + "}}");
        // Only preloads the ad, so nothing is logged. The later load finds an ad already loaded,
        // but the click on p1 has reached the limit, so it reports "result false" without showing
        // it.
        AdManager.getInstance().requestConnectedAd();
        idle();
        AdFrequencyLimiter.recordClick("p1");

        AdManager.getInstance().loadConnectedAd(new Recorder(), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("result false"), log);
    }

    @Test
    public void appOpenWaterfallTellsItsCallerTheResult() {
        start("{}");
        AdWaterfall waterfall = new AdWaterfall(activity, gson.fromJson("{\"admobPrimary\":" + units("o2") + "}", AdConfig.class));
        waterfall.setActivity(activity);
        // With nothing loaded yet the first call returns false and reports "result false". idle()
        // lets the load finish, so the second call shows the ad.
        assertFalse(waterfall.showAll(new Recorder(), "app_open"));
        idle();
        assertTrue(waterfall.showAll(new Recorder(), "app_open"));
        idle();

        assertEquals(List.of("result false", "result true", "shown"), log);
    }

    @Test
    public void disconnectDialogShowsAgainFromTheSamePresenter() {
        start("{\"nativeAd\":{\"admobPrimary\":" + units("n2") + "}}");
        DialogPresenter dialog = new DialogPresenter(activity);
        dialog.showConfirmDialog("Disconnect?", 0, 0, 0, null, true);
        idle();
        // Dismissing and idling before the second showConfirmDialog checks that one
        // DialogPresenter can open its dialog again after it was closed.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        dialog.showConfirmDialog("Disconnect?", 0, 0, 0, null, true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
