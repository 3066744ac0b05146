/*
 * Reads and writes one set of package names under a single key in the multi-process store of
 * KvStore. Reading a missing key returns a fresh empty HashSet, and the setter returns the store's
 * write result.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.prefs.KvStore;

import java.util.HashSet;
import java.util.Set;

public class BypassAppsSettings {

  /**
   * Passing false as the first argument selects the "multi" store in KvStore.getStore, not the
   * "main" one.
   */
  public static @NonNull Set<String> getBypassPackages(@NonNull Context context) {
    return KvStore.getInstance(context)
        .getStringSet(false, "core_service_apps_bypass_package_name",
            new HashSet<>());
  }

  public static boolean setBypassPackages(@NonNull Context context, @NonNull Set<String> packages) {
    return KvStore.getInstance(context)
        .putStringSet(false, "core_service_apps_bypass_package_name", packages);
  }
}
