/*
 * Process-wide singleton that sets up the ad SDKs and owns one ad presenter per app placement.
 * init(Application) stores the Application and, in the app's main process (in every process before
 * Android P), reads the plan config and starts the ad SDKs. init(AppCompatActivity) stores the
 * activity and finishes that setup if it has not run. It then starts AppLovin and Audience Network
 * when the host allows them and builds every presenter. After that, request methods preload ads,
 * load methods wait for an ad with a timeout, and show methods display one, each under a fixed
 * placement tag. Load results for the reward and rewarded interstitial ads are also published
 * through LiveData.
 */
package com.free.iab.vip.sdk;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.VadLifeCycleObserver;
import com.free.iab.vip.ad.adapter.AdLoader2;
import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.lifecycle.ActivityAdLifecycle;
import com.free.iab.vip.ad.presenter.AdPresenter;
import com.free.iab.vip.ad.presenter.AdPresenterConfigurer;
import com.free.iab.vip.ad.presenter.RewardedInterstitialPresenter;
import com.free.iab.vip.ad.presenter.InterstitialPresenter;
import com.free.iab.vip.ad.presenter.NativePresenter;
import com.free.iab.vip.ad.presenter.RewardPresenter;
import com.free.iab.vip.host.AppHolder;
import com.google.android.gms.ads.MobileAds;

import app.stats.events.BugEvents;

import lib.vpn.base.util.Logger;

public class AdManager {

    /**
     * volatile, so the double-checked locking in getInstance does not hand another thread a partly
     * constructed instance.
     */
    private static volatile AdManager instance;
    private Application application;
    private AppCompatActivity activity;
    /**
     * Plan config read by loadConfig. When it is null, createPresenters falls back on AppHolder's
     * configs and getAdLimit on Defaults.
     */
    @Nullable
    private PlanConfig config;

    /**
     * One presenter per placement. All are null until createPresenters runs. The connected,
     * reward, native and tap-refresh presenters can also be created lazily by their request or
     * show methods.
     */
    private AdPresenter connectedPresenter;
    private AdPresenter disconnectedPresenter;
    private AdPresenter testConnectionPresenter;
    private AdPresenter fakeAppOpenPresenter;
    private AdPresenter addTimePresenter;
    private AdPresenter tapRefreshPresenter;
    private NativePresenter nativePresenter;
    private AdPresenter secondNativePresenter;
    private AdPresenter thirdNativePresenter;
    private AdPresenter rewardPresenter;
    private AdPresenter rewardedInterstitialPresenter;

    /**
     * Read only through isEnabled. The load and show paths in this class check isSdkAvailable
     * instead.
     */
    private boolean enabled;
    /**
     * Both are created by initAdSdks. A non-null adLifecycle also shows that SDK setup has run,
     * which init(AppCompatActivity) uses to skip loadConfig.
     */
    private ActivityAdLifecycle adLifecycle;
    private VadLifeCycleObserver lifecycleObserver;

    // reward ad loaded
    private MutableLiveData<Boolean> rewardLoaded = new MutableLiveData<>(Boolean.FALSE);
    // rewarded interstitial ad loaded
    private MutableLiveData<Boolean> rewardedInterstitialLoaded = new MutableLiveData<>(Boolean.FALSE);

    /**
     * Private: the only instance comes from getInstance.
     */
    private AdManager() {
    }

    /**
     * adLifecycle and lifecycleObserver stay null unless the SDK is available. In that case
     * showAppOpenAd returns false and loadAppOpenAd does nothing.
     */
    private void initAdSdks() {
        if (isSdkAvailable()) {
            // Uses the Application stored by init(Application), so that call must come first for
            // the SDK to get a context.
            MobileAds.initialize(getApplication());
            this.adLifecycle = new ActivityAdLifecycle(getApplication());
            this.lifecycleObserver = new VadLifeCycleObserver(getApplication());
            // The observer is attached to the whole process lifecycle, so it sees the app move to
            // the foreground and background rather than following single activities. addObserver
            // has to run on the main thread.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Uses the activity stored by init(AppCompatActivity) as the context, which is why it runs
     * there after that field is set. The listener only logs the SDK configuration.
     */
    private void setupAppLovin() {
        if (!AppHolder.getInstance().isAppLovinEnabled()) {
            return;
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Logger.log("setupAppLovin onSdkInitialized config = " + configuration);
            }
        });
    }

