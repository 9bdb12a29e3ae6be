/*
 * Runs on a worker thread to read either the station store or the export directory, then posts the
 * resulting texts back to the main thread. Mode 0 also pushes the station total into the view
 * model, where the count observer of the manage lists screen picks it up. Mode 1 refills the
 * fragment's pendingImports list under its lock.
 */
package fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.ManageListsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import callback.ExportCallback;
import model.SubChannelInfo;
import station.Station;
import stationlists.StationDatabase;

/**
 * Worker-thread loads of the manage lists screen. Mode 0: the stations of the store (count and
 * favourites). Mode 1: the exported station lists offered for import.
 */
public final class StationLoadTask implements Runnable
{
    private final ManageListsFragment owner;
    private final Context context;
    private final int mode;

    public StationLoadTask(ManageListsFragment owner, Context context, int mode)
    {
        this.owner = owner;
        // The application context outlives the fragment, so the load can still finish after the
        // screen closes.
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    @Override
    public void run()
    {
        if (0 == mode) {
            ArrayList<SubChannelInfo> stations = StationDatabase.get(context).loadStations();
            int favorites = 0;
            for (SubChannelInfo s : stations)
                if (s.favorite)
                    favorites++;
            // For example, 25 stations with 3 favourites pass 25 and 3 to the status format.
            String text = context.getString(R.string.lm_station_list_status, stations.size(), favorites);
            // The view updates go through post, so they happen on the main thread and only while
            // the view still exists.
            post(() -> {
                owner.binding.stationListStatusText.setText(text);
                owner.viewModel.stationCount.setValue(stations.size());
            });
        } else {
            ArrayList<Station> lists = new ArrayList<>();
            // Only names ending in .json are read. listFiles returns null when the directory is
            // missing or unreadable, and the list then stays empty.
            File[] files = ExportCallback.directory(context).listFiles((d, name) -> name.endsWith(".json"));
            if (null != files) {
                // Sorting by pathname gives a stable, name-ordered list of offers.
                Arrays.sort(files);
                for (File f : files) {
                    Station s = ExportCallback.read(f);
                    // Files for which read returns null are skipped, so one unreadable file does
                    // not stop the rest.
                    if (null != s)
                        lists.add(s);
                }
            }
            // The list is replaced as a whole under its own lock, so other code that takes the
            // same lock never sees it half filled.
            synchronized (owner.pendingImports) {
                owner.pendingImports.clear();
                owner.pendingImports.addAll(lists);
            }
            // With no lists found, the text is empty instead of showing a zero count.
            String text = lists.isEmpty() ? "" : context.getString(R.string.lm_lists_offered, lists.size());
            post(() -> owner.binding.importListStatusText.setText(text));
        }
    }

    /** Runs a view update on the main thread while the owner still shows its view. */
    private void post(Runnable r)
    {
        // The check runs when the message is handled, not when it is posted, so results meant for
        // a destroyed view are dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != owner.binding && null != owner.getContext())
                r.run();
        });
    }
}
