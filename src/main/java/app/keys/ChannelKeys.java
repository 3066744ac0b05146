package app.keys;

/**
 * Shared key name constants; callers match on these exact string values.
 */
public class ChannelKeys {
    public static final String buildConfigKey = "key_for_build_config_cnl";
    public static final String referrerCnlKey = "referrer_cnl";
    public static final String referrerContentKey = "referrer_content";
}
