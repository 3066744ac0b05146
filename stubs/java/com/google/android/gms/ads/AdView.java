// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, 19.x API), which no registry here serves.
// A load answers onAdLoaded (or onAdFailedToLoad for an empty unit id); a loaded banner shows a
// plain placeholder of the ad size's height, labelled "Test ad (banner)".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private int heightDp = 50;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (adSize.getHeight() > 0) heightDp = adSize.getHeight();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = AdRequest.check(adUnitId);
        AdRequest.post(() -> {
            if (error == null && getChildCount() == 0) {
                TextView creative = new TextView(getContext());
                creative.setText("Test ad (banner)");
                creative.setGravity(Gravity.CENTER);
                creative.setTextColor(Color.WHITE);
                creative.setBackgroundColor(0xFF1565C0);
                addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (heightDp * getResources().getDisplayMetrics().density)));
            }
            if (adListener == null) return;
            if (error != null) adListener.onAdFailedToLoad(error);
            else adListener.onAdLoaded();
        });
    }
}
