/*
 * Shows the language_names array as a list. A tap passes the language_codes entry at the same
 * position to LocaleHelper.
 */
package cloud.zentetro.common.more.localization;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.settings.LocaleHelper;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import com.mideza.vpnspace.zentetro.R;

/**
 * Lists the app's languages; a tap stores the language and recreates the screen in it.
 */
public class LanguageSelectorActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.language_str);
        setContentView(R.layout.language_selector_activity);

        // The two arrays are matched by index, so they must list the languages in the same order
        // and have equal length. Otherwise a tap picks the wrong code or goes out of range.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener((parent, view, position, id) ->
                LocaleHelper.setLanguageAndRecreate(this, codes[position]));
    }
}
