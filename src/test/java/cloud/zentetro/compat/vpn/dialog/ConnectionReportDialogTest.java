/*
 * Opens a ConnectionReportDialog from an Intent of report extras and checks the values it shows,
 * then closes it with its got-it button. The region code becomes a flag bitmap, the IP and both
 * totals appear as given, and the milliseconds value is shown as a formatted duration. The got-it
 * click must call the report listener and dismiss the dialog.
 */
package cloud.zentetro.compat.vpn.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnspace.zentetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReportDialogTest {

    @Test
    public void showsRegionIpDurationAndTotalsThenGotItCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The extras use the dialog's own keys, since it reads its values from this Intent.
        Intent extras = new Intent()
                .putExtra("param_region_code", "DE")
                .putExtra("param_server_ip", "10.0.0.7")
                .putExtra("param_connected_milli_seconds", 3723000L)
                .putExtra("param_download_total", "12.5 MB")
                .putExtra("param_upload_total", "1.2 MB");
        ConnectionReportDialog dialog = new ConnectionReportDialog(activity, extras);
        boolean[] confirmed = {false};
        // The boolean array lets the lambda record that the listener ran.
        dialog.setReportListener(() -> confirmed[0] = true);
        dialog.show();

        // The region code must resolve to a flag drawable backed by a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ip_flag_iv)).getDrawable()).getBitmap());
        assertEquals("10.0.0.7", text(dialog, R.id.ip_number_tv));
        assertEquals("01h 02m 03s", text(dialog, R.id.duration_tv));
        assertEquals("12.5 MB", text(dialog, R.id.download_tv));
        assertEquals("1.2 MB", text(dialog, R.id.upload_tv));

        dialog.findViewById(R.id.got_it_tv).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the text of the TextView with the given id in the dialog.
     */
    private static String text(ConnectionReportDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
