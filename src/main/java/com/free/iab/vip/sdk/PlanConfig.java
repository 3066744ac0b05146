/*
 * Holds the ad and plan fields of the cloud config reply on top of ApiResponse. Setters store what
 * they are given and getters return the same objects, so a slot never set reads as null, except
 * adLimit, which starts at its default.
 */
package com.free.iab.vip.sdk;

import com.free.iab.vip.ad.bean.AdConfig;
import com.free.iab.vip.plan.PlanItem;

import app.net.api.model.ApiResponse;

import java.util.List;

/**
 * Ad placements, ad limit and subscription plans of the cloud config. Each slot is set under one
 * name and read under another: connectedAd = getInterstitialConfig, nativeAd = getNativeConfig,
 * unblockAd = getRewardConfig, rewardAd = getRewardedInterstitialConfig, appOpenAd = getAdConfig,
 * subscriptionSkus = getSkuList/getSkuIds, subscriptionProducts = getPlans.
 */
public class PlanConfig extends ApiResponse {
    private AdConfig connectedAd;
    private AdConfig nativeAd;
    private AdConfig unblockAd;
    private AdConfig rewardAd;
    private AdConfig appOpenAd;
    private AdConfig bannerAd;
    /**
     * Starts at Defaults.DEFAULT_AD_LIMIT and has no setter in this class.
     */
    private int adLimit = Defaults.DEFAULT_AD_LIMIT;
    /**
     * Null until set; getSkuList and getSkuIds both return this same list object.
     */
    private List<String> subscriptionSkus;
    private List<PlanItem> subscriptionProducts;

    public AdConfig getInterstitialConfig() {
        return connectedAd;
    }

    public AdConfig getNativeConfig() {
        return nativeAd;
    }

    public AdConfig getRewardConfig() {
        return unblockAd;
    }

    public AdConfig getRewardedInterstitialConfig() {
        return rewardAd;
    }

    public AdConfig getAdConfig() {
        return appOpenAd;
    }

    public int getAdLimit() {
        return adLimit;
    }

    public List<String> getSkuList() {
        return subscriptionSkus;
    }

    public List<String> getSkuIds() {
        return subscriptionSkus;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this config.
     */
    public List<PlanItem> getPlans() {
        return subscriptionProducts;
    }

    public void setConnectedAd(AdConfig config) {
        this.connectedAd = config;
    }

    public void setNativeAd(AdConfig config) {
        this.nativeAd = config;
    }

    public void setUnblockAd(AdConfig config) {
        this.unblockAd = config;
    }

    public void setRewardAd(AdConfig config) {
        this.rewardAd = config;
    }

    public void setAppOpenAd(AdConfig config) {
        this.appOpenAd = config;
    }

    public void setBannerAd(AdConfig config) {
        this.bannerAd = config;
    }

    /**
     * Stores the list given; both sku getters reflect it at once.
     */
    public void setSubscriptionSkus(List<String> skus) {
        this.subscriptionSkus = skus;
    }

    public void setSubscriptionProducts(List<PlanItem> products) {
        this.subscriptionProducts = products;
    }
}
