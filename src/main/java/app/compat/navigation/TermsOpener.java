/*
 * Opens the terms of service through SupportActions.openWebView with WebUrlHolder's current URL
 * and the localized terms title.
 */
package app.compat.navigation;

import android.app.Activity;

import app.compat.R;
import app.support.SupportActions;

public class TermsOpener {
    public static void openTermsOfService(Activity activity) {
        SupportActions.openWebView(activity, WebUrlHolder.getUrl(), activity.getString(R.string.terms_of_service_str));
    }
}
