/*
 * Shows a house ad full screen and reports its life to an AdShowCallback looked up by id. start
 * packs the CustomAdCfg and the callback id into an intent. onCreate reads them back, resolves the
 * callback from CallbackRegistry and binds the views to CustomAdViewModel's LiveData. On a fresh
 * start only, it hands the config to the model, starts the countdown and reports shown. When the
 * model posts finished, the countdown text gives way to the close button and the
 * onCountdownFinished hook runs; onDestroy reports closed and unregisters the id once the activity
 * is really finishing.
 */
package com.free.iab.vip.ad.custom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.ad.custom.CallbackRegistry;
import com.free.iab.vip.ad.custom.CustomAdViewModel;
import com.mideza.vpnspace.zentetro.R;

/**
 * Full-screen house ad. The callback registered under the id in the intent hears shown, the
 * click action and closed. The close button appears when the CustomAdViewModel countdown ends.
 */
public class CustomInterstitialAdActivity extends AppCompatActivity {
    static final String EXTRA_CFG = "ad_cfg";
    static final String EXTRA_CALLBACK_ID = "callback_id";

    protected AdShowCallback callback;
    /**
     * Stays NO_ID when the intent carries no id, and that value is still passed to unregister in
     * onDestroy.
     */
    private long callbackId = CallbackRegistry.NO_ID;

    /**
     * Returns false when the activity cannot be started; the caller then drops the callback.
     */
    public static boolean start(Context appContext, CustomAdCfg cfg, long callbackId) {
        return start(appContext, CustomInterstitialAdActivity.class, cfg, callbackId);
    }

    static boolean start(Context appContext, Class<?> activityClass, CustomAdCfg cfg, long callbackId) {
        try {
            Intent intent = new Intent(appContext, activityClass);
            // The context is meant to be the application context, which cannot start an activity
            // outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_CFG, cfg);
            intent.putExtra(EXTRA_CALLBACK_ID, callbackId);
            appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomAdCfg cfg = (CustomAdCfg) getIntent().getSerializableExtra(EXTRA_CFG);
        callbackId = getIntent().getLongExtra(EXTRA_CALLBACK_ID, CallbackRegistry.NO_ID);
        // The callback is resolved before the null check, so a finish on a missing config still
        // reaches onDestroy, which reports closed and unregisters the id.
        callback = CallbackRegistry.getInstance().getCallback(callbackId);
        if (cfg == null) {
            finish();
            return;
        }
        setContentView(R.layout.v_ad_custom_full);

        ImageView img = findViewById(R.id.img);
        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        Button action = findViewById(R.id.action);
        TextView countdown = findViewById(R.id.countdown);
        View close = findViewById(R.id.close);

        CustomAdViewModel model = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(CustomAdViewModel.class);
        model.getTitle().observe(this, title::setText);
        model.getContent().observe(this, content::setText);
        model.getActionBtn().observe(this, action::setText);
        model.getImg().observe(this, url -> Glide.with(this).load(url).into(img));
        model.getCountdown().observe(this, seconds -> countdown.setText(String.valueOf(seconds)));
        // LiveData redelivers its last value to a new observer, so after recreation a finished
        // countdown reaches this branch again; null or false leaves the views as they are.
        model.getFinished().observe(this, finished -> {
            if (finished != null && finished) {
                countdown.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                onCountdownFinished();
            }
        });
        action.setOnClickListener(v -> model.onActionClick(callback));
        img.setOnClickListener(v -> model.onActionClick(callback));
        close.setOnClickListener(v -> finish());

        // Skipped on recreation, so the config is not set again, the countdown does not restart
        // and shown is reported once per ad.
        if (savedInstanceState == null) {
            model.setAdCfg(cfg);
            model.startCountdown();
            if (callback != null) callback.onShown();
        }
    }

    /**
     * The ad has been on screen for the whole countdown.
     */
    protected void onCountdownFinished() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change destroys the activity without finishing it, so the callback stays
        // registered for the new instance.
        if (isFinishing()) {
            if (callback != null) callback.onClosed();
            CallbackRegistry.getInstance().unregister(callbackId);
        }
    }
}
