/*
 * Imports a chosen station list for a ManageListsFragment. The stations are first written to the
 * StationDatabase on the fragment's executor. The main thread then marks the favourites, reloads
 * the view model's lists and shows a toast with the count. If the fragment still has its view, it
 * also refreshes the fragment and queues a StationLoadTask.
 */
package importer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.ManageListsFragment;

import fragment.StationLoadTask;
import model.SubChannelInfo;
import station.Station;
import stationlists.StationDatabase;

/** Tag 4: imports the station list chosen in the import dialog into the store. */
public final class ImportCallback
{
    private final int tag;
    private final ManageListsFragment owner;

    public ImportCallback(int tag, ManageListsFragment owner)
    {
        this.tag = tag;
        this.owner = owner;
    }

    public void importList(Station list)
    {
        Context context = owner.getContext();
        if (null == context)
            return;
        // The application context outlives the fragment, so the background work and the toast
        // still have a context after the fragment detaches.
        Context app = context.getApplicationContext();
        owner.executor.execute(() -> {
            StationDatabase.get(app).addStations(list.services);
            // Goes back to the main thread because the view model's LiveData updates use setValue,
            // which must run there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // favourites keep the list's order
                for (SubChannelInfo s : list.services)
                    if (s.favorite)
                        owner.viewModel.setFavoriteState(s, true);
                owner.viewModel.reloadStations();
                Toast.makeText(app, app.getString(R.string.lm_imported, list.services.size()), Toast.LENGTH_SHORT).show();
                // The fragment may have lost its view while the database write ran, so its views
                // are touched only while binding and context still exist.
                if (null != owner.binding && null != owner.getContext()) {
                    owner.refreshStations();
                    owner.updateButtonStates();
                    owner.executor.execute(new StationLoadTask(owner, app, 1));
                }
            });
        });
    }
}