    private void setupAudienceNetwork() {
        if (!AppHolder.getInstance().isAudienceNetworkEnabled()) {
            return;
        }
        // Uses the Application stored by init(Application).
        AudienceNetInitializer.initialize(application);
    }

    /**
     * Every call replaces all presenters with new ones bound to the given activity. Both branches
     * build the same placements: six interstitial presenters that share one interstitial config,
     * three native presenters that share one native config, one rewarded presenter and one
     * rewarded interstitial presenter. Only the source of the configs differs.
     */
    private void createPresenters(@NonNull AppCompatActivity activity) {
        if (config != null) {
            connectedPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);
            disconnectedPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);
            // The cast requires configure to return a NativePresenter; otherwise it throws
            // ClassCastException.
            nativePresenter = (NativePresenter) AdPresenterConfigurer
                    .configure(new NativePresenter(activity), config.getNativeConfig(), false);
            rewardPresenter = AdPresenterConfigurer.configure(
                new RewardPresenter(activity),
                config.getRewardConfig(), true);
            // native ads
            secondNativePresenter = AdPresenterConfigurer
                    .configure(new NativePresenter(activity), config.getNativeConfig(), false);
            thirdNativePresenter = AdPresenterConfigurer
                    .configure(new NativePresenter(activity), config.getNativeConfig(), false);

