/*
 * Builds a view for a custom native ad from its config and sends clicks to the ad's action.
 * createView must run before attach, because bindClicks uses the views that findViews sets.
 */
package com.free.iab.vip.ad.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.AdTracker;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.mideza.vpnspace.zentetro.R;

public class CustomNativeAd {
    private CustomAdCfg adCfg;
    private Context context;
    private AppCompatActivity activity;
    private AdShowCallback callback;
    private View view = null;

    private Button actionButton;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    /**
     * The activity is kept for its layout inflater; the application context serves Glide and click
     * actions.
     */
    public CustomNativeAd(AppCompatActivity activity, @NonNull CustomAdCfg adCfg) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.adCfg = adCfg;
    }

    private void bindClicks() {
        // The root view, the button and the image all trigger the same action.
        view.setOnClickListener(v -> onAdClick());
        actionButton.setOnClickListener(v -> onAdClick());
        imageView.setOnClickListener(v -> onAdClick());
    }

    private void onAdClick() {
        ActionHandler.handleAction(context, adCfg, callback);
    }

    private void findViews() {
        // Inflated with no parent, so the caller must add the returned view to its own container.
        view = activity.getLayoutInflater().inflate(R.layout.v_ad_custom_native, null);
        imageView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        actionButton = view.findViewById(R.id.action);
    }

    private void bindData() {
        titleView.setText(adCfg.getTitle());
        contentView.setText(adCfg.getContent());
        actionButton.setText(adCfg.getActionBtn());
        Glide.with(context).load(adCfg.getImg()).into(imageView);
    }

    public View createView() {
        // Starts fetching the image before the views exist; bindData then loads the same image
        // into the image view.
        Glide.with(context).load(adCfg.getImg()).preload();

        findViews();
        bindData();

        return view;
    }

    /**
     * The callback is stored before clicks are bound, so every click sees it. Each call also
     * counts one show, so calling attach twice counts twice.
     */
    public void attach(@Nullable AdShowCallback callback) {
        this.callback = callback;

        bindClicks();

        AdTracker.trackShowId(adCfg.getSid());
    }
}
