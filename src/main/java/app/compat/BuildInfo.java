/*
 * Compile-time build constants: debug flag, application id, build type, and numeric plus display
 * version.
 */
package app.compat;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cloud.zentetro.compat";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 41034;
    public static final String VERSION_NAME = "4.1.034";
}
