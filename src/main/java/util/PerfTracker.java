/*
 * Keeps, for each milestone, the milliseconds between its first mark and the first mark of any
 * milestone, read from the elapsed-realtime clock and logged once; later marks of the same event
 * are ignored.
 */
package util;

import android.os.SystemClock;
import java.util.EnumMap;
import logging.Logger;

/** Notes when each start-up milestone was first reached, relative to the first one. */
public final class PerfTracker {
    public static final EnumMap<PerfEvent, Long> times = new EnumMap<>(PerfEvent.class);
    private static long start = -1;

    private PerfTracker() {}

    public static synchronized void mark(PerfEvent event) {
        long now = SystemClock.elapsedRealtime();
        // The first event ever marked sets the origin, so it is stored as 0.
        if (start < 0) start = now;
        if (!times.containsKey(event)) {
            times.put(event, now - start);
            Logger.info("PerfTracker", event + " at +" + (now - start) + " ms");
        }
    }

    public static void record(PerfEvent event) { mark(event); }
}
