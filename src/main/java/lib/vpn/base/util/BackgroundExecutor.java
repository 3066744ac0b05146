package lib.vpn.base.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ext.async.callback.SimpleCallback;
import lib.app.base.util.MainThread;

/**
 * One shared background pool. execute(task, callback) runs the task there and hands its result
 * or error to the callback on the main thread.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return INSTANCE.executor;
    }

    public static Executor get() {
        return getExecutor();
    }

    public <T> void execute(final Callable<T> task, final SimpleCallback<T> callback) {
        executor.execute(() -> {
            try {
                final T result = task.call();
                MainThread.post(() -> callback.onSuccess(result));
            } catch (final Throwable t) {
                MainThread.post(() -> callback.onError(t));
            }
        });
    }
}
