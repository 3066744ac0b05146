/*
 * Static helpers for the subscription screens: opening Play Store's subscription management page,
 * toasting messages, and reading the state strings of SubscriptionInfo. isVip and isPremium turn
 * the receipt check's subscription list into the two flags the app uses.
 */
package com.free.iab.vip.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.free.iab.vip.billing.data.BillingProduct;
import com.free.iab.vip.billing.data.SubscriptionInfo;

import app.lib.base.util.ToastUtil;
import core.util.ActivityLauncher;

import java.util.List;

/**
 * Play Store subscription page, messages, and the reading of subscription states: VIP is a
 * verified subscription that is neither on hold, paused nor pending; premium is holding any.
 */
public class BillingHelper {
    private static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

    /**
     * Opens Play Store's subscription page for sku, or for all subscriptions when sku is null.
     */
    public static void open(Activity activity, @Nullable String sku) {
        Uri.Builder uri = Uri.parse(SUBSCRIPTIONS_URL).buildUpon();
        if (sku != null) {
            // Adding both parameters points the page at this app's subscription for that sku, e.g.
            // sku=monthly plus the app's package name.
            uri.appendQueryParameter("sku", sku).appendQueryParameter("package", activity.getPackageName());
        }
        ActivityLauncher.startActivity(activity, new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    public static void launchPurchase(Activity activity, String sku) {
        // Purchasing goes through the subscriptions page, not through
        // BillingClientLifecycle.launchBillingFlow.
        open(activity, sku);
    }

    public static void showMessage(Activity activity, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(activity, msg);
        }
    }

    public static boolean isAccountHold(SubscriptionInfo info) {
        // The state checks compare exact lowercase strings, so a null or differently cased state
        // gives false.
        return "hold".equals(info.state);
    }

    public static boolean isAccountPaused(SubscriptionInfo info) {
        return "paused".equals(info.state);
    }

    public static boolean isGracePeriod(SubscriptionInfo info) {
        return "grace".equals(info.state);
    }

    public static boolean isRestore(SubscriptionInfo info) {
        return "restore".equals(info.state);
    }

    public static boolean isPending(SubscriptionInfo info) {
        return "pending".equals(info.state);
    }

    public static boolean isVip(List<BillingProduct> list) {
        if (list == null) {
            return false;
        }
        for (BillingProduct product : list) {
            // One qualifying product is enough, and grace or restore still count; for example
            // [verified on hold, verified in grace] gives true.
            if (product.verified && !isAccountHold(product) && !isAccountPaused(product) && !isPending(product)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPremium(List<BillingProduct> list) {
        // Any listed product counts, verified or not, so premium can be true while isVip is false.
        return list != null && !list.isEmpty();
    }
}
