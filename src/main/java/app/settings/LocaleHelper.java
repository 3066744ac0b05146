package app.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Returns a context whose resources use the stored language; below API 17 the argument comes
     * back unchanged. Also sets the JVM default locale, and from API 24 the default LocaleList.
     */
    public static Context applyLocale(Context context) {
        if (!supportsLocaleApi()) {
            return context;
        }
        String currentLanguage = getCurrentLanguage();
        Locale locale = new Locale(currentLanguage);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Taken from the locale just set, so a right-to-left language also flips the layout
        // direction.
        configuration.setLayoutDirection(configuration.locale);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList.setDefault(new LocaleList(locale));
        }
        return context.createConfigurationContext(configuration);
    }

    public static String getCurrentLanguage() {
        return AppSettings.getInstance().getLanguage();
    }

    private static boolean isCurrentLanguage(String language) {
        return TextUtils.equals(language, getCurrentLanguage());
    }

    public static boolean supportsLocaleApi() {
        return Build.VERSION.SDK_INT >= 17;
    }

    @TargetApi(17)
    public static void syncLayoutDirection(Activity activity) {
        if (!supportsLocaleApi()) {
            return;
        }
        int layoutDirection = activity.getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection != activity.getWindow().getDecorView().getLayoutDirection()) {
            activity.getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }
    }

    /**
     * appliedLanguage is the language the activity last applied. Recreation is posted so it runs
     * after the current callback returns. new Handler() binds to the calling thread's looper.
     */
    public static void recreateIfLanguageChanged(Activity activity, String appliedLanguage) {
        if (!supportsLocaleApi()) {
            return;
        }
        if (!isCurrentLanguage(appliedLanguage)) {
            new Handler().post(() -> activity.recreate());
        }
    }

    public static void setLanguageAndRecreate(Activity activity, String language) {
        // Null or empty input means defaultLanguage.
        if (TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
        }
        // An unchanged language does nothing. Saving comes before recreate so the new instance
        // reads the new language.
        if (!isCurrentLanguage(language)) {
            saveLanguage(language);
            activity.recreate();
        }
    }

    private static void saveLanguage(String language) {
        AppSettings.getInstance().setLanguage(language);
    }

    private static String getDefaultLanguage() {
        return AppSettings.defaultLanguage;
    }
}
