package com.mideza.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The app's start command (not part of the default test run):
 *
 *   mvn -B test -Dtest=HomeScreenStart -Dsurefire.failIfNoSpecifiedTests=false [-Dhome.taps=connect_btn_mrl,...]
 *
 * Starts the stand-in API server, lets Robolectric create MyApplication from the manifest and
 * launches HomeActivity from the launcher intent, as a user's tap on the icon does. It prints
 * what the home screen shows and draws it to target/home-screen.png. Each view id named in
 * home.taps (in the home screen or its open dialog) is then tapped in turn, notice_N taps the
 * posted notification N; after each tap the app runs for home.wait seconds (default 10) and the
 * state is printed and drawn again (target/home-screen-1.png, ...). Two names are keys, not views:
 * "home" (the Home key: the app goes to the background) and "launcher" (the app's icon: the app
 * comes back, or the home screen opens anew if it was closed).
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
            show(host, "home screen", new File("target/home-screen.png"));
            String taps = System.getProperty("home.taps", "");
            int n = 0;
            for (String name : taps.split(",")) {
                if (name.trim().isEmpty()) continue;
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
                } else {
                    int id = host.app.getResources().getIdentifier(name.trim(), "id", host.app.getPackageName());
                    android.view.View v = HomeHost.inDialog(id);
                    if (v == null) v = host.activity.findViewById(id);
                    if (v == null) v = host.activity.getWindow().getDecorView().findViewById(id);
                    if (v == null) {
                        System.out.println("no view '" + name.trim() + "' on screen");
                        continue;
                    }
                    host.tap(v);
                }
                host.run(Duration.ofSeconds(Integer.getInteger("home.wait", 10)));
                n++;
                show(host, "after tapping " + name.trim(), new File("target/home-screen-" + n + ".png"));
            }
        } finally {
            host.stop();
        }
    }

    private static void show(HomeHost host, String title, File png) throws Exception {
        host.picture(png);
        System.out.println("== " + title + " ==");
        System.out.print(host.describe());
        System.out.println("picture:   " + png.getPath());
    }
}
