package com.free.iab.vip.billing;

/**
 * DEBUG selects the Firebase purchase back end (AppConfigProvider.getFirebaseConfig).
 */
public class BillingConfig {
    public static boolean DEBUG = false;
}
