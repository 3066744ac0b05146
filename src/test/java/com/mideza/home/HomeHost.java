package com.mideza.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.common.ApiConfig;
import app.core.CoreServiceStateManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.mideza.vpnspace.zentetro.R;
import com.obsalor.tahiti.coreservice.ServiceManager;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * Runs the app as the system would under Robolectric: the stand-in API server on loopback, the
 * core VpnService created and bound, HomeActivity launched from the launcher intent. pump() hands
 * the service starts to the VpnService and the activity starts aimed at HomeActivity to it
 * (singleTask: onNewIntent); the user accepts the VPN consent screen. Other started screens are
 * kept in {@link #started}.
 */
public class HomeHost {
    /** The tun interface is the device's: a plain file stands in for it. */
    @Implements(className = "android.net.VpnService$Builder")
    public static class ShadowTunBuilder {
        @RealObject
        android.net.VpnService.Builder real;

        @Implementation
        protected android.net.VpnService.Builder addAddress(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected android.net.VpnService.Builder addRoute(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected android.net.VpnService.Builder addDisallowedApplication(String packageName) {
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private static final String[] SINGLETONS = {"app.net.api.ApiClient", "app.settings2.SettingsLiveData",
            "app.vpn.exclude.ExcludePrefs", "app.settings.AppSettings", "app.settings.PrefsWrapper",
            "app.cloud.reload.ServerManager", "app.core.prefs.KvStore", "app.core.CoreServiceStateManager",
            "app.region.FlagManager", "app.analytics.AnalyticsTracker", "lib.crypto.core.cipher.CipherHelper",
            "com.obsalor.tahiti.coreservice.ServiceManager", "com.free.iab.vip.billing.BillingClientLifecycle",
            "com.free.iab.vip.data.UserPrefs", "com.free.iab.vip.sdk.AdManager",
            "com.mideza.reward.CountdownTimerManager", "com.mideza.cloud.CloudInfoDataManager"};

    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiServer server;
    public final VpnService service;
    public final List<Intent> started = new ArrayList<>();
    public int consentAsked;
    public ActivityController<HomeActivity> controller;
    public HomeActivity activity;

    public HomeHost() throws IOException {
        server = ApiServer.start(0, 0);
        ApiConfig.defaultRegion = new Pair<>("127.0.0.1", server.getPort());
        // the connectivity test probes the stand-in, on this machine
        System.setProperty("connectivity.test.url", "http://127.0.0.1:" + server.getPort() + "/generate_204");
        service = Robolectric.buildService(VpnService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                service.onBind(new Intent(".ACTION.CORE_SERVICE")));
        // the application's start bound before the service was there: bind anew
        ServiceManager.instance = null;
        CoreServiceStateManager.instance = null;
        // A fresh install: the system asks for the VPN consent once.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
    }

    /** Drops the process-wide singletons, which hold this test's Application. */
    private static void resetSingletons() {
        for (String name : SINGLETONS) {
            try {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    public HomeActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        activity = controller.get();
        // the 3 s waiting view, and the server list from the API stand-in
        run(Duration.ofSeconds(4));
        return activity;
    }

    /** The user closes the app (its windows go with it) and starts it again. */
    public HomeActivity relaunch() {
        for (Dialog d : openDialogs()) d.dismiss();
        controller.pause().stop().destroy();
        return launch();
    }

    /** Closes the screen and the server; the next test's Application then builds fresh singletons. */
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        resetSingletons();
        // WorkManager initialised itself from MyApplication's configuration: leave none of its work
        try {
            WorkManager.getInstance(app).cancelAllWork().getResult().get();
            WorkManager.getInstance(app).pruneWork().getResult().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WorkManagerImpl.setDelegate(null);
    }

    /** Lets the app run for the given (device) time. */
    public void run(Duration time) {
        long steps = time.toMillis() / 20;
        for (long i = 0; i < steps; i++) {
            pump();
        }
    }

    /** Runs until the condition holds (at most 30 s of device time, at least 15 s of real time). */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            pump();
            sleep(8);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    private void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(VpnService.class.getName())) {
                service.onStartCommand(s, 0, 1);
            }
        }
        Intent a;
        while ((a = shadowOf(app).getNextStartedActivity()) != null) {
            if (a.getComponent() != null && a.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                controller.newIntent(a);
            } else if ("android.net.vpn.CONSENT".equals(a.getAction())) {
                // the user taps OK on the system's consent screen
                consentAsked++;
                ShadowVpnService.setPrepareResult(null);
                shadowOf(activity).receiveResult(a, Activity.RESULT_OK, null);
            } else {
                started.add(a);
            }
        }
        sleep(2);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public View view(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    public String text(int id) {
        View v = view(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "(none)";
    }

    public boolean shown(int id) {
        View v = view(id);
        return v != null && v.isShown();
    }

    public void tap(View v) {
        // a ripple layout hands its click listener to its child
        if (v instanceof MaterialRippleLayout) v = ((MaterialRippleLayout) v).getChildView();
        v.performClick();
        run(Duration.ofMillis(200));
    }

    /** The dialogs open now, newest last. */
    public static List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) open.add(d);
        }
        return open;
    }

    /** All texts a view tree shows, joined with " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (sb.length() > 0) sb.append(" | ");
            sb.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A view found by its id in the newest open dialog. */
    public static View inDialog(int id) {
        List<Dialog> open = openDialogs();
        for (int i = open.size() - 1; i >= 0; i--) {
            View v = open.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** What the home screen shows, one line each. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("state:     ").append(text(R.id.connect_info_tv)).append('\n');
        sb.append("region:    ").append(text(R.id.country_name_tv)).append('\n');
        if (shown(R.id.default_rl)) {
            sb.append("screen:    disconnected (connect button)\n");
        } else if (shown(R.id.connecting_ll)) {
            sb.append("screen:    connecting ").append(text(R.id.progress_tv)).append(' ')
                    .append(text(R.id.connecting_info_tv)).append('\n');
        } else if (shown(R.id.connected_rl)) {
            sb.append("screen:    connected, ").append(text(R.id.tv_time_detail)).append(' ')
                    .append(text(R.id.count_down_tv)).append(", down").append(text(R.id.download_tv))
                    .append(", up").append(text(R.id.upload_tv)).append(", add time: ")
                    .append(text(R.id.add_time_tv)).append('\n');
        }
        sb.append("vip tips:  ").append(shown(R.id.rl_vip_tips_container) ? "shown" : "hidden").append('\n');
        for (Dialog d : openDialogs()) {
            sb.append("dialog:    ").append(texts(d.getWindow().getDecorView())).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("toast:     ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /** Draws the screen as the user sees it (the activity, open dialogs on top) into a PNG. */
    public void picture(File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : openDialogs()) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
