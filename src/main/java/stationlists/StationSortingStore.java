/*
 * Thin layer over StationDatabase for the favourites order, plus an in-memory sort.
 * saveStationOrder turns a displayed list into entries numbered 0..n-1 and saves them, and
 * sortStations takes such entries back, e.g. from loadSorting, to order a list.
 */
package stationlists;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import model.SubChannelInfo;
import sorting.StationSortEntry;

/** The user's order of the favourites, kept in the station store. */
public final class StationSortingStore {
    private StationSortingStore() {}

    public static ArrayList<StationSortEntry> loadSorting(Context context) {
        return StationDatabase.get(context).loadSorting();
    }

    public static void saveSorting(Context context, ArrayList<StationSortEntry> entries) {
        StationDatabase.get(context).saveSorting(entries);
    }

    /** Stores the order of these stations as they stand in the list. */
    public static void saveStationOrder(Context context, ArrayList<SubChannelInfo> stations) {
        ArrayList<StationSortEntry> entries = new ArrayList<>();
        for (SubChannelInfo s : stations) {
            // entries.size() before the add serves as the index, so positions run 0, 1, 2 in list
            // order.
            entries.add(new StationSortEntry(entries.size(), s.frequency, s.ensembleId, s.serviceId, s.subChannelId, s.label));
        }
        saveSorting(context, entries);
    }

    /**
     * A sorted copy: favourites in the stored order (stations without an entry after them, by label),
     * all other lists by label.
     */
    public static ArrayList<SubChannelInfo> sortStations(ArrayList<SubChannelInfo> stations, boolean favourites, ArrayList<StationSortEntry> order) {
        ArrayList<SubChannelInfo> sorted = new ArrayList<>(stations);
        // String.valueOf makes a null label compare as the text "null" instead of throwing.
        Comparator<SubChannelInfo> byLabel = (a, b) -> String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
        if (favourites && order != null) {
            // Each comparison searches order linearly with a probe that matches a stored entry by
            // ids alone, so the probe's position and label do not matter. Stations not in the
            // order get Integer.MAX_VALUE and sort last.
            Comparator<SubChannelInfo> byOrder = Comparator.comparingInt(s -> {
                int i = order.indexOf(new StationSortEntry(0, s.frequency, s.ensembleId, s.serviceId, s.subChannelId, s.label));
                return i < 0 ? Integer.MAX_VALUE : order.get(i).position;
            });
            // Ties, such as several stations not in the order, fall back to the label. For
            // example, order {A:0, B:1} with stations [C, B, A] gives [A, B, C].
            Collections.sort(sorted, byOrder.thenComparing(byLabel));
        } else {
            Collections.sort(sorted, byLabel);
        }
        return sorted;
    }
}
