/*
 * Static slot for one AppHost; getInstance returns null before setInstance runs.
 */
package com.free.iab.vip.host;

public class AppHolder {
    private static AppHost instance;

    public static AppHost getInstance() {
        return instance;
    }

    public static void setInstance(AppHost host) {
        instance = host;
    }
}
