package app.core.shared.net;

/**
 * State and error codes shared by the core service and the UI. The MSG_* codes the service posts
 * are the ERROR_* codes the UI checks (MSG_NO_SERVER = ERROR_NO_SERVER, MSG_NETWORK =
 * ERROR_NO_NETWORK); E_NONE, ERROR_NONE and DEFAULT_ERROR_CODE all mean "no error", which the UI
 * handles elsewhere (ERROR_HANDLED_ELSEWHERE): no error dialog, the connection report instead.
 */
public class CoreDefaults {
    public static final int E_NONE = 0;
    public static final int ERROR_NONE = E_NONE;
    public static final int DEFAULT_ERROR_CODE = E_NONE;

    /** Sent with Connecting/Connected; must differ from ERROR_REFRESH_ONLY. */
    public static final int MSG_STATE = 1;
    /** Only redraws the UI. */
    public static final int ERROR_REFRESH_ONLY = 2;
    public static final int ERROR_REPORTABLE = 3;

    public static final int ERROR_NO_SERVER = 4;
    public static final int MSG_NO_SERVER = ERROR_NO_SERVER;
    public static final int ERROR_NO_NETWORK = 5;
    public static final int MSG_NETWORK = ERROR_NO_NETWORK;
    public static final int ERROR_HANDLED_ELSEWHERE = E_NONE;

    /** A stop the user asked for: no error, so the UI shows the connection report and no error dialog. */
    public static final int STOP_ERROR_CODE = E_NONE;
    /** The free session time ran out; the UI shows no error dialog for it, and the connection report. */
    public static final int USED_UP = ERROR_HANDLED_ELSEWHERE;

    public static final int MSG_STOPPED = 7;
    public static final int MSG_NULL_CONNECTION = 8;
    public static final int MSG_ERROR = 9;
    public static final int ERROR_CONNECTION_TIMEOUT = 10;
}
