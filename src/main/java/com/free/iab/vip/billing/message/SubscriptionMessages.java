/*
 * Builds the text shown for a subscription: the plan's display name from the app's plan
 * configuration, plus a bracketed status note and, for unverified purchases, a bracketed Play
 * Store reminder. findDisplayName supplies the name and buildMessage adds the suffixes.
 */
package com.free.iab.vip.billing.message;

import android.content.res.Resources;
import android.text.TextUtils;

import com.free.iab.vip.R;
import com.free.iab.vip.host.AppHolder;
import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.data.SubscriptionInfo;
import com.free.iab.vip.plan.PlanItem;
import com.free.iab.vip.sdk.PlanConfig;

import java.util.List;

public class SubscriptionMessages {

    /**
     * Scans the configured plans for an exact sku match and returns its display name, or "VIP"
     * when none matches. sku must be non-null because equals is called on it.
     */
    private static String findDisplayName(String sku) {
        PlanConfig planConfig = AppHolder.getInstance().getPlanConfig();
        List<PlanItem> plans = planConfig.getPlans();

        for (PlanItem planItem : plans) {
            if (sku.equals(planItem.sku)) {
                return planItem.displayName;
            }
        }

        return "VIP";
    }

    public static String buildMessage(Resources res, SubscriptionInfo info) {
        String displayName = findDisplayName(info.sku);
        String message = null;

        // Only the first matching status check in this chain sets the message, so a subscription
        // that passes several checks gets just one note.
        if (BillingHelper.isAccountHold(info)) {
            message = res.getString(R.string.subscription_option_message_account_hold);
        } else if (BillingHelper.isAccountPaused(info)) {
            message = res.getString(R.string.subscription_option_message_account_paused);
        } else if (BillingHelper.isGracePeriod(info)) {
            message = res.getString(R.string.subscription_option_message_grace_period);
        } else if (BillingHelper.isRestore(info)) {
            message = res.getString(R.string.subscription_option_message_restore);
        } else if (BillingHelper.isPending(info)) {
            message = res.getString(R.string.subscription_option_message_pending);
        }

        // An empty or missing status string adds no brackets; for example, a held, unverified sku
        // not in the plans yields "VIP(hold text)(* Play Store text)".
        if (!TextUtils.isEmpty(message)) {
            displayName = displayName + "(" + message + ")";
        }

        if (info.verified) {
            return displayName;
        }

        return displayName + "(* " + res.getString(R.string.make_sure_play_store_is_active) + ")";
    }
}
