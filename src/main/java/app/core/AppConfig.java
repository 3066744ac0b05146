/*
 * Contract the host app implements to supply its Application, version code, debug flag, channel
 * name, app key, the notification wrapper for a running VpnService and the main activity class,
 * plus WorkManager configuration through Configuration.Provider.
 */
package app.core;

import android.app.Application;

import androidx.work.Configuration;

import com.obsalor.tahiti.coreservice.bg.ServiceNotification;
import com.obsalor.tahiti.coreservice.bg.VpnService;

public interface AppConfig extends Configuration.Provider {

  Application getApplication();

  int getVersionCode();

  boolean isDebugMode();

  String getChannelName();

  String getAppKey();

  ServiceNotification createService(VpnService service);

  Class<?> getMainActivityClass();
}
