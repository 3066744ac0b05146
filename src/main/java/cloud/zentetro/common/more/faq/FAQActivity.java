/*
 * Opens a toolbar screen titled with the FAQ string, whose whole content comes from the
 * faq_activity layout.
 */
package cloud.zentetro.common.more.faq;

import android.os.Bundle;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import com.mideza.vpnspace.zentetro.R;

/**
 * Shows the frequently asked questions and their answers.
 */
public class FAQActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.faq_str);
        setContentView(R.layout.faq_activity);
    }
}
