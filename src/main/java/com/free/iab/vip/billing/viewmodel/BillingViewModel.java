package com.free.iab.vip.billing.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.free.iab.vip.R;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.host.AppHolder;

import java.util.List;
import java.util.Map;

/**
 * Turns a tap on a plan into one of three events for the screen: a purchase flow to start, the Play
 * Store page of a sku the user already holds, or a message that the sku is not for sale.
 */
public class BillingViewModel extends AndroidViewModel {
    /** Purchase flows; the screen hands each to BillingClientLifecycle.launchBillingFlow. */
    public final MutableLiveData<BillingFlowParams> billingResultLiveData = new MutableLiveData<>();
    /** A sku the user already holds; the screen opens its Play Store subscription page. */
    public final MutableLiveData<String> purchaseSkuLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();

    public BillingViewModel(@NonNull Application application) {
        super(application);
    }

    public void purchaseSku(String sku) {
        BillingClientLifecycle billing = AppHolder.getInstance().getBillingLifecycle();
        List<Purchase> purchases = billing.purchaseUpdateEvent.getValue();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (TextUtils.equals(sku, purchase.getSku())) {
                    purchaseSkuLiveData.setValue(sku);
                    return;
                }
            }
        }

        Map<String, SkuDetails> details = billing.getSkuDetailsLiveData().getValue();
        SkuDetails skuDetails = details == null ? null : details.get(sku);
        if (skuDetails == null) {
            message.setValue(getApplication().getString(R.string.not_for_sale));
            return;
        }
        billingResultLiveData.setValue(BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }
}
