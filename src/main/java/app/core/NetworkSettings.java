/*
 * Stores three boolean network toggles for the core service (IPv6, TCP Fast Open and UDP DNS) in
 * the multi-process store of KvStore. Each setter returns the store's write result.
 */
package app.core;

import android.content.Context;

import app.core.prefs.KvStore;

public class NetworkSettings {

  public static boolean isIpv6Enabled(Context context) {
    return KvStore.getInstance(context)
        .getBoolean(false, "core_service_setting_ipv6", false);
  }

  public static boolean setIpv6Enabled(Context context, boolean enable) {
    return KvStore.getInstance(context)
        .putBoolean(false, "core_service_setting_ipv6", enable);
  }

  public static boolean setTcpFastOpenEnabled(Context context, boolean enable) {
    return KvStore.getInstance(context)
        .putBoolean(false, "core_service_setting_tcp_fast_open", enable);
  }

  public static boolean isTcpFastOpenEnabled(Context context) {
    // Defaults differ: TCP Fast Open reads as on when unset, while IPv6 and UDP DNS read as off.
    return KvStore.getInstance(context)
        .getBoolean(false, "core_service_setting_tcp_fast_open", true);
  }

  public static boolean setUdpDnsEnabled(Context context, boolean enable) {
    return KvStore.getInstance(context)
        .putBoolean(false, "core_service_setting_udp_dns", enable);
  }

  public static boolean isUdpDnsEnabled(Context context) {
    return KvStore.getInstance(context)
        .getBoolean(false, "core_service_setting_udp_dns", false);
  }
}
