/*
 * Loads the URL from the key_url_bundle extra in a WebView and takes the toolbar title from
 * key_title_bundle. Callers put both extras on the starting intent.
 */
package cloud.zentetro.common.more.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import com.mideza.vpnspace.zentetro.R;

/**
 * Shows the page of the "key_url_bundle" extra in the app, with the "key_title_bundle" extra as
 * the toolbar title when given.
 */
public class WebViewActivity extends ToolbarBaseActivity {
    public static final String KEY_URL = "key_url_bundle";
    public static final String KEY_TITLE = "key_title_bundle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        String title = getIntent().getStringExtra(KEY_TITLE);
        // An empty or missing title keeps the activity's own title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // With no URL, or an empty one, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
