/*
 * Runnable that writes the timings collected in PerfTracker.times to the log under the PerfTracker
 * tag and touches no other state.
 */
package stationlist;

import logging.Logger;
import util.PerfTracker;

/** Ten seconds after the home screen's first layout: logs the start-up times recorded so far. */
public class FullyDrawnRunnable implements Runnable {
    public final int tag;

    public FullyDrawnRunnable(int tag) { this.tag = tag; }

    @Override
    public void run() {
        Logger.info("PerfTracker", "start-up " + PerfTracker.times);
    }
}
