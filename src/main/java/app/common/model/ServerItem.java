package app.common.model;

/**
 * EventBus event posted when the server selector is left with back; it carries nothing.
 */
public class ServerItem {
}
