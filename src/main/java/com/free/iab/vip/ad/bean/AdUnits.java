package com.free.iab.vip.ad.bean;

import java.util.ArrayList;

/**
 * The units of one network list in an AdConfig.
 */
public class AdUnits {
    private ArrayList<AdUnit> adUnits;

    public ArrayList<AdUnit> getAdUnits() {
        return adUnits;
    }

    public void setAdUnits(ArrayList<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }
}
