/*
 * Mutable bit set of receiver abilities, tested and changed by bit position.
 */
package model;

/** What the receiver can do now, as bits: 2 = a receiver is open (scan, play, record), 6 = the logo list is ready. */
public class StationScanCapabilities {
    public static final int TUNER = 2, LOGOS_READY = 6;
    public int flags;

    public StationScanCapabilities() {}

    public StationScanCapabilities(int flags) { this.flags = flags; }

    /**
     * The argument is a bit position, not a mask: TUNER (2) tests 0x4 and LOGOS_READY (6) tests
     * 0x40.
     */
    public boolean hasStatus(int bit) { return (flags & (1 << bit)) != 0; }

    /**
     * This returns a new object and leaves this one unchanged. For example, flags 0x4 with(6,
     * true) gives 0x44.
     */
    public StationScanCapabilities with(int bit, boolean on) {
        return new StationScanCapabilities(on ? flags | (1 << bit) : flags & ~(1 << bit));
    }

    @Override
    public String toString() { return "StationScanCapabilities{0x" + Integer.toHexString(flags) + "}"; }
}
