/*
 * Bundles the local billing state, the server verification source and the Play Billing connection
 * into one object built through create. It only stores the three, which the caller supplies
 * instead of the repository looking them up.
 */
package com.free.iab.vip.billing.data;

import com.free.iab.vip.billing.BillingClientLifecycle;
import com.free.iab.vip.billing.data.local.BillingState;
import com.free.iab.vip.billing.data.remote.BillingNetworkSource;

/**
 * Purchases as seen by the app: local billing state, the purchase server and the Play Billing
 * connection.
 */
public class BillingRepository {
    private final BillingState state;
    private final BillingNetworkSource networkSource;
    private final BillingClientLifecycle billingClient;

    private BillingRepository(BillingState state, BillingNetworkSource networkSource,
                              BillingClientLifecycle billingClient) {
        this.state = state;
        this.networkSource = networkSource;
        this.billingClient = billingClient;
    }

    /**
     * Static factory; the arguments are stored as given.
     */
    public static BillingRepository create(BillingState state, BillingNetworkSource networkSource,
                                           BillingClientLifecycle billingClient) {
        return new BillingRepository(state, networkSource, billingClient);
    }
}
