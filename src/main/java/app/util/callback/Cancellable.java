/*
 * Single-method interface that reports whether an operation has been cancelled.
 */
package app.util.callback;

public interface Cancellable {
    boolean isCancelled();
}
