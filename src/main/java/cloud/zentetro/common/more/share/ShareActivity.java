/*
 * Has no screen of its own. onCreate opens a chooser with a plain-text share built from the app
 * name and package, then finishes.
 */
package cloud.zentetro.common.more.share;

import android.content.Intent;
import android.os.Bundle;

import cloud.zentetro.common.activity.BaseActivity;

import com.mideza.vpnspace.zentetro.R;

import lib.vpn.base.util.AppInfo;

/**
 * Shares the app's store link through the system share sheet, then closes.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // share_app_text is formatted with the app name and the package name as its two arguments.
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text,
                getString(R.string.app_name), AppInfo.getInstance().getAppPackage()));
        startActivity(Intent.createChooser(send, getString(R.string.tell_your_friends_str)));
        // Finishing right away leaves only the chooser on top.
        finish();
    }
}
