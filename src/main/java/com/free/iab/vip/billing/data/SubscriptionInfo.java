package com.free.iab.vip.billing.data;

/**
 * A subscription of the user as the receipt check reported it (SubscriptionViewModel.registerPurchase).
 */
public class SubscriptionInfo {
    public String sku;
    public String purchaseToken;
    /** The receipt check answered code 0 for it. */
    public boolean verified;
    /** End of the paid period in ms since the epoch. */
    public long expireTime;
    /** "hold", "paused", "grace", "restore" or "pending"; null while plainly active. */
    public String state;
}
