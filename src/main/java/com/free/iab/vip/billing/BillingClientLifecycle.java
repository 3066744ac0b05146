/*
 * Holds one Play Billing connection for the process and publishes its results as LiveData. When
 * registered as a lifecycle observer, ON_CREATE builds the client on first use and connects, and
 * ON_DESTROY ends the connection. A successful setup queries the sku details of the plan config's
 * skus and the subscriptions Play holds. Purchase flows started by launchBillingFlow report back
 * through onPurchasesUpdated. Queries and flows check isReady first and, while unconnected, do
 * nothing or return SERVICE_DISCONNECTED.
 */
package com.free.iab.vip.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.free.iab.vip.billing.data.BillingProduct;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.sdk.PlanConfig;

import lib.vpn.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide Play Billing connection: sku details of the plan config's skus, the purchases
 * Play holds, the result of each purchase flow, and the subscriptions the receipt check reported.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile BillingClientLifecycle instance;

    private final Application application;
    private BillingClient billingClient;

    /** Purchases Play holds, posted by every query and by a paid purchase flow. */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    /** True from startConnection until the connection is set up. */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /** Subscriptions reported by the receipt check (SubscriptionViewModel.registerPurchase); empty when Play holds none. */
    public final MutableLiveData<List<BillingProduct>> subscriptions = new MutableLiveData<>();
    private final MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();
    private final MutableLiveData<BillingResult> purchaseResult = new MutableLiveData<>();

    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * The application passed on the first call is kept; later arguments are ignored.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        startConnection();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        endConnection();
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void startConnection() {
        if (billingClient == null) {
            // The client is created only once and reused by later calls to startConnection.
            billingClient = BillingClient.newBuilder(application).setListener(this)
                    .enablePendingPurchases().build();
        }
        // MutableLiveData.setValue must run on the main thread, so startConnection is to be called
        // there.
        loading.setValue(true);
        billingClient.startConnection(this);
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Logger.info("billing setup " + billingResult.getResponseCode());
        // Only a successful setup triggers the queries; loading is cleared whatever the response
        // code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            refreshSkuDetails();
            queryPurchases();
        }
        loading.setValue(false);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing reconnects here: isReady stays false until startConnection runs again.
        Logger.info("billing disconnected");
    }

    /**
     * Asks Play for the details of the plan config's skus; the map is keyed by sku.
     */
    public void refreshSkuDetails() {
        PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();
        // Returns quietly while unconnected or before a plan config and its sku list are loaded;
        // skuDetails then keeps its previous value.
        if (!isReady() || planConfig == null || planConfig.getSkuList() == null) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(planConfig.getSkuList())
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            // Skus Play does not return are absent from the map, and a null list posts an empty
            // map; asking for two skus and getting one back gives a one-entry map.
            Map<String, SkuDetails> map = new HashMap<>();
            if (list != null) {
                for (SkuDetails details : list) {
                    map.put(details.getSku(), details);
                }
            }
            skuDetails.setValue(map);
        });
    }

    public void queryPurchases() {
        if (!isReady()) {
            return;
        }
        // Synchronous query of the subscriptions Play holds; only SUBS purchases are listed.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // On a failed query nothing is posted, so observers keep their last lists.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchaseUpdateEvent.setValue(result.getPurchasesList());
            // Play holds no purchase, so there is no subscription to check: the list is empty
            if (result.getPurchasesList() == null || result.getPurchasesList().isEmpty()) {
                subscriptions.setValue(new ArrayList<>());
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.info("purchase result " + billingResult.getResponseCode());
        // A cancel or error posts only the result; the purchase list changes only on OK with a
        // non-null list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseUpdateEvent.setValue(purchases);
        }
        purchaseResult.setValue(billingResult);
    }

    /**
     * Starts Play's purchase flow; returns its response code (0 = the flow started).
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            // The client is not touched here, so any nonzero code means the flow did not start.
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    public LiveData<Map<String, SkuDetails>> getSkuDetailsLiveData() {
        return skuDetails;
    }

    public LiveData<BillingResult> getPurchaseResultLiveData() {
        return purchaseResult;
    }
}
