/*
 * Fallback ad limit that AdManager.getAdLimit uses when there is no plan config.
 */
package com.free.iab.vip.sdk;

public class Defaults {
    // 默认的广告限制值
    public static final int DEFAULT_AD_LIMIT = 20;
}
