/*
 * Pairs one ad loader with its ad unit; AdPresenter builds these in applyConfig, orders them by
 * weight and passes them to subclasses.
 */
package com.free.iab.vip.ad.presenter;

import com.free.iab.vip.ad.adapter.AdLoader2;
import com.free.iab.vip.ad.bean.AdUnit;

public class AdUnitWrap {

    private AdLoader2 ad = null;
    private AdUnit adUnit = null;

    public AdUnitWrap(AdLoader2 ad, AdUnit adUnit) {
        this.ad = ad;
        this.adUnit = adUnit;
    }

    public AdLoader2 getAd() {
        return ad;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    @Override
    public String toString() {
        // Only the unit is printed; the loader is left out.
        return "AdUnitWrap{" +
                "mAdUnit=" + adUnit +
                '}';
    }
}
