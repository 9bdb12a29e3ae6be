/*
 * Immutable reading of one ensemble's reception; the details screen hides a negative snr.
 */
package model;

/** Reception of the current ensemble: level 0..5 and the signal-to-noise ratio in dB. */
public class SignalInfo {
    public final int level;
    public final int snr;

    public SignalInfo(int level, int snr) { this.level = level; this.snr = snr; }

    @Override
    public String toString() { return "SignalInfo{level=" + level + ", snr=" + snr + "}"; }
}
