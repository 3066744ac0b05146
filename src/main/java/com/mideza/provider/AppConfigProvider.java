/*
 * Implements AppHost by handing the billing and ad layers their objects and settings. Billing
 * objects are built on each call around one shared BillingHelper: getBillingRepository draws on
 * getBillingState, getPaymentInfo and getBillingLifecycle. Ad configs come from hard-coded unit
 * lists, with a second id set that applies only when isAdTestEnabled is true. isAdTestEnabled
 * returns false, so getPlanConfig hands back cloud info. VIP and ad enablement follow whether the
 * core service is running, and cancellation follows foreground state.
 */
package com.mideza.provider;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.callback.Cancellable;
import app.common.VipFlag;
import app.lib.base.util.ForegroundState;
import app.settings.AppSettings;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.compat.selector.VPNServerSelectorActivityV5;

import com.mideza.analytics.EventTracker;
import com.mideza.cloud.CloudInfoDataManager;
import com.mideza.config.AppConstants;
import com.mideza.reward.AdLoadingHelper;

import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.AdUnits;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.BillingConfig;
import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.data.BillingRepository;
import com.free.iab.vip.billing.data.local.BillingDataSource;
import com.free.iab.vip.billing.data.local.BillingState;
import com.free.iab.vip.billing.data.remote.BillingNetworkSource;
import com.free.iab.vip.billing.data.network.firebase.FirebaseServerFunctions;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctions;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctionsImpl;
import com.free.iab.vip.host.AppHost;
import com.free.iab.vip.plan.PlanItem;
import com.free.iab.vip.sdk.PlanConfig;

import com.obsalor.tahiti.bean.CoreServiceState;

import app.core.CoreServiceStateManager;
import engine.core.client.state.StateMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AppHost that supplies billing objects, ad configs and plan config, built from fixed values
 * or from cloud info.
 */
public class AppConfigProvider implements AppHost, Cancellable {

    /**
     * getBillingState and getPaymentInfo both wrap this one helper across calls.
     */
    private final BillingHelper billing = new BillingHelper();
    /**
     * Used as the context for service-state, cloud-info, billing and purchase lookups.
     */
    private Application application;

    public AppConfigProvider(@NonNull Application application) {
        this.application = application;
    }

    /**
     * Each call builds one new unit. In the connected and unblock configs, callers give the
     * primary unit weight 10 and each secondary unit weight 1.
     */
    private AdUnit createAdUnit(boolean enable, int weight, String unitId, String adTag, boolean needProxy) {
        AdUnit unit = new AdUnit();
        unit.setUnitId(unitId);
        unit.setWeight(weight);
        unit.setEnable(enable);
        unit.setNeedProxy(needProxy);
        return unit;
    }

    /**
     * Appends to the existing list, creating it when null, and returns the same AdUnits object;
     * for example, three calls on a fresh AdUnits give a list of three units.
     */
    private AdUnits addAdUnit(AdUnits units, AdUnit unit) {
        ArrayList<AdUnit> adUnits = units.getAdUnits();
        if (adUnits == null) {
            adUnits = new ArrayList<>();
        }
        adUnits.add(unit);
        units.setAdUnits(adUnits);
        return units;
    }

    /**
     * Wraps a single new unit in a new one-element AdUnits.
     */
    private AdUnits createAdUnits(boolean enable, int weight, String unitId, String adTag, boolean needProxy) {
        ArrayList<AdUnit> items = new ArrayList<>();
        AdUnit unit = createAdUnit(enable, weight, unitId, adTag, needProxy);
        items.add(unit);
        AdUnits units = new AdUnits();
        units.setAdUnits(items);
        return units;
    }

