/*
 * Hands out view ids from one counter shared across threads, cycling through 1 to 0x00FFFFFF.
 */
package com.evterel.lib.widget;

import java.util.concurrent.atomic.AtomicInteger;

public final class ViewAdvance {
    @SuppressWarnings("SpellCheckingInspection")
    private static final AtomicInteger _nextId = new AtomicInteger(1);

    public static int generateViewId() {
        try {
            for (; ; ) {
                int result = _nextId.get();
                // Keep generated IDs within 0x00FFFFFF.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // If another thread moved the counter after get(), the swap fails and the loop
                // retries with the new value.
                if (_nextId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
        catch (Exception ignored){}

        return 1;
    }
}
