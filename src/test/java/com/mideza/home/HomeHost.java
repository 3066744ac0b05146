package com.mideza.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * Runs the app as the system would under Robolectric: the stand-in API server on loopback, the
 * core VpnService created and bound, HomeActivity launched from the launcher intent. pump() hands
 * the service starts to the VpnService and the activity starts aimed at HomeActivity to it
 * (singleTask: onNewIntent), and plays the job scheduler ({@link #startDueJobs}); the user accepts
 * the VPN consent screen. Other started screens are kept in {@link #started}.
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
        // Robolectric creates no provider of the manifest: this one starts the process lifecycle
        // (app in the foreground or the background), as Android does when the process starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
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

    /** The user presses Home: the home screen is paused and stopped, the app is in the background. */
    public void pressHome() {
        controller.pause().stop();
    }

    /** The user taps the app's icon: the stopped home screen comes back, or a closed one opens anew. */
    public void tapAppIcon() {
        if (activity.isDestroyed()) {
            launch();
        } else {
            controller.restart().start().resume();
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
        if (controller != null && !activity.isDestroyed()) {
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

    /** Lets the app run for the given (device) time: 20 ms steps, 1 s steps for a minute or more. */
    public void run(Duration time) {
        long step = time.toMinutes() > 0 ? 1000 : 20;
        for (long i = 0; i < time.toMillis() / step; i++) {
            pump(step);
        }
    }

    /** Device time at which each pending job (by its work's id) was first seen. */
    private static final Map<String, Long> jobsSeen = new HashMap<>();

    /**
     * Plays the system's job scheduler, which Robolectric's only records: a job WorkManager
     * scheduled starts its work, as SystemJobService does, once the device clock has passed its
     * delay since the job was first seen here.
     */
    public static void startDueJobs(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        long now = SystemClock.uptimeMillis();
        Set<String> pending = new HashSet<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            String work = job.getExtras().getString("EXTRA_WORK_SPEC_ID");
            pending.add(work);
            if (now - jobsSeen.computeIfAbsent(work, w -> now) >= job.getMinLatencyMillis()) {
                scheduler.cancel(job.getId());
                WorkManagerImpl.getInstance(context).startWork(new StartStopToken(
                        new WorkGenerationalId(work, job.getExtras().getInt("EXTRA_WORK_SPEC_GENERATION"))));
            }
        }
        jobsSeen.keySet().retainAll(pending);
    }

    /** Runs until the condition holds (at most 30 s of device time, at least 15 s of real time). */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            pump(20);
            sleep(8);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    private void pump(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        startDueJobs(app);
        if (activity != null && activity.isFinishing() && !activity.isDestroyed()) {
            // the home screen closed itself: Android destroys it
            controller.pause().stop().destroy();
        }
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

    /** Taps the view as a user would: a view that is not shown can't be tapped, and nothing is clicked. */
    public boolean tap(View v) {
        if (!v.isShown()) {
            System.out.println("view '" + (v.getId() == View.NO_ID ? v : v.getResources().getResourceEntryName(v.getId()))
                    + "' is not shown: nothing tapped");
            return false;
        }
        // a ripple layout hands its click listener to its child
        if (v instanceof MaterialRippleLayout) v = ((MaterialRippleLayout) v).getChildView();
        v.performClick();
        run(Duration.ofMillis(200));
        return true;
    }

    /** The dialogs open now, newest last (a closed screen's dialogs went with its windows). */
    public static List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) open.add(d);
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
        if (activity.isDestroyed()) return "screen:    closed\n";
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
        sb.append("banner:    ").append(shown(R.id.banner_ad_container) ? texts(view(R.id.banner_ad_container)) : "hidden").append('\n');
        for (Dialog d : openDialogs()) {
            sb.append("dialog:    ").append(texts(d.getWindow().getDecorView())).append('\n');
        }
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            sb.append("notice:    ").append(n.getId());
            for (String key : new String[]{"android.title", "android.text", "android.subText"}) {
                CharSequence t = n.getNotification().extras.getCharSequence(key);
                if (t != null) sb.append(" | ").append(t);
            }
            sb.append('\n');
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
        if (!activity.isDestroyed()) decor.draw(canvas);
        List<Dialog> dialogs = openDialogs();
        for (Dialog d : dialogs) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            // one dim layer, behind the newest dialog, as Android draws it
            if (d == dialogs.get(dialogs.size() - 1)) canvas.drawColor(Color.argb(100, 0, 0, 0));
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
