/*
 * Applies LocaleHelper's locale to the activity context before anything else uses it, and on
 * resume asks LocaleHelper to recreate the activity if the language recorded at creation has
 * changed.
 */
package cloud.zentetro.common.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.settings.LocaleHelper;

public class LocalizationActivity extends AppCompatActivity {

    private String mCurrentLanguage;

    private void setupCurrentLanguage() {
        mCurrentLanguage = LocaleHelper.getCurrentLanguage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is recorded only when the locale API is supported; otherwise
        // mCurrentLanguage stays null when it is passed on resume.
        if (LocaleHelper.supportsLocaleApi()) {
            setupCurrentLanguage();
            LocaleHelper.syncLayoutDirection(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.recreateIfLanguageChanged(this, mCurrentLanguage);
    }
}
