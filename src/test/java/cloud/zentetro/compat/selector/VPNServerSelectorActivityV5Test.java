/*
 * Covers VPNServerSelectorActivityV5 and its CheckMarkView. With regions cached through the
 * fixture, the list must show Smart Location first and then the served regions, and tapping a free
 * region must start VpnService, store the region and finish the screen. With the server stopped, a
 * refresh started by the intent action must end in the failure toast. The check mark view draws
 * two strokes whose length grows with looper time. A recording Canvas shows how far each stroke
 * has come.
 */
package cloud.zentetro.compat.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.ServerSelector;
import app.net.api.ApiTestSupport;
import cloud.zentetro.compat.vpn.ui.CheckMarkView;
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

import java.time.Duration;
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
        // Regions are cached before the activity is built, so the list is filled during setup.
        fixture.cacheServers();
        VPNServerSelectorActivityV5 activity = Robolectric.buildActivity(VPNServerSelectorActivityV5.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.select_servers_list_rv);

        List<String> titles = new ArrayList<>();
        // Titles are read from bound view holders in adapter order, so every row must be bound
        // here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Smart Location", "Germany", "Japan", "United Kingdom"), titles);

        ((MaterialRippleLayout) list.findViewHolderForAdapterPosition(1).itemView).getChildView().performClick();

        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The most recent service start is the one this tap caused.
        Intent start = started.get(started.size() - 1);
        assertEquals(VpnService.class.getName(), start.getComponent().getClassName());
        assertEquals("extra_value_method_start", start.getStringExtra("extra_key_method"));
        assertEquals("de-1", start.getStringExtra("extra_key_to_connect_region_uuid"));
        // The start carries the server list of the chosen region, which here holds one server.
        assertEquals(1, start.getParcelableArrayListExtra("extra_key_to_connect_vpn_server_list").size());
        assertEquals("de-1", ServerSelector.getRegionUuid(app));
        // A successful choice closes the selector.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshFailureShowsItsMessage() {
        // Stopping the server makes the refresh request fail.
        fixture.server.stop();
        // This action asks the activity to refresh its list when it is created.
        Intent intent = new Intent(app, VPNServerSelectorActivityV5.class).setAction(":action_refresh_s");
        Robolectric.buildActivity(VPNServerSelectorActivityV5.class, intent).setup();

        // The failure is reported asynchronously, so the test waits for the toast text.
        ApiTestSupport.await(() -> "Failed, please make sure Wi-Fi or data bundles has been enabled"
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkMarkStrokesGrowOverFramesAtTheViewSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 10 ms a step, 100 steps a stroke, 10 px wide in a 100 px square
        CheckMarkView view = new CheckMarkView(activity, Color.RED, 10, 10);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        List<Float> stopYs = new ArrayList<>();
        // Records each drawLine call's end y in call order, so each draw adds the first stroke's
        // value and then the second's.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                stopYs.add(stopY);
            }
        };

        // 500 ms at 10 ms a step is 50 of 100 steps, so the first stroke is about half drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(canvas);
        // halfway down the first stroke (y 50 to 95); the second has not left its start
        assertTrue(stopYs.get(0) > 60 && stopYs.get(0) < 85);
        assertEquals(95f, stopYs.get(1), 0f);

        // After 2500 ms in all, both 1000 ms strokes have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.draw(canvas);
        // The second draw adds entries 2 and 3: the first stroke ends at 95 and the second at 0.
        assertEquals(Arrays.asList(95f, 0f), stopYs.subList(2, 4));
    }
}
