/*
 * Declares what a host application supplies through the instance kept in AppHolder. It has six
 * AdConfig getters, including a default one. It has billing objects: BillingClientLifecycle,
 * BillingRepository, BillingDataSource, BillingState and BillingNetworkSource. It also offers the
 * Application, PlanConfig and ServerFunctions, a set of boolean status flags, and String values
 * for the channel and the purchase check path. Five methods return nothing: requestServers,
 * refresh, setDebugMode, setAccountId, and trackEvent, which takes an event name and a parameter
 * map.
 */
package com.free.iab.vip.host;

import android.app.Application;

import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.BillingRepository;
import com.free.iab.vip.billing.data.local.BillingDataSource;
import com.free.iab.vip.billing.data.local.BillingState;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctions;
import com.free.iab.vip.billing.data.remote.BillingNetworkSource;
import com.free.iab.vip.sdk.PlanConfig;

import java.util.Map;

public interface AppHost {

    AdConfig getAdConfig();

    Application getApplication();

    String getChannel();

    boolean isNetworkAvailable();

    boolean isReady();

    void requestServers();

    boolean isVip();

    boolean isPremium();

    boolean isSubscribed();

    BillingDataSource getPurchaseState();

    BillingState getBillingState();

    PlanConfig getPlanConfig();

    boolean isLoggedIn();

    void setAccountId(String accountId);

    ServerFunctions getFirebaseConfig();

    BillingRepository getBillingRepository();

    void setDebugMode(boolean enable);

    void refresh();

    void trackEvent(String event, Map<String, Object> params);

    AdConfig getRewardedInterstitialConfig();

    boolean isAdEnabled();

    AdConfig getInterstitialConfig();

    AdConfig getNativeConfig();

    AdConfig getRewardConfig();

    BillingClientLifecycle getBillingLifecycle();

    AdConfig getDefaultAdConfig();

    boolean isFirstLaunch();

    BillingNetworkSource getPaymentInfo();

    String getPurchaseCheckPath();

    boolean isAppLovinEnabled();

    boolean isAudienceNetworkEnabled();

    /**
     * Whether the app's own traffic goes through the VPN; an ad unit loads only when its needProxy
     * flag matches.
     */
    boolean isNeedProxy();
}
