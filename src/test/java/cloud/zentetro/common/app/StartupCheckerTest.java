/*
 * Drives StartupChecker and AppUpdater in a Robolectric activity and checks the dialogs they show.
 * Both deliver their result later on the main looper, so each test sleeps and idles that looper in
 * a bounded loop until a dialog appears. The first test expects the package check to fail and the
 * dialog's button to finish the activity. The second caches a config that demands a newer version
 * and expects exactly one update dialog, with none for a screen finished before its read
 * completed.
 */
package cloud.zentetro.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnspace.zentetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.cloud.reload.ServerManager;
import app.config.SecureCodec;
import app.config.ThemeResources;
import app.net.api.ApiTestSupport;
import app.settings.PrefsWrapper;
import lib.vpn.base.util.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class StartupCheckerTest {

    @Test
    public void packageCheckFailureShowsInvalidApkDialogAndItsButtonClosesTheApp() throws Exception {
        // The values MyApplication configures: the stored package name does not decode, so it
        // differs from the running package.
        AppInfo.configure(12500, "1.2.500", "com.mideza.vpnspace.zentetro", "");
        // Set before the check runs, so the dialog built later has these resources to draw from.
        ThemeResources.configure(-1, R.string.app_name, -1, R.color.colorAccent, R.drawable.ic_smart_flag, "", "", "");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new StartupChecker(activity).check();
        Dialog dialog = null;
        // At most 100 rounds of 20 ms, about two seconds, for the check to post its dialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }

        // If no dialog appeared in time, dialog is still null here and the test fails on this
        // line.
        assertTrue(dialog.isShowing());
        assertEquals("Invalid APK", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.positive_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forceUpdateDialogIsShownOnlyOnAScreenTheUserHasNotLeft() throws Exception {
        // A cached server config that asks for a newer version, as ServerManager stores it.
        ApiTestSupport.reset(ServerManager.class, PrefsWrapper.class);
        AppInfo.configure(12500, "1.2.500", "com.mideza.vpnspace.zentetro", "");
        // The earlier reset makes this PrefsWrapper bind to the current test Application.
        PrefsWrapper prefs = PrefsWrapper.getInstance(RuntimeEnvironment.getApplication());
        // The IV is 16 characters, one AES block; the required version 12501 is one above the
        // configured version code 12500, so an update is forced.
        prefs.putString("key_core_hi_vi_str", "0123456789abcdef");
        prefs.putString("key_core_hi_decoded_str", SecureCodec.encrypt(RuntimeEnvironment.getApplication(),
                "{\"cfg\":{\"up_force\":12501}}", "0123456789abcdef"));

        AppUpdater.check(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowDialog.getLatestDialog());

        // The user leaves the next screen before its config read is done.
        AppCompatActivity left = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The check starts and the activity finishes at once, before the background read can post
        // back.
        AppUpdater.check(left);
        left.finish();
        // 25 rounds of 20 ms give the late read time to arrive, so that a dialog for the finished
        // screen would be counted.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first screen's dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Cleared again so the cached config and prefs do not reach later tests.
        ApiTestSupport.reset(ServerManager.class, PrefsWrapper.class);
    }
}