    /**
     * The same two SKUs as the plans in getSubscriptionProducts, in the same order.
     */
    private List<String> getSubscriptionSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add("subs_month");
        skus.add("subs_year");
        return skus;
    }

    /**
     * Fixed display text for two plans; only the yearly plan sets monthlyPrice and discount.
     */
    private List<PlanItem> getSubscriptionProducts() {
        ArrayList<PlanItem> products = new ArrayList<>();
        PlanItem plan = new PlanItem();
        plan.sku = "subs_month";
        plan.period = "1 Month";
        plan.price = "USD 9.99";
        plan.title = "VIP Monthly";

        products.add(plan);
        plan = new PlanItem();
        plan.sku = "subs_year";
        plan.period = "1 Year";
        plan.price = "USD 27.99";
        plan.monthlyPrice = "USD 2.34/M";
        plan.discount = "Save 76%";
        plan.title = "VIP Yearly";

        products.add(plan);
        return products;
    }

    private boolean isVip2() {
        // A null current state counts as not running, so the result is false until a state is
        // present.
        CoreServiceState state = (CoreServiceState) CoreServiceStateManager.getInstance(application).getState().getValue();
        return state != null && StateMapper.isRunning(state.getState());
    }

    @Override
    public boolean isVip() {
        // A running core service counts as VIP, and each call that finds it running also asks
        // AdLoadingHelper for an app-open ad with loading.
        if (isVip2()) {
            AdLoadingHelper.requestFakeAppOpenAdWithLoading();
            return true;
        }
        return false;
    }

    @Override
    public BillingDataSource getPurchaseState() {
        return BillingDataSource.create(application);
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getChannel() {
        return AppConstants.CHANNEL;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Availability here means only that the channel constant is non-empty; no network is
        // checked.
        return !TextUtils.isEmpty(getChannel());
    }

    @Override
    public BillingState getBillingState() {
        return BillingState.create(billing, getPurchaseState());
    }

    @Override
    public boolean isReady() {
        // True exactly when isCancelled is false, which means when the app is not in the
        // foreground.
        return !isCancelled();
    }

    @Override
    public void requestServers() {
        // Starts the server selector from the application context with the refresh action string.
        VPNServerSelectorActivityV5.startFromContext(CommonApplication.getAppContext(), ":action_refresh_s");
    }

    @Override
    public PlanConfig getPlanConfig() {
        // In test mode the config is assembled locally from the ad and plan getters; otherwise the
        // cloud info from CloudInfoDataManager is returned.
        if (isAdTestEnabled()) {
            PlanConfig config = new PlanConfig();
            // Each slot takes the config from the getter on its line. The config's tag names the
            // slot; for example, getInterstitialConfig yields tag "connected".
            config.setConnectedAd(getInterstitialConfig());
            config.setNativeAd(getNativeConfig());
            config.setUnblockAd(getRewardConfig());
            config.setAppOpenAd(getAdConfig());
            config.setRewardAd(getRewardedInterstitialConfig());
            config.setSubscriptionSkus(getSubscriptionSkus());
            config.setSubscriptionProducts(getSubscriptionProducts());
            config.setBannerAd(getDefaultAdConfig());
            return config;
        }
        return CloudInfoDataManager.getInstance(application.getApplicationContext()).getCloudInfo();
    }

    @Override
    public ServerFunctions getFirebaseConfig() {
        // Debug billing uses the Firebase-backed functions and other builds use
        // ServerFunctionsImpl; both come from getInstance.
        if (BillingConfig.DEBUG) {
            return FirebaseServerFunctions.getInstance();
        }
        return ServerFunctionsImpl.getInstance();
    }

    @Override
    public BillingRepository getBillingRepository() {
        // Each call builds a new repository from new state and payment sources plus
        // BillingClientLifecycle.getInstance.
        return BillingRepository.create(getBillingState(), getPaymentInfo(), getBillingLifecycle());
    }

    @Override
    public void trackEvent(String event, Map<String, Object> params) {
        EventTracker.logEventWithParams(event, params);
    }

    @Override
    public AdConfig getAdConfig() {
        AdConfig config = new AdConfig();
        String adTag = "app_open";
        config.setName(adTag);
        config.setType(4);
        // The normal units are set first and replaced as a whole in test mode, so this config
        // never mixes the two id sets.
        AdUnits units = createAdUnits(true, 2, "ca-app-pub-0000000000000000/0000000001", config.getName(), false);
        config.setAdmobPrimary(units);
        if (isAdTestEnabled()) {
            units = createAdUnits(true, 2, "ca-app-pub-3940256099942544/3419835294", config.getName(), false);
            config.setAdmobPrimary(units);
        }
        return config;
    }

    @Override
    public boolean isCancelled() {
        // True while ForegroundState reports the app in the foreground.
        return ForegroundState.isForeground();
    }

    @Override
    public AdConfig getRewardedInterstitialConfig() {
        AdConfig config = new AdConfig();
        String adTag = "rewarded_i";
        config.setName(adTag);
        config.setType(5);
        // This single unit sets needProxy true, unlike the app-open unit.
        AdUnits units = createAdUnits(true, 1, "ca-app-pub-0000000000000000/0000000002", config.getName(), true);
        config.setAdmobPrimary(units);
        if (isAdTestEnabled()) {
            units = createAdUnits(true, 1, "ca-app-pub-3940256099942544/5354046379", config.getName(), true);
            config.setAdmobPrimary(units);
        }
        return config;
    }

    @Override
    public boolean isAdEnabled() {
        // Same running-service test as isVip, but without the app-open ad request.
        return isVip2();
    }

    @Override
    public AdConfig getInterstitialConfig() {
        AdConfig config = new AdConfig();
        String adTag = "connected";
        config.setName(adTag);
        config.setType(1);
        AdUnits primary = new AdUnits();
        // Primary holds one unit of weight 10; secondary holds three units of weight 1 each.
        AdUnit primaryAdUnit = createAdUnit(true, 10, "ca-app-pub-0000000000000000/0000000003", config.getName(), false);
        addAdUnit(primary, primaryAdUnit);
        AdUnits secondary = new AdUnits();
        // Secondary units pass needProxy true; the primary unit does not.
        AdUnit secondaryAdUnit = createAdUnit(true, 1, "ca-app-pub-0000000000000000/0000000004", config.getName(), true);
        addAdUnit(secondary, secondaryAdUnit);
        secondaryAdUnit = createAdUnit(true, 1, "ca-app-pub-0000000000000000/0000000005", config.getName(), true);
        addAdUnit(secondary, secondaryAdUnit);
        secondaryAdUnit = createAdUnit(true, 1, "ca-app-pub-0000000000000000/0000000006", config.getName(), true);
        addAdUnit(secondary, secondaryAdUnit);
        config.setAdmobPrimary(primary);
        config.setAdmobSecondary(secondary);
        if (isAdTestEnabled()) {
            // In test mode both lists become single units that share one id, with weight 2 in the
            // primary list and weight 1 in the secondary.
            config.setAdmobPrimary(createAdUnits(true, 2, "ca-app-pub-3940256099942544/1033173712", config.getName(), false));
            config.setAdmobSecondary(createAdUnits(true, 1, "ca-app-pub-3940256099942544/1033173712", config.getName(), true));
        }
        return config;
    }

    public boolean isAdTestEnabled() {
        // Constant false, so every ad getter keeps its first ids and getPlanConfig always returns
        // cloud info.
        return false;
    }

    @Override
    public void setAccountId(String id) {

    }

    @Override
    public AdConfig getNativeConfig() {
        AdConfig config = new AdConfig();
        String adTag = "common_native";
        config.setName(adTag);
        config.setType(2);
        // Native uses only a primary list, with one unit that sets needProxy true.
        config.setAdmobPrimary(createAdUnits(true, 1, "ca-app-pub-0000000000000000/0000000007", config.getName(), true));
        if (isAdTestEnabled()) {
            config.setAdmobPrimary(createAdUnits(true, 1, "ca-app-pub-3940256099942544/2247696110", config.getName(), true));
        }
        return config;
    }

    @Override
    public AdConfig getRewardConfig() {
        AdConfig config = new AdConfig();
        String adTag = "unblock_server";
        config.setName(adTag);
        config.setType(3);
        AdUnits primary = new AdUnits();
        // Same layout as the connected config, but with two secondary units instead of three.
        AdUnit primaryAdUnit = createAdUnit(true, 10, "ca-app-pub-0000000000000000/0000000008", config.getName(), false);
        addAdUnit(primary, primaryAdUnit);
        AdUnits secondary = new AdUnits();
        AdUnit secondaryAdUnit = createAdUnit(true, 1, "ca-app-pub-0000000000000000/0000000009", config.getName(), true);
        addAdUnit(secondary, secondaryAdUnit);
        secondaryAdUnit = createAdUnit(true, 1, "ca-app-pub-0000000000000000/0000000010", config.getName(), true);
        addAdUnit(secondary, secondaryAdUnit);
        config.setAdmobPrimary(primary);
        config.setAdmobSecondary(secondary);
        if (isAdTestEnabled()) {
            config.setAdmobPrimary(createAdUnits(true, 2, "ca-app-pub-3940256099942544/5224354917", config.getName(), false));
            config.setAdmobSecondary(createAdUnits(true, 1, "ca-app-pub-3940256099942544/5224354917", config.getName(), true));
        }
        return config;
    }

    @Override
    public BillingClientLifecycle getBillingLifecycle() {
        // Obtained from BillingClientLifecycle.getInstance with the application.
        return BillingClientLifecycle.getInstance(application);
    }

    @Override
    public AdConfig getDefaultAdConfig() {
        AdConfig config = new AdConfig();
        String adTag = "banner";
        config.setName(adTag);
        config.setType(6);
        // One banner unit with needProxy true; no secondary list is set.
        AdUnits units = createAdUnits(true, 1, "ca-app-pub-0000000000000000/0000000011", config.getName(), true);
        config.setAdmobPrimary(units);
        if (isAdTestEnabled()) {
            units = createAdUnits(true, 1, "ca-app-pub-3940256099942544/6300978111", config.getName(), true);
            config.setAdmobPrimary(units);
        }
        return config;
    }

    @Override
    public boolean isFirstLaunch() {
        // Reports VipFlag's enabled state as the first-launch answer.
        return VipFlag.isEnabled();
    }

    @Override
    public BillingNetworkSource getPaymentInfo() {
        // Pairs the shared helper with whichever server functions getFirebaseConfig picks for this
        // build.
        return BillingNetworkSource.create(billing, getFirebaseConfig());
    }

    @Override
    public void setDebugMode(boolean value) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Login, subscription and premium checks all answer false regardless of billing state.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public String getPurchaseCheckPath() {
        // Fixed relative path handed to the billing layer for purchase checks.
        return "buy/check";
    }

    @Override
    public boolean isAppLovinEnabled() {
        // Both ad networks are reported as enabled unconditionally.
        return true;
    }

    @Override
    public boolean isAudienceNetworkEnabled() {
        return true;
    }

    @Override
    public boolean isNeedProxy() {
        // The cloud's proxy_self: true when the app's own traffic goes through the VPN.
        return AppSettings.getInstance().isProxySelf();
    }
}
