/*
 * Checks FlagManager's country-name lookup and its fallback. An unknown code gives "Unknown
 * Region", and both the empty code and an unknown one give the same smart-flag bitmap, which is a
 * different object from Germany's.
 */
package app.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlagManagerTest {

    @Test
    public void looksUpCountriesAndFallsBackToSmart() {
        FlagManager flags = FlagManager.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("Germany", flags.getCountryName("DE"));
        assertEquals("Unknown Region", flags.getCountryName("XX"));

        android.graphics.Bitmap smart = flags.getFlag("");
        assertNotNull(smart);
        // assertSame compares identity, so the fallback flag must be one cached Bitmap rather than
        // a new one built on each call.
        assertSame(smart, flags.getFlag("XX"));
        assertNotSame(smart, flags.getFlag("DE"));
    }
}
