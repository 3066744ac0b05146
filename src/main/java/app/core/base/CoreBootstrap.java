package app.core.base;

import app.core.AppConfig;

/**
 * Attaches the app's host (its AppConfig) to the VPN core at process start.
 */
public class CoreBootstrap {

  private static AppConfig config;

  public static void attach(AppConfig appConfig) {
    config = appConfig;
  }
}
