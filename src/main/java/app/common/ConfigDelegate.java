package app.common;

/**
 * The bundled reload config (encrypted source and its IV). The bundled copy is not part of this
 * source, so there is none: the caller's decode gives null and it goes without a bundled config.
 */
public class ConfigDelegate {
    public static String getSource() {
        return null;
    }

    public static String getChannel() {
        return null;
    }
}
