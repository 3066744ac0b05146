/*
 * One instance is built eagerly at class load and returned by getInstance, typed as the
 * ServerFunctions interface.
 */
package com.free.iab.vip.billing.data.network.firebase;

/**
 * Purchase verification through Firebase functions (BillingConfig.DEBUG).
 */
public class FirebaseServerFunctions implements ServerFunctions {
    private static final FirebaseServerFunctions INSTANCE = new FirebaseServerFunctions();

    public static ServerFunctions getInstance() {
        return INSTANCE;
    }
}
