/*
 * Gson-mapped pair of sku and purchaseTime, read from and written to the JSON keys "sku" and
 * "purchase_time"; the getters and setters just access the public fields.
 */
package com.free.iab.vip.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseRecord {
    @SerializedName("sku")
    public String sku;
    @SerializedName("purchase_time")
    public long purchaseTime;

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
