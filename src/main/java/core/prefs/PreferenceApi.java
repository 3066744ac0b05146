package core.prefs;

import java.util.List;
import java.util.Set;

/**
 * A named key/value store.
 */
public interface PreferenceApi {
    Set<String> getStringSet(String key, Set<String> defValue);

    String getString(String key, String defValue);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    void putStringSet(String key, Set<String> value);

    void putString(String key, String value);

    float getFloat(String key, float defValue);

    void putFloat(String key, float value);

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    String getPreferenceName();

    void removeKeys(List<String> keys);
}
