/*
 * Shows a non-cancelable dialog that offers a rewarded-ad "tap to connect" for a chosen server and
 * up to two subscription plans priced from billing SKU details. show() runs onCreate first, which
 * builds the view and the two view models; it then starts the ad spinner, subscribes the observers
 * to billing and view-model live data, and connects or refreshes billing. The observers route
 * prices to updateSkuDetails, loading changes to onLoadingChanged, flow parameters to
 * launchBillingFlow and purchase results to onPurchaseResult. dismiss removes those observers and
 * ends the billing connection.
 */
package com.free.iab.vip.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cloud.zentetro.common.app.SafeDialog;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.common.dialog.ConfirmDialogListener;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.viewmodel.BillingViewModel;
import com.free.iab.vip.billing.viewmodel.SubscriptionViewModel;
import com.free.iab.vip.data.EventTracker;
import com.free.iab.vip.plan.PlanItem;
import com.free.iab.vip.sdk.AdManager;
import com.free.iab.vip.sdk.PlanConfig;

import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;
import vpnlib.core.ui.R;

import java.util.List;
import java.util.Map;

public class UnblockServerDialog extends SafeDialog {
    private UnblockServerView serverView;
    private CommonConfirmDialog.ConfirmListener listener;

    /**
     * When null, no reward ad is requested and the view hides the region row.
     */
    private VPNServerCountry serverCountry;
    /**
     * Set when a plan slot is tapped so the later purchase result is tracked against that sku.
     */
    private String selectedSku;
    private BillingViewModel purchaseModel;
    private SubscriptionViewModel subscriptionModel;
    private BillingClientLifecycle billingClient;

    /**
     * The observers are held in fields so dismiss can remove the same instances it registered in
     * observeData.
     */
    private Observer<? super Map<String, SkuDetails>> skuDetailsObserver = (stringSkuDetailsMap) -> updateSkuDetails(stringSkuDetailsMap);
    private Observer<? super BillingFlowParams> billingFlowObserver = (params) -> launchBillingFlow(params);
    private Observer<? super Boolean> loadingObserver = (loading) -> onLoadingChanged(loading);
    private Observer<? super BillingResult> purchaseObserver = (result) -> onPurchaseResult(result);
    private Observer<? super String> messageObserver = (msg) -> BillingHelper.showMessage(getActivity(), msg);

