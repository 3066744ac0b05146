/*
 * Checks two ConfirmDialog paths on a Robolectric AppCompatActivity, with every listener callback
 * appended to one shared list so that the order across both dialogs can be asserted. The got-it
 * helper dialog must report onConfirm and close once its positive button is clicked. A VIP-titled
 * dialog is then shown, the main looper is advanced, and its button is clicked.
 */
package cloud.zentetro.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnspace.zentetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.zentetro.common.app.CommonApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ConfirmDialogTest {

    @Test
    public void positiveButtonReachesTheConfirmHook() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();

        new CommonDialogHelper().showGotItDialogWithListener(activity, "msg", "title", new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        }, false);
        // The helper builds the dialog itself, so it is reached through Robolectric's
        // latest-dialog record.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        assertEquals(List.of("confirm"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The VIP server dialog: its button is the first click, the end of its countdown the second.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.vip_str);
        dialog.setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onFirstClick() {
                calls.add("first");
            }

            @Override
            public void onSecondClick() {
                calls.add("second");
            }
        });
        dialog.show();
        // Six seconds of looper time let the countdown run out before any tap, so onSecondClick
        // fires first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dialog.findViewById(R.id.positive_tv).performClick();
        // The list still holds the earlier "confirm", so the full order is confirm, then countdown
        // end, then button.
        assertEquals(List.of("confirm", "second", "first"), calls);
    }
}
