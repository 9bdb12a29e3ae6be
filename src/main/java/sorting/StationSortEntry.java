/*
 * One row of the favourites order: a position, the four ids that name a station, and a label for
 * display. Equality uses only the four ids, so an entry built with any position or label still
 * finds the stored entry through indexOf, and the sort relies on that.
 */
package sorting;

import java.util.Objects;

/** The place of one favourite station in the user's order; equal entries name the same station. */
public class StationSortEntry {
    public int position;
    public int frequency;
    public int ensembleId;
    public int serviceId;
    public int subChannelId;
    public String label;

    public StationSortEntry(int position, int frequency, int ensembleId, int serviceId, int subChannelId, String label) {
        this.position = position; this.frequency = frequency; this.ensembleId = ensembleId;
        this.serviceId = serviceId; this.subChannelId = subChannelId; this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StationSortEntry)) return false;
        StationSortEntry e = (StationSortEntry) o;
        return frequency == e.frequency && ensembleId == e.ensembleId && serviceId == e.serviceId && subChannelId == e.subChannelId;
    }

    /**
     * Hashes the same four fields as equals. Because the fields are mutable, changing one while
     * the entry sits in a hashed set or map loses the entry there.
     */
    @Override
    public int hashCode() { return Objects.hash(frequency, ensembleId, serviceId, subChannelId); }

    @Override
    public String toString() { return "#" + position + " " + label; }
}
