package com.obsalor.tahiti.coreservice.bg;

/**
 * The VpnService's foreground notification, made by AppConfig.createService. show() puts the
 * service in the foreground; destroy() is called when the service stops.
 */
public abstract class ServiceNotification {
    public abstract void show();

    public abstract void destroy();
}
