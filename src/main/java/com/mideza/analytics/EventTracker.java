/*
 * Sends analytics events off the calling thread. logEventWithParams hands a task to the shared
 * background executor. That task turns the event name and parameter map into an underscored name
 * and a Bundle, then passes both to the analytics tracker. Spaces become underscores in names,
 * keys and string values alike.
 */
package com.mideza.analytics;

import android.os.Bundle;

import lib.vpn.base.util.BackgroundExecutor;
import lib.vpn.base.util.Logger;
import app.analytics.AnalyticsTracker;

import java.util.Map;
import java.util.concurrent.Executor;

public class EventTracker {
    /**
     * Any exception while getting the executor or submitting the task is logged and dropped, so
     * the event is lost and the caller sees no error.
     */
    public static void runAsync(Runnable runnable) {
        try {
            Executor executor = BackgroundExecutor.getExecutor();
            executor.execute(runnable);
        } catch (Exception e) {
            Logger.error("something error", e);
        }
    }

    private static String toEventName(String eventName) {
        if (eventName == null) {
            return "";
        }
        // Null becomes an empty name, and "Add Time" becomes "Add_Time".
        return eventName.replace(" ", "_");
    }

    private static Bundle toBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Entries with a null value are skipped, so their keys are absent from the Bundle
            // rather than present with no value.
            if (value == null) {
                continue;
            }
            String key = toEventName(entry.getKey());
            if (value instanceof String) {
                bundle.putString(key, toEventName((String) value));
                continue;
            }
            if (value instanceof Number) {
                // Numbers are stored as strings of their int value, so 2.9 becomes "2" and a long
                // outside int range is narrowed.
                bundle.putString(key, ((Number) value).intValue() + "");
                continue;
            }
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
                continue;
            }
            // Values of any other type are left out of the Bundle, and only a debug line is
            // written.
            Logger.debug("not support type");
        }
        return bundle;
    }

    public static void logEvent(final String eventName) {
        logEventWithParams(eventName, null);
    }

    public static void logEventWithParams(final String eventName,
                                          final Map<String, Object> map) {
        EventTracker.runAsync(() -> {
            // The class lock makes tasks build and send their events one at a time, even when the
            // executor runs them in parallel.
            synchronized (EventTracker.class) {
                String name = toEventName(eventName);
                Bundle extras = toBundle(map);
                AnalyticsTracker.getInstance().logEvent(name, extras);
            }
        });
    }
}
