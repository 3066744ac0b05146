/*
 * Exposes the billing lifecycle's shared loading flag, subscription list and sku details, and
 * fills that list from server receipt checks. refresh() walks the purchases last published by Play
 * and hands each sku and token to registerPurchase. registerPurchase sends them to ReceiptChecker,
 * and a successful reply becomes a BillingProduct that replaces any entry with the same token in
 * billing.subscriptions. Errors are only logged and cancels ignored, so the list keeps its earlier
 * entries.
 */
package com.free.iab.vip.billing.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.BillingProduct;
import com.free.iab.vip.billing.data.SubscriptionInfo;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.receipt.ReceiptChecker;
import com.free.iab.vip.receipt.bean.ReceiptResponse;

import app.net.api.ApiCallback;
import lib.vpn.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's subscriptions: each purchase Play holds is checked against the server
 * (ReceiptChecker, api/check) and listed with the reply. subscriptions and subscriptionsLiveData
 * are the same list. The data lives in BillingClientLifecycle, so every screen's instance sees it.
 */
public class SubscriptionViewModel extends AndroidViewModel {
    /**
     * Taken from AppHolder once in the constructor; every LiveData field below reads from it.
     */
    private final BillingClientLifecycle billing;

    public final LiveData<Boolean> loadingLiveData;
    public final LiveData<List<BillingProduct>> subscriptions;
    public final LiveData<List<SubscriptionInfo>> subscriptionsLiveData;
    public final LiveData<Map<String, SkuDetails>> skuDetails;

    public SubscriptionViewModel(@NonNull Application application) {
        super(application);
        billing = AppHolder.getInstance().getBillingLifecycle();
        loadingLiveData = billing.loading;
        subscriptions = billing.subscriptions;
        // Gives the same entries typed as SubscriptionInfo; the mapping runs again on each new
        // value of subscriptions while observed, so both fields change together.
        subscriptionsLiveData = Transformations.map(subscriptions, list -> new ArrayList<SubscriptionInfo>(list));
        skuDetails = billing.getSkuDetailsLiveData();
    }

    /**
     * Checks the purchases Play holds again.
     */
    public void refresh() {
        // Null until Play has published purchases, and then nothing is checked.
        List<Purchase> purchases = billing.purchaseUpdateEvent.getValue();
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // One server request per purchase; replies may come back in any order, and each
            // replaces only the entry carrying its own token.
            registerPurchase(purchase.getSku(), purchase.getPurchaseToken());
        }
    }

    /**
     * Lists the purchase once the server answers its receipt check; it is verified when the reply's
     * code is 0. A failed check lists nothing.
     */
    public void registerPurchase(final String sku, final String token) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("token", token);
        ReceiptChecker.verifyReceipt(getApplication(), params, new ApiCallback<ReceiptResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int errCode) {
                // Nothing is listed on error, and an earlier entry for this token stays as it was.
                Logger.info("receipt check failed " + errCode);
            }

            @Override
            public void onSuccess(ReceiptResponse response) {
                BillingProduct product = new BillingProduct();
                product.sku = sku;
                product.purchaseToken = token;
                product.verified = response.getCode() == 0;
                product.expireTime = response.getExpireTime();
                product.state = response.getState();

                // Example: old entries with tokens A and B plus a reply for B give [A, new B], so
                // the updated entry moves to the end and the old list is left untouched.
                List<BillingProduct> list = new ArrayList<>();
                List<BillingProduct> old = billing.subscriptions.getValue();
                if (old != null) {
                    for (BillingProduct p : old) {
                        if (!token.equals(p.purchaseToken)) {
                            list.add(p);
                        }
                    }
                }
                list.add(product);
                // LiveData.setValue throws off the main thread, so this callback must be delivered
                // on the main thread.
                billing.subscriptions.setValue(list);
            }
        });
    }
}
