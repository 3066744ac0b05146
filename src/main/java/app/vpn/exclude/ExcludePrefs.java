/*
 * Lazily created singleton that wraps one PreferenceStore and forwards every PreferenceApi get and
 * put to it unchanged. getInstance keeps the application context, so the store outlives any
 * activity that first asked for it, and returns null for a null context. The first context passed
 * fixes the store; contexts passed on later calls are ignored.
 */
package app.vpn.exclude;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ProcessNames;
import core.prefs.PreferenceApi;
import core.prefs.PreferenceStore;

import java.util.List;
import java.util.Set;

public class ExcludePrefs implements PreferenceApi {
    /**
     * Created once on the first non-null getInstance call and reused from then on.
     */
    private static ExcludePrefs instance;
    private PreferenceStore prefs = null;

    private ExcludePrefs(Context context) {
        // The store is opened under the service process name, so every caller of this class uses
        // the same named store.
        prefs = new PreferenceStore(ProcessNames.serviceProcessName, context);
    }

    /**
     * Synchronized so two threads cannot both see a null instance and create two stores.
     */
    @Nullable
    public static synchronized ExcludePrefs getInstance(@NonNull Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new ExcludePrefs(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return this.prefs.getStringSet(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultVal) {
        return this.prefs.getLong(key, defaultVal);
    }

    @Override
    public void putLong(String key, long value) {
        this.prefs.putLong(key, value);
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        this.prefs.putStringSet(key, values);
    }

    @Override
    public void putString(String key, String value) {
        this.prefs.putString(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public String getPreferenceName() {
        return this.prefs.getPreferenceName();
    }

    @Override
    public void removeKeys(List<String> removeKeys) {
        this.prefs.removeKeys(removeKeys);
    }

    @Override
    public void putInt(String key, int value) {
        this.prefs.putInt(key, value);
    }

    @Override
    public int getInt(String key, int defaultVal) {
        return this.prefs.getInt(key, defaultVal);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        this.prefs.putBoolean(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        this.prefs.putFloat(key, value);
    }
}
