package cloud.zentetro.common.more.rating;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.settings.AppSettings;
import app.support.SupportActions;

import com.mideza.vpnspace.zentetro.R;

import core.util.AppStoreOpener;
import lib.vpn.base.util.AppInfo;

/**
 * Asks for a rating: "rate" opens the store page, "feedback" the feedback mail, "later" closes.
 * The choice is counted in AppSettings (a rating stops HomeActivity from asking again).
 */
public class RatingDialog extends AlertDialog {

    public RatingDialog(AppCompatActivity activity) {
        super(activity);
        setTitle(R.string.rate_us_str);
        setMessage(activity.getString(R.string.rating_msg));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rating_rate_btn), (DialogInterface dialog, int which) -> {
            AppSettings.getInstance().incrementRatingCount();
            AppStoreOpener.open(activity, AppInfo.getInstance().getAppPackage());
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.feedback_str), (DialogInterface dialog, int which) -> {
            AppSettings.getInstance().incrementRatingFeedbackCount();
            SupportActions.sendFeedback(activity);
        });
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.rating_later_btn), (DialogInterface dialog, int which) ->
                AppSettings.getInstance().incrementRatingCloseCount());
    }

    /**
     * Called when the VPN connects. The prompt itself is timed by HomeActivity, so there is
     * nothing to do here.
     */
    public static void onConnected(Activity activity) {
    }
}
