package cloud.zentetro.compat.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.ServerSelector;
import app.net.api.ApiTestSupport;
import com.balysv.materialripple.MaterialRippleLayout;
import com.mideza.vpnspace.zentetro.R;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPNServerSelectorActivityV5Test {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServersFixture fixture = new ServersFixture(app);

    @Test
    public void listsServedRegionsSmartFirstAndTapOnFreeRegionStartsCore() {
        fixture.cacheServers();
        VPNServerSelectorActivityV5 activity = Robolectric.buildActivity(VPNServerSelectorActivityV5.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.select_servers_list_rv);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Smart Location", "Germany", "Japan", "United Kingdom"), titles);

        ((MaterialRippleLayout) list.findViewHolderForAdapterPosition(1).itemView).getChildView().performClick();

        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent start = started.get(started.size() - 1);
        assertEquals(VpnService.class.getName(), start.getComponent().getClassName());
        assertEquals("extra_value_method_start", start.getStringExtra("extra_key_method"));
        assertEquals("de-1", start.getStringExtra("extra_key_to_connect_region_uuid"));
        assertEquals(1, start.getParcelableArrayListExtra("extra_key_to_connect_vpn_server_list").size());
        assertEquals("de-1", ServerSelector.getRegionUuid(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshFailureShowsItsMessage() {
        fixture.server.stop();
        Intent intent = new Intent(app, VPNServerSelectorActivityV5.class).setAction(":action_refresh_s");
        Robolectric.buildActivity(VPNServerSelectorActivityV5.class, intent).setup();

        ApiTestSupport.await(() -> "Failed, please make sure Wi-Fi or data bundles has been enabled"
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
