/*
 * Immutable snapshot of time-shift playback, with every field fixed by the constructor; toString
 * leaves elapsed out, so log lines show only the shift flag, the duration and the position.
 */
package viewmodel;

/** Time-shift playback: whether it runs behind live, the buffered duration, the time played and the distance to live (seconds). */
public class PlaybackInfo {
    public final boolean isTimeShifted;
    public final long duration;
    public final long elapsed;
    public final long position;

    public PlaybackInfo(boolean isTimeShifted, long duration, long elapsed, long position) {
        this.isTimeShifted = isTimeShifted;
        this.duration = duration;
        this.elapsed = elapsed;
        this.position = position;
    }

    @Override
    public String toString() {
        return "PlaybackInfo{shifted=" + isTimeShifted + ", duration=" + duration + ", position=" + position + "}";
    }
}