    public UnblockServerDialog(AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public UnblockServerDialog(@NonNull AppCompatActivity context, int themeResId) {

        super(context, themeResId);
    }

    private void observeData() {
        if (serverCountry != null) {
            // The callback enables the connect button only on success; on failure it changes
            // nothing.
            AdManager.getInstance().requestRewardAd((unit, success) -> {
                Logger.log("unblock server " + success);
                if (null != serverView && success) {
                    serverView.setTapConnectEnable(success);
                }
            });
        }

        try {
            billingClient = AppHolder.getInstance().getBillingLifecycle();
            // Each observer is bound to the owning activity's lifecycle, not the dialog, so
            // dismiss has to remove them explicitly.
            billingClient.getPurchaseResultLiveData().observe(getActivity(), purchaseObserver);
            billingClient.getSkuDetailsLiveData().observe(getActivity(), skuDetailsObserver);
            // The loading flag is routed through onLoadingChanged.
            subscriptionModel.loadingLiveData.observe(getActivity(), loadingObserver);
            purchaseModel.billingResultLiveData.observe(getActivity(), billingFlowObserver);
            purchaseModel.message.observe(getActivity(), messageObserver);
        } catch (Exception e) {
            Logger.error("error", e);
            onLoadingChanged(false);
            updateSkuDetails(null);
        }
    }

    private void showAdLoading() {
        if (null != serverView && null != serverCountry) {
            serverView.setAdLoading();
        }
    }

    private void showSubsLoading() {
        if (null != serverView) {
            serverView.setSubsLoading(true);
        }
    }

    private void hideSubsLoading() {
        if (null != serverView) {
            serverView.setSubsLoading(false);
        }
    }

    /**
     * Linear scan with no early exit, so if a sku appears in more than one plan the last match is
     * returned; null when none match.
     */
    private PlanItem findSubscription(String sku, List<PlanItem> plans) {
        PlanItem result = null;

        for (PlanItem planItem : plans) {
            if (sku.equals(planItem.sku)) {
                result = planItem;
            }
        }

        return result;
    }

    /**
     * Null params are ignored.
     */
    private void launchBillingFlow(BillingFlowParams params) {
        if (null != params) {
            Logger.log("result = " + billingClient.launchBillingFlow(getActivity(), params));
        }
    }

    /**
     * Response code 0 is the billing library's OK code: success is tracked and the dialog closes,
     * while any other code is tracked as a failure and the dialog stays open.
     */
    private void onPurchaseResult(BillingResult purchaseResult) {
        if (purchaseResult == null) {
            return;
        }

        int resultCode = purchaseResult.getResponseCode();

        Logger.log("resultCode = " + resultCode);

        if (resultCode == 0) {
            EventTracker.trackSuccess(selectedSku);
            dismiss();
        } else {
            EventTracker.trackFail(selectedSku, resultCode);
        }
    }

    /**
     * Fills the two plan slots in the order of the configured sku list, taking each price from the
     * details map.
     */
    private void updateSkuDetails(Map<String, SkuDetails> stringSkuDetailsMap) {
        Logger.log("stringSkuDetailsMap = " + stringSkuDetailsMap);
        if (null == serverView) {
            return;
        }

        // Missing details, or an empty sku or plan list, mark both slots not for sale.
        if (stringSkuDetailsMap == null || stringSkuDetailsMap.isEmpty()) {
            serverView.setSubsDisable();
            return;
        }

        PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();
        List<String> skus = planConfig.getSkuList();
        List<PlanItem> plans = planConfig.getPlans();

        if (skus == null || skus.isEmpty() || plans == null || plans.isEmpty()) {
            serverView.setSubsDisable();
            return;
        }

        int index = 0;

        // For skus [a, b, c], a goes to slot 1, b to slot 2 and c is skipped; if b has no plan,
        // both slots are disabled and slot 1 keeps a's texts.
        for (String sku : skus) {
            // The view has only two subscription slots.
            if (index >= 2) {
                break;
            }

            PlanItem planItem = findSubscription(sku, plans);

            if (planItem == null) {
                serverView.setSubsDisable();
                break;
            }

            SkuDetails skuDetails = stringSkuDetailsMap.get(sku);
            // A sku without details leaves the price null, which the view shows by hiding the
            // price text.
            String detail = skuDetails == null ? null : skuDetails.getPrice();
            planItem.detail = detail;

            if (index == 0) {
                serverView.setSubsDetail1(planItem);
            } else {
                serverView.setSubsDetail2(planItem);
            }

            index++;
        }
    }

    private void dismissIfVip() {
        if (ForegroundState.isLocalVip() || ForegroundState.isCachedVip()) {
            Logger.log("is local vip");
            dismiss();
        }
    }

    /**
     * Loading ending is also the point where a newly recognised VIP closes the dialog. The Boolean
     * is unboxed, so it must be non-null.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showSubsLoading();
        } else {
            hideSubsLoading();
            dismissIfVip();
        }
    }

    /**
     * Needs both onCreate (for the models) and a billing client; a fresh connection is started
     * when not ready, otherwise prices and subscription state are reloaded.
     */
    private void startBilling() {
        if (billingClient == null) {
            return;
        }

        if (subscriptionModel == null) {
            return;
        }

        if (!billingClient.isReady()) {
            billingClient.startConnection();
        } else {
            billingClient.refreshSkuDetails();

            subscriptionModel.refresh();
        }
    }

    @Override
    public void dismiss() {
        // The window is closed first; any cleanup exception, such as from a model not yet created,
        // is logged and skips the remaining cleanup steps.
        super.dismiss();

        try {
            billingClient = AppHolder.getInstance().getBillingLifecycle();
            purchaseModel.billingResultLiveData.removeObserver(billingFlowObserver);
            billingClient.getSkuDetailsLiveData().removeObserver(skuDetailsObserver);
            billingClient.getPurchaseResultLiveData().removeObserver(purchaseObserver);
            // Ends the shared billing connection on every dismiss, so the next show must reconnect
            // through startBilling.
            billingClient.endConnection();
            subscriptionModel.loadingLiveData.removeObserver(loadingObserver);
            purchaseModel.message.removeObserver(messageObserver);
        } catch (Exception e) {
            Logger.error("error", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serverView = new UnblockServerView(getActivity());
        serverView.setServerCountry(serverCountry);
        // Positive and negative both notify the caller first and then close the dialog.
        serverView.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositive() {
                if (null != listener) {
                    listener.onPositive();
                }
                dismiss();
            }

            @Override
            public void onNegative() {
                if (null != listener) {
                    listener.onNegative();
                }
                dismiss();
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);

                // The tag is the sku set by setSubsDetail1 or setSubsDetail2; a slot never filled
                // has no tag and yields null.
                String sku = (String) view.getTag();
                selectedSku = sku;
                EventTracker.trackBuy(selectedSku);
                purchaseModel.purchaseSku(selectedSku);
            }
        });


        billingClient = AppHolder.getInstance().getBillingLifecycle();

        // Models are created directly by the factory rather than fetched from a ViewModelStore, so
        // each dialog gets its own instances.
        purchaseModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(BillingViewModel.class);
        subscriptionModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(SubscriptionViewModel.class);

        setContentView(serverView);
        // Not cancelable, so only the close and connect actions or a purchase outcome dismiss it.
        setCancelable(false);
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first show, so the view and models exist before
        // the steps below use them.
        super.show();

        showAdLoading();
        observeData();
        startBilling();
        EventTracker.trackShowPlan("dialog");
    }

    /**
     * Optional; null means the dialog just closes on either action.
     */
    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before show, because onCreate passes it to the view and observeData checks
     * it.
     */
    public void setServerCountry(VPNServerCountry serverCountry) {
        this.serverCountry = serverCountry;
    }
}
