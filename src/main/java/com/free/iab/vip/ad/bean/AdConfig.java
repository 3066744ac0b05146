package com.free.iab.vip.ad.bean;

import java.util.ArrayList;

/**
 * The ad config of one placement: its name and type, one unit list per network (AdMob primary
 * and secondary, Ad Manager/AdX, Facebook Audience Network, AppLovin) and its house ads (custom).
 * Read from the cloud config by Gson, or built by the host.
 */
public class AdConfig {
    private String configId;
    private String name;
    private int type;
    private AdUnits admobPrimary;
    private AdUnits admobSecondary;
    private AdUnits adx;
    private AdUnits fban;
    private AdUnits lovin;
    private ArrayList<CustomAdCfg> custom;

    public String getConfigId() {
        return configId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdUnits getAdmobPrimary() {
        return admobPrimary;
    }

    public void setAdmobPrimary(AdUnits admobPrimary) {
        this.admobPrimary = admobPrimary;
    }

    public AdUnits getAdmobSecondary() {
        return admobSecondary;
    }

    public void setAdmobSecondary(AdUnits admobSecondary) {
        this.admobSecondary = admobSecondary;
    }

    public AdUnits getAdx() {
        return adx;
    }

    public AdUnits getFban() {
        return fban;
    }

    public AdUnits getLovin() {
        return lovin;
    }

    public ArrayList<CustomAdCfg> getCustom() {
        return custom;
    }
}
