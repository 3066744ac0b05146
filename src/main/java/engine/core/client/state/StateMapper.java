package engine.core.client.state;

/**
 * Predicates on the core state number, which is the ordinal of BaseService.State:
 * 0 Idle, 1 Stopped, 2 Testing, 3 Connecting, 4 Connected, 5 Stopping.
 */
public class StateMapper {
    private static final int IDLE = 0;
    private static final int STOPPED = 1;
    private static final int TESTING = 2;
    private static final int CONNECTING = 3;
    private static final int CONNECTED = 4;
    private static final int STOPPING = 5;

    public static boolean isConnected(int state) {
        return state == CONNECTED;
    }

    public static boolean isConnecting(int state) {
        return state == CONNECTING;
    }

    public static boolean isTesting(int state) {
        return state == TESTING;
    }

    public static boolean isDisconnecting(int state) {
        return state == STOPPING;
    }

    /**
     * Idle (no connection made yet) counts as disconnected.
     */
    public static boolean isDisconnected(int state) {
        return state == IDLE || state == STOPPED;
    }

    public static boolean isStopped(int state) {
        return isDisconnected(state);
    }

    public static boolean isRunning(int state) {
        return !isDisconnected(state);
    }
}
