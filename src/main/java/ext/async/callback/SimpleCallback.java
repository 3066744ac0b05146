package ext.async.callback;

/**
 * Result of a background task, delivered on the main thread.
 */
public abstract class SimpleCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(Throwable error);
}
