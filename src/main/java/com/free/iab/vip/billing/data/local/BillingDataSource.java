/*
 * Keeps the application passed to create, the only way to build it, as the context for locally
 * stored purchase state.
 */
package com.free.iab.vip.billing.data.local;

import android.app.Application;

/**
 * Locally stored purchase state.
 */
public class BillingDataSource {
    private final Application application;

    private BillingDataSource(Application application) {
        this.application = application;
    }

    public static BillingDataSource create(Application application) {
        return new BillingDataSource(application);
    }
}
