package cloud.zentetro.common.widget;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.settings.AppSettings;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mideza.vpnspace.zentetro.R;

/**
 * Asks whether ads may be personalised and stores the answer in ConsentInformation. Opened at
 * start-up (atStartup true) it shows only while no answer is stored; from the menu it always
 * shows. Once answered, the menu offers the GDPR row to change it.
 */
public class GdprConsentDialog extends AlertDialog {
    private final Activity activity;
    private final boolean atStartup;

    public GdprConsentDialog(Activity activity, boolean atStartup) {
        super(activity);
        this.activity = activity;
        this.atStartup = atStartup;
        setTitle(R.string.gdpr_str);
        setMessage(activity.getString(R.string.gdpr_consent_msg));
        setCancelable(!atStartup);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.gdpr_agree_btn),
                (DialogInterface dialog, int which) -> saveConsent(ConsentStatus.PERSONALIZED));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.gdpr_disagree_btn),
                (DialogInterface dialog, int which) -> saveConsent(ConsentStatus.NON_PERSONALIZED));
    }

    private void saveConsent(ConsentStatus status) {
        ConsentInformation.getInstance(activity).setConsentStatus(status);
        AppSettings.getInstance().setVpnGdprSettingsCanShow(true);
    }

    @Override
    public void show() {
        if (atStartup && ConsentInformation.getInstance(activity).getConsentStatus() != ConsentStatus.UNKNOWN) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }
}
