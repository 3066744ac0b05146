package com.free.iab.vip.ad.custom.activity;

import android.content.Context;

import com.free.iab.vip.ad.bean.CustomAdCfg;

/**
 * Rewarded house ad: as the interstitial one, and the reward is earned once the countdown ends.
 */
public class CustomRewardedAdActivity extends CustomInterstitialAdActivity {
    private boolean rewarded = false;

    public static boolean start(Context appContext, CustomAdCfg cfg, long callbackId) {
        return start(appContext, CustomRewardedAdActivity.class, cfg, callbackId);
    }

    @Override
    protected void onCountdownFinished() {
        if (!rewarded) {
            rewarded = true;
            if (callback != null) callback.onRewarded();
        }
    }
}
