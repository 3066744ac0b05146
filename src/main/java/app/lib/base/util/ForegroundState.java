package app.lib.base.util;

/**
 * Process-wide flags: whether an activity of the app is in the foreground (set by BaseActivity)
 * and the VIP / premium state last set by the home screen.
 */
public class ForegroundState {
    private static volatile boolean foreground;
    private static volatile boolean vip;
    private static volatile boolean premium;

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isVip() {
        return vip;
    }

    public static void setVip(boolean isVip) {
        vip = isVip;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean isPremium) {
        premium = isPremium;
    }

    /**
     * Nothing in the app grants a trial, so there is no trial VIP.
     */
    public static boolean isTrialVip() {
        return false;
    }

    /**
     * The VIP flag kept in this process.
     */
    public static boolean isLocalVip() {
        return vip;
    }

    public static boolean isCachedVip() {
        return vip;
    }
}
