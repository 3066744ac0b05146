/*
 * Static helpers that start the app's support screens and actions: the FAQ, feedback email,
 * language selector, terms web page, rating dialog, share screen and store page. Most of them
 * return quietly when given a null activity, and they launch through ActivityLauncher. sendEmail
 * shows a warning dialog when the mail intent cannot be started.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.more.faq.FAQActivity;
import cloud.zentetro.common.more.localization.LanguageSelectorActivity;
import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.common.more.share.ShareActivity;
import cloud.zentetro.common.more.webview.WebViewActivity;

import core.util.ActivityLauncher;
import lib.vpn.base.util.AppInfo;
import core.util.AppStoreOpener;
import com.mideza.vpnspace.zentetro.R;
import app.config.EndpointConfig;
import app.config.ThemeResources;

public class SupportActions {
    public static void openFaq(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityLauncher.startActivity(activity, new Intent(activity, FAQActivity.class));
    }

    public static void sendFeedback(Activity activity) {
        sendEmail(activity, null);
    }


    public static void sendEmail(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        // A null or empty message is replaced by a greeting built from the theme's string
        // resource.
        if (TextUtils.isEmpty(msg)) {
            msg = "Hi, " + activity.getString(ThemeResources.getIconAltRes());
        }

        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the message is sent as
        // the subject, not the body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + ThemeResources.getTitleText())); // only email
                                                                                            // apps
        // should handle this
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, msg);

        // When ActivityLauncher reports that the intent could not be started, a cancelable dialog
        // shows the no_email_app_tips message.
        if (!ActivityLauncher.startActivity(activity, emailIntent)) {
            new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle(R.string.warning_tips_title)
                    .setMessage(R.string.no_email_app_tips)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public static void openLanguageSelector(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityLauncher.startActivity(activity, new Intent(activity, LanguageSelectorActivity.class));
    }

    /**
     * Opens the base URL from EndpointConfig with no title.
     */
    public static void openTerms(Context context) {
        openWebView(context, EndpointConfig.getBaseUrl(), null);
    }

    /**
     * A null or empty title leaves the title key out of the extras, so WebViewActivity receives
     * only the URL.
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_url_bundle", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("key_title_bundle", title);
        }
        intent.putExtras(bundle);
        ActivityLauncher.startActivityFromContext(context, intent);
    }
    /**
     * Takes an AppCompatActivity because RatingDialog is built from one.
     */
    public static void showRatingDialog(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
    }

    public static void openShare(Activity activity) {
        if (activity == null) {
            return;
        }

        ActivityLauncher.startActivity(activity, new Intent(activity, ShareActivity.class));
    }

    public static void shareApp(Activity activity) {
        if (activity == null) {
            return;
        }
        // Passes this app's own package name to AppStoreOpener.
        AppStoreOpener.open(activity, AppInfo.getInstance().getAppPackage());
    }

}
