package com.free.iab.vip.billing.data.local;

import com.free.iab.vip.billing.BillingHelper;

/**
 * Billing state built on the billing helper and the locally stored purchases.
 */
public class BillingState {
    private final BillingHelper helper;
    private final BillingDataSource dataSource;

    private BillingState(BillingHelper helper, BillingDataSource dataSource) {
        this.helper = helper;
        this.dataSource = dataSource;
    }

    public static BillingState create(BillingHelper helper, BillingDataSource dataSource) {
        return new BillingState(helper, dataSource);
    }
}
