/*
 * Starts and stops VpnService through intents whose "extra_key_method" extra names the action. For
 * a start, the other extras carry the server list, region id and limit in seconds; for a stop,
 * they carry the error code.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.bg.VpnService;

import java.util.ArrayList;

/**
 * vpn service intent启动类，使用该类提供的方法，可以启动VpnService的同时传递初始化参数
 */
public class VpnServiceLauncher {

  /**
   * 启动vpn service
   * @param context
   * @param vpnServers vpn服务列表
   * @param regionUuid 区域标识
   * @param limitedSeconds 限制时长（秒）
   */
  public static void startVpn(@NonNull Context context, ArrayList<VPNServer> vpnServers, String regionUuid, int limitedSeconds) {
    // The intent is built on the application context, so it does not depend on the caller's
    // lifetime.
    Context appContext = context.getApplicationContext();
    Intent intent = new Intent(appContext, VpnService.class);
    intent.putExtra("extra_key_method", "extra_value_method_start");
    intent.putParcelableArrayListExtra("extra_key_to_connect_vpn_server_list", vpnServers);
    intent.putExtra("extra_key_to_connect_region_uuid", regionUuid);
    intent.putExtra("extra_key_to_connect_limited_seconds", limitedSeconds);
    // Started as a foreground service. On Android 8 and later, the service must then call
    // startForeground within a short time.
    ContextCompat.startForegroundService(appContext, intent);
  }

  /**
   * 停止vpn service
   * @param context
   * @param errCode
   */
  public static void stopVpn(@NonNull Context context, int errCode) {
    Context appContext = context.getApplicationContext();
    Intent intent = new Intent(appContext, VpnService.class);
    intent.putExtra("extra_key_method", "extra_value_method_stop");
    intent.putExtra("extra_key_to_stop_error_code", errCode);
    // The stop request uses plain startService and is delivered to VpnService as a command
    // carrying the stop method and error code.
    appContext.startService(intent);
  }

}
