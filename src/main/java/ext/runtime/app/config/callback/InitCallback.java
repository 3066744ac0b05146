package ext.runtime.app.config.callback;

/**
 * Told when the runtime's init has finished (no caller uses its members).
 */
public interface InitCallback {
}
