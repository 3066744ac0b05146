/*
 * Shows one promoted trial plan with a countdown and a buy button, and hands the purchase to the
 * billing layer. onCreate wires the views, hides the toolbar, gets the billing lifecycle and two
 * view models, then renders once with an empty sku map before it observes billing LiveData and
 * connects. Sku details, loading state, billing-flow params, purchase skus and purchase results
 * all arrive through the observer fields, which route into onSkuDetailsLoaded, onLoadingChanged,
 * launchBillingFlow, BillingHelper.launchPurchase and onPurchaseResult. A successful purchase, or
 * a local VIP or trial VIP state once loading ends, finishes the screen and may open
 * VipActivityV3.
 */
package com.free.iab.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.activity.ToolbarBaseActivity;

import cn.iwgang.countdownview.CountdownView;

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
import com.free.iab.vip.sdk.PlanConfig;

import app.settings.AppSettings;
import core.util.ActivityLauncher;
import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;
import app.lib.base.util.ToastUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PromoteVipActivity extends ToolbarBaseActivity {
    private View closeView;
    private CountdownView countdownView;
    private TextView planDetailView;
    private TextView planDetail2View;
    private View buyButton;
    private TextView titleView;
    private LoadingCircleView loadingView;

    private BillingClientLifecycle billingLifecycle;
    private BillingViewModel billingViewModel;
    private SubscriptionViewModel subscriptionViewModel;

    /**
     * Chosen by onSkuDetailsLoaded as the first configured plan with a positive trialType; the buy
     * button passes it to purchasePlan, so it is null until a trial plan has been found.
     */
    private PlanItem selectedPlan;
    /**
     * Set in purchasePlan and reported with the outcome in onPurchaseResult; it is still null if a
     * result arrives before any buy click.
     */
    private String selectedSku;

    /**
     * Static, so the value from the last launchWithFlag call is shared by every instance; when
     * true, checkLocalVip only closes this screen instead of also opening VipActivityV3.
     */
    private static boolean returnToCaller = false;

    /**
     * The observers are kept in fields so onDestroy can pass the same instances to removeObserver.
     */
    private Observer<? super Map<String, SkuDetails>> skuDetailsObserver = map -> {
        onSkuDetailsLoaded(map);
    };

    private Observer<? super BillingFlowParams> billingFlowObserver = params -> {
        launchBillingFlow(params);
    };

    private Observer<? super Boolean> loadingObserver = loading -> {
        onLoadingChanged(loading);
    };

    private Observer<? super BillingResult> purchaseResultObserver = result -> {
        onPurchaseResult(result);
    };

    /**
     * Hands each sku emitted by purchaseSkuLiveData to BillingHelper.launchPurchase together with
     * this activity.
     */
    private Observer<? super String> purchaseSkuObserver = sku -> {
        BillingHelper.launchPurchase(PromoteVipActivity.this, sku);
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_vip_activity);

        // initViews must run before setupToolbar, which reads closeView, and before loadPlans,
        // whose first render writes into the text views.
        initViews();
        setupToolbar();
        initViewModels();
        loadPlans();

        EventTracker.trackShowPlan("promote");
    }

    private void initViews() {
        closeView = findViewById(R.id.top_close_mrl);
        closeView.setOnClickListener(v -> {
            finish();
        });

        countdownView = findViewById(R.id.count_down_v);
        // Starts the countdown from whatever end time is already stored; startTrialPlan may store
        // a new one and restart it.
        updateCountdown();

        loadingView = findViewById(R.id.loading_2);
        loadingView.setVisibility(View.GONE);

        planDetailView = findViewById(R.id.plan_detail_tv);
        planDetail2View = findViewById(R.id.plan_detail2_tv);
        // The strike-through marks planDetail2View, which shows the alternate sku's price next to
        // the trial price.
        planDetail2View.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        buyButton = findViewById(R.id.mt_buy);
        titleView = findViewById(R.id.tv_title);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasePlan(selectedPlan);
            }
        });
    }

    public static void launch(@NonNull Context context) {
        // Clears returnToCaller, so after a plain launch a local VIP check also opens the VIP
        // page.
        launchWithFlag(context, false);
    }

    public static void launchWithFlag(@NonNull Context context, boolean flag) {
        returnToCaller = flag;
        Intent intent = new Intent(context, PromoteVipActivity.class);
        ActivityLauncher.start(context, intent);
    }

    private void openVipPage() {
        VipActivityV3.launch(this);
    }

    private void launchBillingFlow(@Nullable BillingFlowParams params) {
        if (params != null) {
            // Null params are ignored; the value returned by the billing lifecycle is only logged.
            Logger.info("result = " + billingLifecycle.launchBillingFlow(PromoteVipActivity.this, params));
        }
    }

    private void onPurchaseResult(@Nullable BillingResult result) {
        if (result == null) {
            return;
        }
        int code = result.getResponseCode();
        Logger.info("resultCode = " + code);
        // Response code 0 is the Play Billing OK code; the screen closes and then opens the VIP
        // page.
        if (code == 0) {
            EventTracker.trackSuccess(selectedSku);

            finish();
            openVipPage();
        } else {
            // Any other code is tracked as a failure together with selectedSku.
            EventTracker.trackFail(selectedSku, code);
        }
    }

    private void onSkuDetailsLoaded(Map<String, SkuDetails> stringSkuDetailsMap) {
        Logger.info("stringSkuDetailsMap = " + stringSkuDetailsMap);
        PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();

        // An absent or empty plan list shows not for sale and leaves selectedPlan as it was.
        List<PlanItem> plans = planConfig.getPlans();
        if (plans == null || plans.isEmpty()) {
            showNotForSale();
            return;
        }

        // Runs on every call, so the first plan with a positive trialType is picked again and
        // startTrialPlan runs each time; only its first run for a trial type stores a new end
        // time.
        for (PlanItem p : plans) {
            if (p.trialType > 0) {
                selectedPlan = p;
                startTrialPlan(p.trialType);
                break;
            }
        }
        // Null only when no call so far found a trial plan; once set it stays set even if the
        // details lookup below fails, so the buy button can still start a purchase of its sku.
        if (selectedPlan == null) {
            showNotForSale();
            return;
        }

        // Details are keyed by sku id; the first render from loadPlans passes an empty map, so
        // that call always ends at not for sale until real details arrive.
        SkuDetails skuDetails = stringSkuDetailsMap.get(selectedPlan.sku);
        SkuDetails altDetails = stringSkuDetailsMap.get(selectedPlan.altSku);
        if (skuDetails == null) {
            showNotForSale();
            return;
        }

        // If skuDetails.getPrice() gives "$4.99", price becomes the trial text, a space and "$4.99/M".
        selectedPlan.price = getString(R.string.after_7day_trial) + " " + skuDetails.getPrice() + "/M";
        // Without alternate details, altPrice keeps whatever value it already had.
        if (altDetails != null) {
            selectedPlan.altPrice = altDetails.getPrice() + "/M";
        }

        showPlanPrices(selectedPlan);
    }

    private void checkLocalVip() {
        boolean isVip = ForegroundState.isVip();
        // Either full VIP or trial VIP counts as a local VIP here.
        if (isVip || ForegroundState.isTrialVip()) {
            Logger.info("is local vip");
            finish();
            if (!returnToCaller) {
                openVipPage();
            }
        }
    }

    /**
     * When loading ends, the local VIP state is checked, which may close the screen.
     */
    private void onLoadingChanged(Boolean loading) {
        setLoading(loading);
        if (!loading) {
            checkLocalVip();
        }
    }

    private void setupToolbar() {
        // A single-space title keeps the toolbar title blank; the toolbar is then hidden and the
        // screen's own close view is shown instead.
        setTitle(" ");
        getToolbar().setVisibility(View.GONE);

        closeView.setVisibility(View.VISIBLE);
    }

    private void initViewModels() {
        billingLifecycle = AppHolder.getInstance().getBillingLifecycle();
        // AndroidViewModelFactory.create builds a new instance rather than one kept in this
        // activity's ViewModelStore.
        billingViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BillingViewModel.class);
        subscriptionViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(SubscriptionViewModel.class);
    }

    private void showPlanPrices(PlanItem plan) {
        setPriceText(titleView, plan.title);
        setPriceText(planDetailView, plan.price);
        setPriceText(planDetail2View, plan.altPrice);
    }

    private void showNotForSale() {
        // Passing null hides both price lines, since setPriceText hides views with empty text.
        setPriceText(titleView, getString(R.string.not_for_sale));
        setPriceText(planDetailView, null);
        setPriceText(planDetail2View, null);
    }

    private void purchasePlan(PlanItem plan) {
        // Null means no trial plan was found; the user is asked to check the Play Store and a buy
        // with an empty sku is tracked.
        if (plan == null) {
            ToastUtil.show(getApplication().getString(R.string.make_sure_play_store_is_active));
            EventTracker.trackBuy("");
            return;
        }

        selectedSku = plan.sku;
        EventTracker.trackBuy(selectedSku);

        // The view model takes the purchase from here; this screen reacts only through the
        // observers registered in observeBilling.
        billingViewModel.purchaseSku(selectedSku);
    }

    private void updateCountdown() {
        if (countdownView == null) {
            return;
        }
        long endTime = AppSettings.getInstance().getPromoteVipEndTime();
        long cur = System.currentTimeMillis();
        // Example: an end time 3,600,000 ms after now starts a one-hour countdown; an end time
        // already past gives a negative value.
        long remaining = endTime - cur;
        countdownView.start(remaining);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();

            titleView.setVisibility(View.GONE);

        } else {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);

            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Failures while unregistering are logged so super.onDestroy still runs; the billing
        // lifecycle is fetched again from AppHolder first.
        try {
            billingLifecycle = AppHolder.getInstance().getBillingLifecycle();
            billingViewModel.billingResultLiveData.removeObserver(billingFlowObserver);
            billingLifecycle.getSkuDetailsLiveData().removeObserver(skuDetailsObserver);
            billingLifecycle.getPurchaseResultLiveData().removeObserver(purchaseResultObserver);
            billingLifecycle.endConnection();

            subscriptionViewModel.loadingLiveData.removeObserver(loadingObserver);
            billingViewModel.purchaseSkuLiveData.removeObserver(purchaseSkuObserver);
        } catch (Exception e) {
            Logger.error("error", e);
        }
        super.onDestroy();
    }

    private void loadPlans() {
        // Renders once with no sku details, so a trial plan is picked, the countdown set and the
        // not-for-sale text shown before billing answers.
        onSkuDetailsLoaded(Collections.<String, SkuDetails>emptyMap());

        // Observers are registered before connecting so that updates from the connection or
        // purchase query have listeners.
        observeBilling();
        connectBilling();
    }

    private void setPriceText(TextView view, String text) {
        // Null or empty text hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    // The first time a trial type is promoted, the countdown runs for one day from now.
    private void startTrialPlan(int trialType) {
        if (!AppSettings.getInstance().isSetupPromoteShown(trialType)) {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; the L suffix makes the product a long for
            // adding to currentTimeMillis.
            long trialDurationMills = 24 * 60 * 60 * 1000L;

            AppSettings.getInstance().setPromoteVipEndTime(System.currentTimeMillis() + trialDurationMills);
            AppSettings.getInstance().markSetupPromoteShown(trialType);
        }
        // Runs even when no new end time is stored, so a repeat promotion counts down to the
        // stored end.
        updateCountdown();
    }

    private void observeBilling() {
        try {
            billingLifecycle = AppHolder.getInstance().getBillingLifecycle();

            billingLifecycle.getPurchaseResultLiveData().observe(this, purchaseResultObserver);
            billingLifecycle.getSkuDetailsLiveData().observe(this, skuDetailsObserver);

            subscriptionViewModel.loadingLiveData.observe(this, loadingObserver);
            billingViewModel.billingResultLiveData.observe(this, billingFlowObserver);

            billingViewModel.purchaseSkuLiveData.observe(this, purchaseSkuObserver);
        } catch (Exception e) {
            Logger.error("error", e);

            // If registering fails, the screen acts as loaded: loading is hidden, local VIP
            // is checked, and not for sale is shown.
            onLoadingChanged(false);
            onSkuDetailsLoaded(Collections.<String, SkuDetails>emptyMap());
        }
    }

    private void connectBilling() {
        // Both are set in initViewModels; these guards only skip connecting when either is
        // missing.
        if (billingLifecycle == null) {
            return;
        }

        if (subscriptionViewModel == null) {
            return;
        }

        // A connection that is not ready is started; a ready one queries purchases and refreshes
        // the subscription view model.
        if (!billingLifecycle.isReady()) {
            billingLifecycle.startConnection();
        } else {
            billingLifecycle.queryPurchases();
            subscriptionViewModel.refresh();
        }
    }
}
