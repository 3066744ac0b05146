package com.free.iab.vip.billing.data;

/**
 * A subscription as the home screen lists it (SubscriptionViewModel.subscriptions).
 */
public class BillingProduct extends SubscriptionInfo {
}
