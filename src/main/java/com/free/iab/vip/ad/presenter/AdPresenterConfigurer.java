/*
 * Applies an AdConfig through applyConfig and returns the same presenter, so creating and
 * configuring fit into one expression.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;

import com.free.iab.vip.ad.bean.AdConfig;

public class AdPresenterConfigurer {

    @NonNull
    public static AdPresenter configure(
            AdPresenter adPresenter,
            AdConfig adConfig,
            boolean reverse) {

        adPresenter.applyConfig(adConfig, reverse);

        return adPresenter;
    }
}
