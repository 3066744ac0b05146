package app.common;

/**
 * Names of the key/value stores of the UI process and of the VPN service process.
 */
public class ProcessNames {
    public static final String uiProcessName = "ui_process";
    public static final String serviceProcessName = "service_process";
}
