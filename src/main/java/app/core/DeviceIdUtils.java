/*
 * Derives a 16-character lowercase hex device id. It tries the Android ID, then the build serial,
 * then a random id saved in the multi-process store, and falls back to DEFAULT_ID. Each candidate
 * passes through normalizeId, which turns empty or non-hex values into null, so the next source is
 * tried.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.prefs.KvStore;

import java.util.Random;
import java.util.regex.Pattern;

public class DeviceIdUtils {
  public static final String DEFAULT_ID = "0000000000000000";

  /**
   * Returns null for empty or non-hex input. Otherwise it lowercases, then left-pads with zeros or
   * truncates to exactly 16 characters; for example, "ABC" becomes "0000000000000abc" and a
   * 20-character id keeps its first 16.
   */
  public static String normalizeId(String raw) {
    if (TextUtils.isEmpty(raw)) return null;
    String id = raw.toLowerCase();
    if (!Pattern.matches("[a-f0-9]+", id)) return null;
    int idLength = id.length();
    if (idLength < 16) {
      for (int i = 0; i < (16 - idLength); i++) {
        id = "0" + id;
      }
    } else if (idLength > 16) {
      id = id.substring(0, 16);
    }
    return id;
  }

  public static String getAndroidId(@NonNull Context context) {
    try {
      return Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static String getSerialNumber() {
    try {
      return Build.SERIAL;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static @NonNull String getDeviceId(@NonNull Context context) {
    String androidId = normalizeId(getAndroidId(context));
    if (!TextUtils.isEmpty(androidId)) return androidId;

    String serial = normalizeId(getSerialNumber());
    if (!TextUtils.isEmpty(serial)) return serial;

    // Reached only when neither system value is valid hex. An id created by getOrCreateUid is
    // already 16 hex digits, so normalizeId leaves it unchanged.
    String generatedId = normalizeId(getOrCreateUid(context));
    if (!TextUtils.isEmpty(generatedId)) return generatedId;

    return DEFAULT_ID;
  }

  public static String getOrCreateUid(@NonNull Context context) {
    String uid = KvStore.getInstance(context).getString(false, "uid_by_generate", null);
    uid = normalizeId(uid);
    if (!TextUtils.isEmpty(uid)) return uid;

    // Builds 16 hex digits from nextInt(16), each mapping to 0 through f, and stores them so later
    // calls read the same id back.
    String newUID = "";
    for (int i = 0; i < 16; i++) {
      newUID += Integer.toHexString(new Random().nextInt(16));
    }
    KvStore.getInstance(context).putString(false, "uid_by_generate", newUID);
    return newUID;
  }
}
