/*
 * Immutable holder of one playback code, one of the four constants.
 */
package model;

/** Playback of the receiver: 0 stopped, 1 tuning, 2 playing, 3 paused. */
public class PlaybackState {
    public static final int STOPPED = 0, TUNING = 1, PLAYING = 2, PAUSED = 3;
    public final int code;

    public PlaybackState(int code) { this.code = code; }

    /**
     * The code indexes a four-entry array, so a code outside 0..3 throws here.
     */
    @Override
    public String toString() { return "PlaybackState{" + new String[]{"stopped", "tuning", "playing", "paused"}[code] + "}"; }
}
