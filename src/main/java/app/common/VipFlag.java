package app.common;

/**
 * Feature switches of this build: the VIP screens (slide menu with VIP rows) and Play Billing are on.
 */
public class VipFlag {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isBillingEnabled() {
        return true;
    }
}
