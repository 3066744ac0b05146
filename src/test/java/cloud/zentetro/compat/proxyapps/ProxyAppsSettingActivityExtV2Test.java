/*
 * Checks that choosing an app in ProxyAppsSettingActivityExtV2 is saved and later reaches the
 * bypass list used when the VPN starts. Two packages are installed in Robolectric's package
 * manager, the screen is built, and the test waits for its list to fill. The first row is tapped
 * and the screen is paused and stopped. The saved package set is then checked, servers are cached
 * through the fixture, and a VPN start must put the package into BypassAppsSettings.
 */
package cloud.zentetro.compat.proxyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BypassAppsSettings;
import app.net.api.ApiTestSupport;
import app.vpn.core.VpnController;
import app.vpn.proxyapps.ProxyApps;
import cloud.zentetro.compat.selector.ServersFixture;
import com.mideza.vpnspace.zentetro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProxyAppsSettingActivityExtV2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServersFixture fixture = new ServersFixture(app);

    @Test
    public void tappedAppIsSavedAndReachesBypassOnNextStart() {
        install("com.example.browser", "Browser");
        install("com.example.mail", "Mail");
        ActivityController<ProxyAppsSettingActivityExtV2> screen =
                Robolectric.buildActivity(ProxyAppsSettingActivityExtV2.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.local_app_recyler);
        // The list fills off the main thread, so the test waits until both installed apps are
        // listed.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out; 480 by 800 px
        // is enough for both rows.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_bg_rl).performClick();
        // The choice must be stored by the time pause and stop have run, as the next assertion
        // requires.
        screen.pause().stop();

        assertEquals(Collections.singleton("com.example.browser"), ProxyApps.getProxyAppPackages());
        // Servers are cached before the start, so the VPN start has a region list to use.
        fixture.cacheServers();
        VpnController.startVpn(app, false);
        assertTrue(BypassAppsSettings.getBypassPackages(app).contains("com.example.browser"));
    }

    /**
     * Registers a package with a plain label through nonLocalizedLabel, so no label resource is
     * needed.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
