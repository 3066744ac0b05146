package com.free.iab.vip.plan;

/**
 * One subscription plan of the cloud config (PlanConfig.getPlans), shown on the VIP screens.
 */
public class PlanItem {
    public String sku;
    public String altSku;
    public String title;
    public String detail;
    public String subDetail;
    public String price;
    public String altPrice;
    public String displayName;
    public String period;
    public String monthlyPrice;
    public String discount;
    public int trialType;
}
