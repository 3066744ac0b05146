/*
 * Lists the configured plans with their store prices in a RecyclerView and starts a purchase for
 * the one the user taps. onCreate builds the views, shows the close or back button from the static
 * closeOnly flag, creates the view models, renders once with an empty sku map, then observes
 * billing LiveData and connects. Sku details rebuild the adapter's rows, and loading state toggles
 * the adapter's spinner and, once it ends, closes to VipActivityV3 if the user is VIP or trial
 * VIP. Billing params, purchase skus and purchase results reach the billing layer and the tracker
 * through the observer fields, which onDestroy unregisters.
 */
package com.free.iab.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.viewmodel.BillingViewModel;
import com.free.iab.vip.billing.viewmodel.SubscriptionViewModel;
import com.free.iab.vip.data.EventTracker;
import com.free.iab.vip.plan.PlanAdapter;
import com.free.iab.vip.plan.PlanItem;
import com.free.iab.vip.sdk.PlanConfig;

import app.util.callback.ResultCallback;
import app.settings.AppSettings;
import core.util.ActivityLauncher;
import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;
import app.lib.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TryVipActivity extends ToolbarBaseActivity {
  private View closeView;
  private View backView;
  private RecyclerView plansView;
  /**
   * Shows the loading, empty or plan rows; its item callback drives onPlanClicked.
   */
  private PlanAdapter plansAdapter;

  private BillingClientLifecycle billingLifecycle;
  private BillingViewModel billingViewModel;
  private SubscriptionViewModel subscriptionViewModel;

  /**
   * Set in onPlanClicked and reported with the outcome in onPurchaseResult.
   */
  private String selectedSku;

  /**
   * Static flag from the last launchWithFlag call: true shows only the close view, false only the
   * back view; finishWithVip resets it.
   */
  private static boolean closeOnly = false;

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

  private Observer<? super String> purchaseSkuObserver = sku -> {
    BillingHelper.launchPurchase(TryVipActivity.this, sku);
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.try_vip_activity);

    initViews();
    setupToolbar();
    initViewModels();
    loadData();

    EventTracker.trackShowPlan("try");
  }

  private void initViews() {
    closeView = findViewById(R.id.top_close_mrl);
    backView = findViewById(R.id.top_back_mrl);
    closeView.setOnClickListener(v -> {
      finish();
    });
    backView.setOnClickListener(v -> finish());

    plansView = findViewById(R.id.rv_plan_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    plansView.setLayoutManager(layoutManager);

    plansAdapter = new PlanAdapter(this);
    plansAdapter.setOnItemClickCallback(new ResultCallback<PlanItem>() {
      @Override
      public void onResult(PlanItem result) {
        // A null item is only tracked as a buy with an empty sku; no purchase starts.
        if (result == null) {
          EventTracker.trackBuy("");
        } else {
          onPlanClicked(result);
        }
      }
    });
    plansView.setAdapter(plansAdapter);
  }

  // Returns the last plan with the given sku, or null.
  private PlanItem findPlan(String sku, List<PlanItem> planItems) {
    PlanItem ret = null;
    for (PlanItem planItem : planItems) {
      // sku must be non-null; a plan whose sku is null never matches.
      if (sku.equals(planItem.sku)) {
        ret = planItem;
      }
    }
    return ret;
  }

  public static void launch(@NonNull Context context) {
    launchWithFlag(context, false);
  }

  public static void launchWithFlag(@NonNull Context context, boolean flag) {
    closeOnly = flag;

    // Records in settings that this screen has been shown, before the activity starts.
    AppSettings.getInstance().setTryVipShowed(true);

    Intent intent = new Intent(context, TryVipActivity.class);
    ActivityLauncher.start(context, intent);
  }

  /**
   * Used both after a successful purchase and when a local VIP state is found.
   */
  private void finishWithVip() {
    closeOnly = false;

    finish();
    VipActivityV3.launch(TryVipActivity.this);
  }

  private void launchBillingFlow(@Nullable BillingFlowParams params) {
    if (params != null) {
      Logger.info("result = " + billingLifecycle.launchBillingFlow(TryVipActivity.this, params));
    }
  }

  private void onPurchaseResult(@Nullable BillingResult result) {
    if (result == null) {
      return;
    }
    int code = result.getResponseCode();
    Logger.info("resultCode = " + code);
    // Response code 0 is the Play Billing OK code.
    if (code == 0) {
      EventTracker.trackSuccess(selectedSku);
      finishWithVip();
    } else {
      EventTracker.trackFail(selectedSku, code);
    }
  }

  private void onSkuDetailsLoaded(Map<String, SkuDetails> stringSkuDetailsMap) {
    Logger.info("stringSkuDetailsMap = " + stringSkuDetailsMap);

    PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();
    // Without a config the adapter shows its empty state.
    if (planConfig == null) {
      plansAdapter.showEmpty();
      return;
    }

    List<String> skuIds = planConfig.getSkuIds();
    List<PlanItem> plans = planConfig.getPlans();
    List<PlanItem> planItems = new ArrayList<>();
    if (skuIds == null || skuIds.isEmpty() || plans == null || plans.isEmpty()) {
      plansAdapter.showEmpty();
      return;
    }
    // Rows follow the order of skuIds. Example: skuIds [a, b] with details only for a gives row a
    // with its price and row b with a null price.
    for (String sku : skuIds) {
      PlanItem planItem = findPlan(sku, plans);
      if (planItem == null) {
        Logger.info("no plan.");
        // One sku without a matching plan abandons the whole rebuild, leaving the adapter's
        // current rows unchanged.
        return;
      }
      SkuDetails skuDetails = stringSkuDetailsMap.get(sku);
      if (skuDetails == null) {
        // Missing details, as on the first empty-map render, leave the row without a price.
        planItem.price = null;
      } else {
        planItem.price = skuDetails.getPrice();
      }

      planItems.add(planItem);
    }

    plansAdapter.setPlans(planItems);
  }

  private void checkLocalVip() {
    boolean isVip = ForegroundState.isVip();
    // Full or trial VIP both close this screen and open VipActivityV3, whatever closeOnly holds.
    if (isVip) {
      Logger.info("is local vip");
      finishWithVip();
    } else if (ForegroundState.isTrialVip()) {
      Logger.info("is local vip");
      finishWithVip();
    }
  }

  private void onLoadingChanged(Boolean loading) {
    if (loading) {
      showPlansLoading();
    } else {
      hidePlansLoading();
      // Checked only once loading turns false, so a VIP user leaves as soon as billing has
      // finished loading.
      checkLocalVip();
    }
  }

  private void showPlansLoading() {
    if (plansAdapter != null) {
      plansAdapter.setLoading(true);
    }
  }

  private void hidePlansLoading() {
    if (plansAdapter != null) {
      plansAdapter.setLoading(false);
    }
  }

  private void setupToolbar() {
    setTitle(" ");
    getToolbar().setVisibility(View.GONE);

    // closeOnly is read once here, so launchWithFlag must set it before the activity is created.
    closeView.setVisibility(closeOnly ? View.VISIBLE : View.GONE);
    backView.setVisibility(!closeOnly ? View.VISIBLE : View.GONE);
  }

  private void initViewModels() {
    billingLifecycle = AppHolder.getInstance().getBillingLifecycle();
    // Each create call builds a new instance outside this activity's ViewModelStore.
    billingViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BillingViewModel.class);
    subscriptionViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(SubscriptionViewModel.class);
  }

  private void onPlanClicked(PlanItem item) {
    String sku = item.sku;
    EventTracker.trackBuy(sku);
    // An empty sku asks the user to check the Play Store and retries the billing connection
    // instead of buying.
    if (TextUtils.isEmpty(sku)) {
      ToastUtil.show(getString(R.string.make_sure_play_store_is_active));
      connectBilling();
    } else {
      selectedSku = sku;
      billingViewModel.purchaseSku(sku);
    }
  }

  @Override
  protected void onDestroy() {
    try {
      // Failures while unregistering are logged so super.onDestroy still runs.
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

  private void loadData() {
    // The first render, with no details, lists the plans without prices before billing answers.
    onSkuDetailsLoaded(Collections.<String, SkuDetails>emptyMap());

    // Observers are registered before connecting so that updates from the connection have
    // listeners.
    observeBilling();
    connectBilling();
  }

  private void observeBilling() {
    try {
      billingLifecycle = AppHolder.getInstance().getBillingLifecycle();

      billingLifecycle.getPurchaseResultLiveData().observe(TryVipActivity.this, purchaseResultObserver);
      billingLifecycle.getSkuDetailsLiveData().observe(TryVipActivity.this, skuDetailsObserver);

      subscriptionViewModel.loadingLiveData.observe(TryVipActivity.this, loadingObserver);
      billingViewModel.billingResultLiveData.observe(TryVipActivity.this, billingFlowObserver);

      billingViewModel.purchaseSkuLiveData.observe(TryVipActivity.this, purchaseSkuObserver);
    } catch (Exception e) {
      Logger.error("error", e);

      // If registering fails, loading is treated as finished and the plans are listed without
      // prices.
      onLoadingChanged(false);
      onSkuDetailsLoaded(Collections.<String, SkuDetails>emptyMap());
    }
  }

  private void connectBilling() {
    if (billingLifecycle == null) {
      return;
    }

    if (subscriptionViewModel == null) {
      return;
    }

    // A connection that is not ready is started; a ready one queries purchases and refreshes the
    // subscription view model.
    if (!billingLifecycle.isReady()) {
      billingLifecycle.startConnection();
    } else {
      billingLifecycle.queryPurchases();
      subscriptionViewModel.refresh();
    }
  }
}
