package com.free.iab.vip.ad.bean;

import java.io.Serializable;

/**
 * One ad unit of a network: its id, its place in the waterfall (lower weight is tried first),
 * whether it is on, and whether it is meant for the proxied (VPN) state. Read from the cloud
 * config by Gson. Serializable so a house ad (CustomAdCfg) can be handed to its activity.
 */
public class AdUnit implements Serializable {
    private String unitId;
    private int weight;
    private boolean enable;
    private boolean needProxy;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNeedProxy() {
        return needProxy;
    }

    public void setNeedProxy(boolean needProxy) {
        this.needProxy = needProxy;
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "unitId='" + unitId + '\'' +
                ", weight=" + weight +
                ", enable=" + enable +
                ", needProxy=" + needProxy +
                '}';
    }
}
