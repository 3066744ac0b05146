package com.free.iab.vip.host;

import android.app.Application;

import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.BillingRepository;
import com.free.iab.vip.billing.data.network.firebase.FirebaseConfig;
import com.free.iab.vip.billing.data.payment.PaymentInfo;
import com.free.iab.vip.sdk.PlanConfig;

import java.util.Map;

/**
 * Everything this module needs from the host app: config, billing, ads, account state and event
 * tracking. One implementation is registered through AppHolder.
 */
public interface AppHost {

    AdConfig getAdConfig();

    Application getApplication();

    String getChannel();

    String getCountry();

    boolean isNetworkAvailable();

    boolean isReady();

    void init();

    boolean isVip();

    boolean isPremium();

    boolean isSubscribed();

    com.free.iab.vip.billing.data.model.PurchaseState getPurchaseState();

    com.free.iab.vip.billing.data.model.BillingState billingState();

    PlanConfig getPreferences();

    boolean isLoggedIn();

    void setAccountId(String accountId);

    FirebaseConfig getFirebaseConfig();

    BillingRepository getBillingRepository();

    void setDebugMode(boolean enable);

    void refresh();

    /**
     * Event name and parameter map are handed through as given.
     */
    void trackEvent(String event, Map<String, Object> params);

    AdConfig getInterstitialAd();

    boolean isAdEnabled();

    AdConfig getRewardAd();

    AdConfig getBannerAd();

    AdConfig getNativeAd();

    BillingClientLifecycle getBillingLifecycle();

    AdConfig getSplashAd();

    boolean isFirstLaunch();

    PaymentInfo getPaymentInfo();
}
