/*
 * Pairs the billing helper with a ServerFunctions back end passed in by the caller, so the same
 * source works with either back end; create is the only way to build it.
 */
package com.free.iab.vip.billing.data.remote;

import com.free.iab.vip.billing.BillingHelper;
import com.free.iab.vip.billing.data.network.firebase.ServerFunctions;

/**
 * Purchase verification through the server functions back end.
 */
public class BillingNetworkSource {
    private final BillingHelper helper;
    private final ServerFunctions serverFunctions;

    private BillingNetworkSource(BillingHelper helper, ServerFunctions serverFunctions) {
        this.helper = helper;
        this.serverFunctions = serverFunctions;
    }

    /**
     * Static factory; both arguments are stored as given.
     */
    public static BillingNetworkSource create(BillingHelper helper, ServerFunctions serverFunctions) {
        return new BillingNetworkSource(helper, serverFunctions);
    }
}
