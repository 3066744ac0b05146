/*
 * Extends PlanConfig with the proxy_self flag that fetchCloudInfo applies to AppSettings.
 */
package com.mideza.cloud.model;

import com.free.iab.vip.sdk.PlanConfig;
import com.google.gson.annotations.SerializedName;

public class CloudInfo extends PlanConfig {

    /**
     * Starts at 1, so a response without proxy_self reads as true; any other value, such as 0 or
     * 2, reads as false.
     */
    @SerializedName("proxy_self")
    private int proxySelf = 1;

    public boolean isProxySelf() {
        return proxySelf == 1;
    }
}
