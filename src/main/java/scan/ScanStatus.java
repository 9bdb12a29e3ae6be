/*
 * Immutable value: the four public final fields are set once by the constructor and read directly,
 * and toString formats them for logs, e.g. "ScanStatus{running=true, 40%, 227360 kHz, found 3}".
 */
package scan;

/** A station or logo scan: running, progress in percent, the frequency being searched and services found. */
public class ScanStatus {
    public final boolean running;
    public final int progress;
    public final int frequency;
    public final int found;

    public ScanStatus(boolean running, int progress, int frequency, int found) {
        this.running = running; this.progress = progress; this.frequency = frequency; this.found = found;
    }

    @Override
    public String toString() { return "ScanStatus{running=" + running + ", " + progress + "%, " + frequency + " kHz, found " + found + "}"; }
}
