/*
 * Sets the connect and read timeouts to different values and reads both back, which shows that
 * each setter writes its own value instead of a shared one.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void connectAndReadTimeoutsAreKeptApart() {
        AppSettings settings = AppSettings.getInstance();
        settings.setCoreHiConnTimeout(3000);
        settings.setCoreHiReadTimeout(9000);

        assertEquals(3000, settings.getCoreHiConnTimeout());
        assertEquals(9000, settings.getCoreHiReadTimeout());
    }
}
