package com.mideza.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start command (not part of the default test run):
 *
 *   mvn -B test -Dtest=HomeScreenStart -Dsurefire.failIfNoSpecifiedTests=false [-Dhome.taps=connect_btn_mrl,...]
 *
 * Starts the stand-in API server, lets Robolectric create MyApplication from the manifest and
 * launches HomeActivity from the launcher intent, as a user's tap on the icon does (home.starts
 * times, default 1, closing it in between). It prints what the home screen shows and draws it to
 * target/home-screen.png. Each view named in home.taps (a view id, else a shown text or content
 * description such as "Open menu"; in the newest dialog first, then the home screen) is then
 * tapped in turn; notice_N taps the posted notification N, and two names are keys, not views:
 * "home" (the Home key: the app goes to the background) and "launcher" (the app's icon: the app
 * comes back, or the home screen opens anew if it was closed); "back" is the Back key. After each tap the app runs for
 * home.wait seconds (default 10) and the state is printed and drawn again
 * (target/home-screen-1.png, ...). A screen the tap starts is opened, printed and drawn instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeHost.ShadowTunBuilder.class)
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        HomeHost host = new HomeHost();
        try {
            host.launch();
            int starts = Integer.getInteger("home.starts", 1);
            for (int start = 2; start <= starts; start++) host.relaunch();
            show(host, starts > 1 ? "home screen, start " + starts : "home screen", new File("target/home-screen.png"));
            String taps = System.getProperty("home.taps", "");
            int n = 0;
            for (String name : taps.split(",")) {
                if (name.trim().isEmpty()) continue;
                int screens = host.started.size();
                if (name.trim().startsWith("notice_")) {
                    // a tap on the posted notification with that id
                    Notification notice = shadowOf(host.app.getSystemService(NotificationManager.class))
                            .getNotification(Integer.parseInt(name.trim().substring(7)));
                    if (notice == null) {
                        System.out.println("no notice '" + name.trim() + "' posted");
                        continue;
                    }
                    notice.contentIntent.send();
                } else if (name.trim().equals("home")) {
                    host.pressHome();
                } else if (name.trim().equals("launcher")) {
                    host.tapAppIcon();
                } else if (name.trim().equals("back")) {
                    // Back goes to the top window: a full-screen ad (an activity of its own on a
                    // device) before the home screen's dialogs, else the newest dialog
                    List<Dialog> open = HomeHost.openDialogs();
                    Dialog top = open.isEmpty() ? null : open.get(open.size() - 1);
                    for (Dialog d : open) {
                        if ((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) top = d;
                    }
                    if (top != null) top.onBackPressed(); else host.activity.onBackPressed();
                } else {
                    int id = host.app.getResources().getIdentifier(name.trim(), "id", host.app.getPackageName());
                    View v = HomeHost.inDialog(id);
                    if (v == null) v = host.activity.findViewById(id);
                    if (v == null) v = host.activity.getWindow().getDecorView().findViewById(id);
                    List<Dialog> open = HomeHost.openDialogs();
                    for (int i = open.size() - 1; v == null && i >= 0; i--) {
                        v = byText(open.get(i).getWindow().getDecorView(), name.trim());
                    }
                    if (v == null) v = byText(host.activity.getWindow().getDecorView(), name.trim());
                    if (v == null) {
                        System.out.println("no view '" + name.trim() + "' on screen");
                        continue;
                    }
                    if (!host.tap(v)) continue;
                }
                host.run(Duration.ofSeconds(Integer.getInteger("home.wait", 10)));
                n++;
                Intent started = host.started.size() > screens ? host.started.get(host.started.size() - 1) : null;
                if (started != null && started.getComponent() != null) {
                    showScreen(host, started, name.trim(), new File("target/home-screen-" + n + ".png"));
                    continue;
                }
                show(host, "after tapping " + name.trim() + (started == null ? "" : ", which starts " + started),
                        new File("target/home-screen-" + n + ".png"));
            }
        } finally {
            host.stop();
        }
    }

    /** A shown view whose text or content description is the given one (the clickable around it). */
    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (text.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners() || c instanceof MaterialRippleLayout) return c;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the screen a tap started, prints what it shows and draws it; back then returns home. */
    private static void showScreen(HomeHost host, Intent intent, String tapped, File png) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        host.run(Duration.ofSeconds(2));
        View decor = screen.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== after tapping " + tapped + ": " + screen.get().getClass().getSimpleName() + " ==");
        System.out.println("title:     " + screen.get().getTitle());
        System.out.println("shows:     " + HomeHost.texts(decor));
        System.out.println("picture:   " + png.getPath());
        screen.pause().stop().destroy();
    }

    private static void show(HomeHost host, String title, File png) throws Exception {
        host.picture(png);
        System.out.println("== " + title + " ==");
        System.out.print(host.describe());
        System.out.println("picture:   " + png.getPath());
    }
}