            // 测试连接
            testConnectionPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);

            // 虚假的开屏广告
            fakeAppOpenPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);

            // 追加时间
            addTimePresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);

            rewardedInterstitialPresenter = AdPresenterConfigurer.configure(
                    new RewardedInterstitialPresenter(activity),
                    config.getRewardedInterstitialConfig(), true);

            // 尝试刷新插页式广告
            tapRefreshPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), config.getInterstitialConfig(), true);
        } else {
            // Without a plan config, every presenter takes its config from AppHolder.
            connectedPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);
            disconnectedPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);
            nativePresenter = (NativePresenter) AdPresenterConfigurer
                    .configure(new NativePresenter(activity), AppHolder.getInstance().getNativeConfig(), false);
            rewardPresenter = AdPresenterConfigurer.configure(
                new RewardPresenter(activity),
                AppHolder.getInstance().getRewardConfig(), true);
            // native ads
            secondNativePresenter = AdPresenterConfigurer
                    .configure(new NativePresenter(activity), AppHolder.getInstance().getNativeConfig(), false);
            thirdNativePresenter = AdPresenterConfigurer
                    .configure(new NativePresenter(activity), AppHolder.getInstance().getNativeConfig(), false);

            // 测试连接
            testConnectionPresenter = AdPresenterConfigurer
                .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);

            // 虚假的开屏广告
            fakeAppOpenPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);

            // 追加时间
            addTimePresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);

            rewardedInterstitialPresenter = AdPresenterConfigurer.configure(
                    new RewardedInterstitialPresenter(activity),
                    AppHolder.getInstance().getRewardedInterstitialConfig(), true);

            // 尝试刷新插页式广告
            tapRefreshPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);
        }
    }

    /**
     * Double-checked locking: the synchronized block is entered only while instance is still null.
     * The second check stops two threads that both saw null from each building an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from init(Application), and from init(AppCompatActivity) when ads came on after the
     * Application started. The plan config stored here may be null.
     */
    private void loadConfig() {
        // May store null; initAdSdks runs whether or not a plan config exists.
        this.config = AppHolder.getInstance().getPlanConfig();
        initAdSdks();
    }

    private void loadConnectedAdIfReady() {
        if (isSdkAvailable()) {
            // Without an activity no presenter can be built, so the error is tracked and nothing
            // loads.
            if (getActivity() == null) {
                BugEvents.trackError(1001);
                return;
            }
            if (connectedPresenter == null) {
                // Built lazily from AppHolder's interstitial config when createPresenters has not
                // run.
                connectedPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(getActivity()), AppHolder.getInstance().getInterstitialConfig(), true);
            }
            connectedPresenter.loadWraps(null);
        }
    }

    /**
     * rewardedInterstitialPresenter is created only by createPresenters, so init(AppCompatActivity) must have
     * run with the SDK available.
     */
    public void requestRewardedInterstitialAd(AdLoader2.LoadCallback callback) {
        // Unlike requestRewardAd, nothing is created here when the presenter is null, so the call
        // does nothing in that case.
        if (isSdkAvailable() && rewardedInterstitialPresenter != null) {
            rewardedInterstitialPresenter.loadWraps(new AdLoader2.LoadCallback() {
                @Override
                public void onResult(AdUnit adUnit, boolean loaded) {
                    // LiveData.setValue must be called on the main thread, so the load result has
                    // to arrive there.
                    rewardedInterstitialLoaded.setValue(loaded);
                    if (callback != null) {
                        callback.onResult(adUnit, loaded);
                    }
                }
            });
        }
    }

    public void requestTestConnectionAd() {
        if (isSdkAvailable() && testConnectionPresenter != null) {
            testConnectionPresenter.loadWraps(null);
        }
    }

    public void requestRewardAd(AdLoader2.LoadCallback callback) {
        if (isSdkAvailable()) {
            if (getActivity() == null) {
                BugEvents.trackError(1001);
                return;
            }
            // Created lazily from AppHolder's reward config, not from the plan config, when
            // createPresenters has not run.
            if (rewardPresenter == null) {
                rewardPresenter = AdPresenterConfigurer.configure(
                    new RewardPresenter(getActivity()),
                    AppHolder.getInstance().getRewardConfig(), true);
            }
            rewardPresenter.loadWraps(new AdLoader2.LoadCallback() {
                @Override
                public void onResult(AdUnit adUnit, boolean loaded) {
                    // The flag is updated before the caller's callback runs, so observers already
                    // hold the new value when the callback is invoked.
                    rewardLoaded.setValue(loaded);
                    if (callback != null) {
                        callback.onResult(adUnit, loaded);
                    }
                }
            });
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        if (AppHolder.getInstance() == null) {
            BugEvents.trackError(1);
        }
        // The activity is stored in every case, but everything below is skipped while the host has
        // ads off.
        if (isSdkAvailable()) {
            // Ads are off while the VPN is not running, as at Application start: the plan config
            // and the SDK setup of init(Application) follow on the first home screen with ads on.
            if (adLifecycle == null) {
                loadConfig();
            }
            this.setupAudienceNetwork();
            this.setupAppLovin();
            // Runs on every init call, so each new activity gets fresh presenters and the previous
            // ones are dropped.
            this.createPresenters(activity);
        }
    }

    /**
     * Returns false until initAdSdks has created adLifecycle.
     */
    public boolean showAppOpenAd() {
        if (this.adLifecycle != null) {
            return adLifecycle.showAppOpenAd();
        } else {
            return false;
        }
    }

    // 加时也是一个插页式广告
    public void showAddTimeAd() {
        // No callback is passed, so the show result is not reported to any caller.
        if (addTimePresenter != null) {
            addTimePresenter.showAd(null, "add_time");
        }
    }

    /**
     * With no presenter the callback gets false at once. The timeout is passed through unchanged.
     */
    public void loadAddTimeAd(AdShowCallback callback, int timeout) {
        if (addTimePresenter != null) {
            addTimePresenter.loadAd(callback, timeout, "add_time");
        } else {
            notifyCallback(callback, false);
        }
    }

    /**
     * Skips a null callback. The load and show methods use it when their presenter is null.
     */
    protected final void notifyCallback(AdShowCallback callback, boolean shown) {
        if (callback != null) {
            callback.onShowResult(shown);
        }
    }

    /**
     * The show methods do nothing when their presenter is null, while the load methods report
     * false to their callback in that case.
     */
    public void showConnectedAd() {
        if (connectedPresenter != null) {
            connectedPresenter.showAd(null, "connected");
        }
    }

    public void loadConnectedAd(AdShowCallback callback, int timeout) {
        if (connectedPresenter != null) {
            connectedPresenter.loadAd(callback, timeout, "connected");
        } else {
            notifyCallback(callback, false);
        }
    }

    public void showDisconnectedAd() {
        if (disconnectedPresenter != null) {
            disconnectedPresenter.showAd(null, "disconnected");
        }
    }

    public void loadDisconnectedAd(AdShowCallback callback, int timeout) {
        if (disconnectedPresenter != null) {
            disconnectedPresenter.loadAd(callback, timeout, "disconnected");
        } else {
            notifyCallback(callback, false);
        }
    }

    public void showFakeAppOpenAd() {
        if (fakeAppOpenPresenter != null) {
            fakeAppOpenPresenter.showAd(null, "fake_app_open");
        }
    }

    public void loadFakeAppOpenAd(AdShowCallback callback, int timeout) {
        if (fakeAppOpenPresenter != null) {
            fakeAppOpenPresenter.loadAd(callback, timeout, "fake_app_open");
        } else {
            notifyCallback(callback, false);
        }
    }

    public void refreshAdConfig() {
        if (isSdkAvailable()) {
            // The stored config field is not re-read here; it changes only when loadConfig runs.
            AppHolder.getInstance().refresh();
        }
    }

    /**
     * The rewarded interstitial placement uses rewardedInterstitialPresenter, which is built from the rewarded
     * interstitial config.
     */
    public void loadRewardedInterstitialAd(AdShowCallback callback, int timeout) {
        if (rewardedInterstitialPresenter != null) {
            rewardedInterstitialPresenter.loadAd(callback, timeout, "rewarded_i");
        } else {
            notifyCallback(callback, false);
        }
    }

    /**
     * Creates the presenter lazily for the given activity with AppHolder's interstitial config; an
     * existing presenter keeps the activity it was built with. No isSdkAvailable check is made
     * here.
     */
    public void showTapRefreshAd(AppCompatActivity activity) {
        if (tapRefreshPresenter == null) {
            tapRefreshPresenter = AdPresenterConfigurer
                    .configure(new InterstitialPresenter(activity), AppHolder.getInstance().getInterstitialConfig(), true);
        }
        tapRefreshPresenter.showAd(null, "tap_refresh");
    }

    public void showTestConnectionAd() {
        if (testConnectionPresenter != null) {
            testConnectionPresenter.showAd(null, "test_connection");
        }
    }

    public void loadTestConnectionAd(AdShowCallback callback, int timeout) {
        if (testConnectionPresenter != null) {
            testConnectionPresenter.loadAd(callback, timeout, "test_connection");
        } else {
            notifyCallback(callback, false);
        }
    }

    public void showUnblockServerAd(AdShowCallback callback) {
        // The unblock-server placement shares rewardPresenter, the same presenter that
        // requestRewardAd loads.
        if (rewardPresenter != null) {
            rewardPresenter.showAd(callback, "unblock_server");
        } else {
            notifyCallback(callback, false);
        }
    }

    public void loadUnblockServerAd(AdShowCallback callback, int timeout) {
        if (rewardPresenter != null) {
            rewardPresenter.loadAd(callback, timeout, "unblock_server");
        } else {
            notifyCallback(callback, false);
        }
    }

    @Nullable
    public AdConfig getCurrentAdConfig() {
        // Prefers the ad config inside the host's current plan config, read fresh here rather than
        // from the stored field. AppHolder's own ad config is the fallback, and it may be null.
        PlanConfig config = AppHolder.getInstance().getPlanConfig();
        if (config != null) {
            AdConfig adConfig = config.getAdConfig();
            if (adConfig != null) {
                return adConfig;
            }
        }
        return AppHolder.getInstance().getAdConfig();
    }

    public ActivityAdLifecycle getAdLifecycle() {
        return this.adLifecycle;
    }

    public Application getApplication() {
        return application;
    }

    public int getAdLimit() {
        // Example: with no plan config loaded, the limit is Defaults.DEFAULT_AD_LIMIT, which is
        // 20.
        return config != null ? config.getAdLimit() : Defaults.DEFAULT_AD_LIMIT;
    }

    public NativePresenter getNativePresenter() {
        return nativePresenter;
    }

    public AdPresenter getThirdNativePresenter() {
        return thirdNativePresenter;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public AdPresenter getSecondNativePresenter() {
        return secondNativePresenter;
    }

    @NonNull
    public LiveData<Boolean> getRewardedInterstitialLoaded()
    {
        return rewardedInterstitialLoaded;
    }

    @NonNull
    public LiveData<Boolean> getRewardLoaded()
    {
        return rewardLoaded;
    }

    public void init(@NonNull Application application) {
        this.application = application;
        // Application.getProcessName exists from Android P on. There, config and SDK setup run
        // only in the process whose name equals the package name, which is the app's main process.
        // Earlier versions cannot tell processes apart, so every process loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getApplication().getPackageName();
            if (packageName.equals(processName)) {
                loadConfig();
            }
        } else {
            loadConfig();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSdkAvailable()
    {
        // Comes from the host's ad flag, not from the enabled field.
        return AppHolder.getInstance().isAdEnabled();
    }

    public boolean isRewardReady() {
        if (rewardPresenter != null) {
            return rewardPresenter.isAnyWrapReady();
        } else {
            return false;
        }
    }

    public boolean isRewardedInterstitialReady() {
        if (rewardedInterstitialPresenter != null) {
            return rewardedInterstitialPresenter.isAnyWrapReady();
        } else {
            return false;
        }
    }

    public void requestAddTimeAd() {
        if (isSdkAvailable() && addTimePresenter != null) {
            addTimePresenter.loadWraps(null);
        }
    }

    public void loadAppOpenAd() {
        if (adLifecycle != null) {
            // Does nothing until initAdSdks has created adLifecycle. No callback is passed.
            this.adLifecycle.loadAppOpenAd(application.getApplicationContext(), null);
        }
    }

    public void requestDisconnectedAd() {
        if (isSdkAvailable() && disconnectedPresenter != null) {
            disconnectedPresenter.loadWraps(null);
        }
    }

    public void requestFakeAppOpenAd() {
        if (isSdkAvailable() && fakeAppOpenPresenter != null) {
            fakeAppOpenPresenter.loadWraps(null);
        }
    }

    public void requestConnectedAd() {
        loadConnectedAdIfReady();
    }

    public void requestNativeAd(AdLoader2.LoadCallback callback) {
        if (isSdkAvailable()) {
            if (getActivity() == null) {
                // Unlike requestRewardAd, a missing activity returns silently without tracking an
                // error.
                return;
            }
            // Created lazily from AppHolder's native config when createPresenters has not run.
            if (nativePresenter == null) {
                nativePresenter = (NativePresenter) AdPresenterConfigurer
                        .configure(new NativePresenter(getActivity()), AppHolder.getInstance().getNativeConfig(), false);
            }
            nativePresenter.loadWraps(callback);
        }
    }

    /**
     * The add-time popup offers a rewarded ad, so it may show only while one is ready.
     */
    public boolean canShowAddTimeDialog() {
        return isRewardReady();
    }

    /**
     * Drops the loaded state of the reward ad and loads a fresh one.
     */
    public void resetRewardAd() {
        // Observers see false first. rewardLoaded becomes true again only when the new load
        // reports success.
        rewardLoaded.setValue(Boolean.FALSE);
        requestRewardAd(null);
    }

    /**
     * Takes the host's VIP state: ads stay enabled only for non-VIP users.
     */
    public void refreshVipStatus() {
        setEnabled(!AppHolder.getInstance().isVip());
    }
}
