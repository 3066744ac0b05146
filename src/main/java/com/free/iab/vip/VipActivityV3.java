/*
 * Shows the user's current subscription: its plan title, expiry date and a status message, or a
 * checking notice instead. onCreate binds the views, sets a toolbar with a feedback icon that
 * opens an email, creates a SubscriptionViewModel, observes its loading and subscription LiveData,
 * and then connects billing or queries purchases. Loading toggles a progress dialog, and each
 * subscription list that arrives is rendered by showSubscription.
 */
package com.free.iab.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.SubscriptionInfo;
import com.free.iab.vip.billing.message.SubscriptionMessages;
import com.free.iab.vip.billing.viewmodel.SubscriptionViewModel;

import app.support.SupportActions;
import core.util.ActivityLauncher;
import app.lib.base.util.ForegroundState;
import lib.vpn.base.util.Logger;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class VipActivityV3 extends ToolbarBaseActivity {
  private TextView titleView;
  private TextView startTimeView;
  private TextView statusView;
  private SubscriptionViewModel subscriptionViewModel;

  public static void launch(@NonNull Context context) {
    Intent intent = new Intent(context, VipActivityV3.class);
    ActivityLauncher.start(context, intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vip_activity_3);

    initViews();
    initToolbar();
    initViewModel();
    observeState();

    refreshBilling();
  }

  private void observeState() {
    subscriptionViewModel.loadingLiveData.observe(VipActivityV3.this, isLoading -> {
      Logger.info("loading = " + isLoading);
      // A null value counts as not loading.
      if (isLoading != null && isLoading) {
        showLoading(getString(R.string.common_loading), true);
      } else {
        cancelLoading();
      }
    });

    subscriptionViewModel.subscriptionsLiveData.observe(VipActivityV3.this, subscriptionDataList -> {
      showSubscription(subscriptionDataList);
    });
  }

  private void initViews() {
    startTimeView = findViewById(R.id.tv_start_time);
    statusView = findViewById(R.id.tv_subs_status);
    titleView = findViewById(R.id.tv_subs_title_format);
  }

  private void initToolbar() {
    setTitle(R.string.my_plan);

    setToolBarRightImage1(R.drawable.ic_feedback, getResources().getColor(R.color.textColorPrimary), 20.0F);
    setOnClickRight1Listener(v -> SupportActions.sendEmail(VipActivityV3.this, "VIP Feedback"));
    showRightIV(true);

    showRightText(false);
  }

  private void initViewModel() {
    // create builds a new instance rather than one from this activity's ViewModelStore.
    subscriptionViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(SubscriptionViewModel.class);
  }

  private void refreshBilling() {
    BillingClientLifecycle billingClientLifecycle = AppHolder.getInstance().getBillingLifecycle();
    // Unlike the purchase screens, the ready path queries purchases without calling
    // subscriptionViewModel.refresh.
    if (!billingClientLifecycle.isReady()) {
      billingClientLifecycle.startConnection();
    } else {
      billingClientLifecycle.queryPurchases();
    }
  }

  private void showChecking() {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(getString(R.string.vip_checking_toast));

    statusView.setVisibility(View.GONE);
    startTimeView.setVisibility(View.GONE);
  }

  private void showSubscription(List<SubscriptionInfo> subscriptionDataList) {
    Logger.info("list=" + subscriptionDataList);
    // The detail view needs both a non-empty list and ForegroundState.isVip(); trial VIP alone
    // shows the checking notice.
    if (subscriptionDataList == null || subscriptionDataList.isEmpty()) {
      Logger.debug("no vip, check");
      showChecking();
    } else if (!ForegroundState.isVip()) {
      Logger.debug("no vip, check");
      showChecking();
    } else {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(getString(R.string.vip_my_plan_1));
      // Only the first subscription in the list is shown.
      SubscriptionInfo subscriptionData = subscriptionDataList.get(0);
      // Date reads expireTime as milliseconds since the epoch, and the long date format follows
      // the default locale, so startTimeView shows the expiry date.
      Date endDate = new Date(subscriptionData.expireTime);
      String showEndTime = DateFormat.getDateInstance(DateFormat.LONG).format(endDate);
      startTimeView.setVisibility(View.VISIBLE);
      startTimeView.setText(showEndTime);

      // The status text is built from the resources and the same first subscription.
      String msg = SubscriptionMessages.buildMessage(getResources(), subscriptionData);
      statusView.setVisibility(View.VISIBLE);
      statusView.setText(msg);
    }
  }
}
