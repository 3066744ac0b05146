/*
 * Wraps MMKV key-value stores in a lazily built process-wide singleton. The constructor
 * initializes MMKV under files/mmkv, loading its native library through ReLinker, then opens the
 * "main" store in mode 1 and the "multi" store in mode 2. Each getter and setter takes a boolean
 * that picks main (true) or multi (false). It then delegates to the matching MMKV decode or encode
 * call, passing the caller's default.
 */
package app.core.prefs;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KvStore {

  /**
   * key value store
   */

  // The SharedPreferences key-value for app
  public static final String MAIN_STORE_ID = "main";

  // The SharedPreferences key-value set for multi-process
  public static final String MULTI_STORE_ID = "multi";

  /**
   * Open stores by id. getStore only reads the two created in the constructor; stores added by
   * registerStore are reached through the MMKV that call returns.
   */
  public Map<String, MMKV> stores = new HashMap<>();

  public static KvStore instance;

  public KvStore(@NonNull Context context) {
    String rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
    // MMKV must be initialized before any mmkvWithID call, so this precedes both createStore
    // calls.
    MMKV.initialize(rootDir, (libName) -> ReLinker.loadLibrary(context, libName));

    createStore(MAIN_STORE_ID, 1);
    createStore(MULTI_STORE_ID, 2);
  }

  private MMKV createStore(String name, int mode) {
    // The mode is passed straight to MMKV; 1 is single-process and 2 is multi-process.
    MMKV mmkv = MMKV.mmkvWithID(name, mode);
    stores.put(name, mmkv);
    return mmkv;
  }

  /**
   * Built from the application context on first call, so every later caller shares the same
   * stores.
   */
  public static synchronized KvStore getInstance(@NonNull Context context) {
    if (instance == null) {
      instance = new KvStore(context.getApplicationContext());
    }
    return instance;
  }

  @NonNull
  private MMKV getStore(boolean mainStore) {
    String key = mainStore ? MAIN_STORE_ID : MULTI_STORE_ID;
    // Never null for these two ids, because the constructor puts both into the map.
    return stores.get(key);
  }

  public boolean contains(boolean mainStore, String key) {
    return getStore(mainStore).containsKey(key);
  }

  @UiThread
  public MMKV registerStore(String name, int mode) {
    // Rejects any name already open, including "main" and "multi", with a RuntimeException that
    // has no message.
    if (stores.containsKey(name)) {
      throw new RuntimeException();
    }
    return createStore(name, mode);
  }

  public double getDouble(boolean mainStore, String key, double defValue) {
    return getStore(mainStore).decodeDouble(key, defValue);
  }

  public int getInt(boolean mainStore, String key, int defValue) {
    return getStore(mainStore).decodeInt(key, defValue);
  }

  public long getLong(boolean mainStore, String key, long defValue) {
    return getStore(mainStore).decodeLong(key, defValue);
  }

  public <T extends Parcelable> T getParcelable(boolean mainStore, String key,
      Class<T> tClass, T defValue) {
    return getStore(mainStore).decodeParcelable(key, tClass, defValue);
  }

  public String getString(boolean mainStore, String key, String defValue) {
    return getStore(mainStore).decodeString(key, defValue);
  }

  public Set<String> getStringSet(boolean mainStore, String key, Set<String> defValue) {
    return getStore(mainStore).decodeStringSet(key, defValue);
  }

  public boolean getBoolean(boolean mainStore, String key, boolean defValue) {
    return getStore(mainStore).decodeBool(key, defValue);
  }

  public boolean putDouble(boolean mainStore, String key, double value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putInt(boolean mainStore, String key, int value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putLong(boolean mainStore, String key, long value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putParcelable(boolean mainStore, String key, Parcelable value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putString(boolean mainStore, String key, String value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putStringSet(boolean mainStore, String key, Set<String> value) {
    return getStore(mainStore).encode(key, value);
  }

  public boolean putBoolean(boolean mainStore, String key, boolean value) {
    return getStore(mainStore).encode(key, value);
  }

  public void removeKey(boolean mainStore, String key) {
    getStore(mainStore).removeValueForKey(key);
  }
}
