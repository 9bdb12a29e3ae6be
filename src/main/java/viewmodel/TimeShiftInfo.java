/*
 * Immutable snapshot of service-following progress, with every field fixed at construction; the
 * static nested Station carries a candidate's frequency and name and can be built without an outer
 * instance.
 */
package viewmodel;

/** Progress of service following: candidates found (size), the one tried (index), its status code and station. */
public class TimeShiftInfo {
    public final boolean isFollowing;
    public final int size;
    /**
     * Nothing here checks index against size.
     */
    public final int index;
    public final int status;
    public final Station station;

    public TimeShiftInfo(boolean isFollowing, int size, int index, int status, Station station) {
        this.isFollowing = isFollowing;
        this.size = size;
        this.index = index;
        this.status = status;
        this.station = station;
    }

    public static class Station {
        public final int frequency;
        public final String stationName;

        public Station(int frequency, String stationName) {
            this.frequency = frequency;
            this.stationName = stationName;
        }
    }
}
