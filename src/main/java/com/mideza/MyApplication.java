/*
 * Acts as the application entry point: it answers the shared framework's AppConfig queries and, at
 * startup, fills static style, endpoint and session holders. onCreate turns off the emulator check
 * and runs a hook before the base class initializes. After that it calls initConfig and then
 * setupBilling. initConfig clears cached cloud data, registers version info and attaches the core
 * SDKs before any styling is applied. The getters return fixed values or resources, except the
 * version code, which is parsed from the build time.
 */
package com.mideza;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.compat.moremenu.SlideMenuType;
import cloud.zentetro.core.notification.CoreServiceNotifier;

import com.mideza.config.AdConfig;
import com.mideza.home.HomeActivity;
import com.mideza.provider.AppConfigProvider;
import com.mideza.vpnspace.zentetro.R;
import com.free.iab.vip.sdk.AdManager;
import com.free.iab.vip.host.AppHolder;
import com.obsalor.tahiti.coreservice.bg.ServiceNotification;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import lib.vpn.base.util.AppInfo;
import core.util.EmulatorCheck;
import lib.vpn.base.util.Logger;

import app.common.VipFlag;

import app.config.CardStyle;
import app.config.ClientIdentity;
import app.config.ColorPalette;
import app.config.ColorScheme;
import app.config.ContrastColors;
import app.config.EndpointConfig;
import app.config.ErrorState;
import app.config.RequestParams;
import app.config.SessionState;
import app.config.ThemeResources;

import app.config.colors.ButtonTheme;
import app.config.colors.PageStyle;
import app.config.colors.SlideMenuStyle;

import app.core.AppConfig;
import app.core.base.CoreBootstrap;
import app.core.NetworkSettings;

public class MyApplication extends CommonApplication implements AppConfig {

    @Override
    public int getVersionCode() {
        // Parses BuildConfig.BUILD_TIME rather than VERSION_CODE, so the build-time string must be
        // a decimal that fits in an int; otherwise Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(BuildConfig.BUILD_TIME);
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public String getAppKey() {
        return getString(R.string.app_name);
    }

    @Override
    public String getChannelName() {
        return "";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Supplies WorkManager's on-demand configuration, so only log messages at INFO level and
        // above are emitted.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build();
    }

    @Override
    public ServiceNotification createService(VpnService service) {
        // Builds a new notifier for the given service on every call; no instance is cached.
        return new CoreServiceNotifier(service);
    }

    @Override
    public Class<?> getMainActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the flag is already off when the base class initializes.
        EmulatorCheck.setEnabled(false);
        // Anything placed in this hook takes effect before the base class's onCreate.
        preCreateHook();
        super.onCreate();

        // Styling and config run before setupBilling, so the static holders are filled before
        // AppHolder and AdManager are set up.
        initConfig();

        setupBilling();

    }

    private void preCreateHook() {
        // Do something before `super.onCreate()`
    }

    private void setupBilling() {

        // The provider is registered before AdManager.init, so it is already in place when the ad
        // manager initializes.
        AppHolder.setInstance(new AppConfigProvider(this));
        AdManager.getInstance().init(this);
    }

    private void initConfig() {
        // Logging is switched off before any later setup step runs.
        Logger.setEnabled(false);
        // Cached cloud data is cleared before version info and SDKs are set.
        initCoreModule();

        // Registers the build's VERSION_CODE here, while getVersionCode reports the parsed build
        // time instead.
        AppInfo.configure(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, "com.mideza.vpnspace.zentetro", "");
        initSdks();

        // Configure buttons
        ButtonTheme.setAllColors(R.color.materialGreen,
                R.color.materialGreen,
                R.color.transparent_white,
                R.color.fast_server_card_bg_color,
                R.color.textColorPrimary,
                R.drawable.shape_enable_btn_bg,
                R.drawable.shape_enable_btn_bg,
                R.drawable.shape_disable_btn_bg,
                R.mipmap.ic_fast);

        PageStyle.setStyle(
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.textColorPrimary,
                R.color.materialGreen
        );

        SlideMenuStyle.setStyle(
                R.color.textColorPrimary,
                R.color.textColorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.textColorPrimary,
                VipFlag.isEnabled() ? SlideMenuType.TYPE3 : SlideMenuType.TYPE0
        );
        // This is the ColorPalette in app.config.colors, which is a different class from the
        // imported app.config.ColorPalette set further down.
        app.config.colors.ColorPalette.setColorsWithFlag(
                R.color.textColorPrimary,
                R.color.textColorSecondary,
                R.color.materialRed,
                R.color.materialBlue,
                true);

        ColorScheme.setColors(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.textColorPrimary,
                R.color.textColorSecondary,
                R.color.materialGrey);

        ColorPalette.setColors(
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.textColorPrimary);

        CardStyle.configure(
                R.drawable.shape_btn_third,
                -1, -1,
                R.color.white,
                -1, -1,
                R.color.textColorPrimary,
                R.color.textColorSecondary,
                null,
                null);

        ContrastColors.setColors(
                R.color.textColorPrimary,
                R.color.colorAccent);

        ErrorState.setError(
                R.mipmap.gp_link_qr_code,
                "");

        ThemeResources.configure(
                R.mipmap.ic_launcher_round,
                R.string.common_app_name,
                R.mipmap.ic_notify,
                R.color.materialGreen,
                -1,
                "",
                "",
                "");

        // Cloud config requests combine this base URL with the config path set below.
        EndpointConfig.setBaseUrl("https://config.example/raw/cloud");

        RequestParams.setHostPort("");
        RequestParams.setConfigPath("api/cloudconfig");

        ClientIdentity.setClientCredentials("", "");

        SessionState.setSession(
                "",
                R.string.common_app_name,
                R.drawable.frame_bg,
                R.drawable.bg_white,
                R.drawable.btn_gradient_bg);

        // The session details are stored but left marked inactive.
        SessionState.setActive(false);
    }

    private void initSdks() {
        CoreBootstrap.attach(this);
        // NetworkSettings receives the application context with IPv6 set to enabled.
        NetworkSettings.setIpv6Enabled(this, true);
    }

    private void initCoreModule() {
        AdConfig.clearCachedCloudData();
    }

}
