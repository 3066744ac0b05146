package core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store listing, or a web page when no store app takes it.
 */
public class AppStoreOpener {

    public static void open(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        ActivityLauncher.start(context, intent);
    }

    public static void openUrl(Activity activity, String url) {
        ActivityLauncher.start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
