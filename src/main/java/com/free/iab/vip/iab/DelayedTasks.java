/*
 * Runs delayed runnables through the MainThread helper under integer ids. A task runs only if its
 * id is still in the shared pending set when its delay ends, so removing the id cancels it.
 */
package com.free.iab.vip.iab;

import androidx.annotation.Nullable;

import lib.app.base.util.MainThread;

import java.util.HashSet;
import java.util.Set;

public class DelayedTasks {
    private static Set<Integer> pending = new HashSet<>();
    private static int nextId = 0;

    @androidx.annotation.AnyThread
    public static void cancel(int id) {
        // The removal goes through the same MainThread helper that postDelayed uses, which is why
        // cancel may be called from any thread.
        MainThread.post(() -> {
            if (pending.contains(id)) {
                pending.remove(id);
            }
        });
    }

    @androidx.annotation.MainThread
    public static int postDelayed(@Nullable Runnable runnable, long delay) {
        nextId++;
        final int id = nextId;
        pending.add(id);

        MainThread.postDelayed(() -> {
            if (!pending.contains(id)) {
                return;
            }
            pending.remove(id);

            // A null runnable still takes an id, and that id is cleared when the delay ends.
            if (runnable == null) {
                return;
            }

            runnable.run();
        }, delay);

        return nextId;
    }

}
