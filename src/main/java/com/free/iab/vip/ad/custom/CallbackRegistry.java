/*
 * Maps long ids to show callbacks, so code that receives only an id, such as an ad activity, can
 * look the callback up later.
 */
package com.free.iab.vip.ad.custom;

import androidx.annotation.NonNull;

import com.free.iab.vip.ad.AdShowCallback;

import java.util.HashMap;

public class CallbackRegistry {
    private static CallbackRegistry instance;

    private long lastId = 0;
    private final HashMap<Long, AdShowCallback> callbacks = new HashMap<Long, AdShowCallback>();

    public static final long NO_ID = -1;

    /**
     * Ids start at 1 and count up, so a registered id differs from NO_ID.
     */
    private long nextId() {
        return ++ lastId;
    }

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }

        return instance;
    }

    /**
     * Returns null for NO_ID or for an id that was never registered or was already removed.
     */
    public AdShowCallback getCallback(long id) {
        return callbacks.get(id);
    }

    public long register(@NonNull AdShowCallback callback) {
        long id = nextId();

        callbacks.put(id, callback);

        return id;
    }

    public void unregister(long id) {
        callbacks.remove(id);
    }
}
