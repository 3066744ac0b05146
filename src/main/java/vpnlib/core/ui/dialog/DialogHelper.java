package vpnlib.core.ui.dialog;

/**
 * Base of the module's dialog helpers (RetryDialog); it adds nothing of its own.
 */
public class DialogHelper {
}
