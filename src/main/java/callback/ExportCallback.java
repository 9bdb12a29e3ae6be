/*
 * Exports and imports station lists as JSON arrays of station objects kept in an app folder.
 * export runs on the owner's executor: it writes the file, posts a result toast to the main
 * thread, then queues a StationLoadTask with tag 1 on the same executor. read does the reverse and
 * rebuilds a Station named after the file.
 */
package callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.ManageListsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import fragment.StationLoadTask;
import logging.Logger;
import model.SubChannelInfo;
import station.Station;
import stationlists.StationDatabase;
import stationlists.StationSortingStore;

/**
 * Tag 11: writes the current station list (favourites first, in the user's order) to a file under
 * the given name, from where the import row offers it again.
 */
public final class ExportCallback
{
    private static final String TAG = "ExportCallback";

    private final ManageListsFragment owner;
    private final int tag;
    private final Context context;

    public ExportCallback(ManageListsFragment owner, int tag, Context context)
    {
        this.owner = owner;
        this.tag = tag;
        // Only the application context is kept, and it serves both the background write and the
        // toast.
        this.context = context.getApplicationContext();
    }

    /** The folder of the exported lists. */
    public static File directory(Context context)
    {
        // External app storage is preferred; when it is unavailable, the internal files folder is
        // used.
        File base = context.getExternalFilesDir(null);
        File dir = new File(null != base ? base : context.getFilesDir(), "lists");
        // Creates the folder when it is missing, so callers can write into it directly.
        dir.mkdirs();
        return dir;
    }

    public void export(String name)
    {
        owner.executor.execute(() -> {
            // Characters that file names cannot hold become underscores, e.g. "Rock/Pop" is
            // written as "Rock_Pop.json". A file of the same name is overwritten.
            boolean ok = write(new File(directory(context), name.replaceAll("[/\\\\:*?\"<>|]", "_") + ".json"));
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    context.getString(ok ? R.string.lm_exported : R.string.lm_export_failed, name), Toast.LENGTH_SHORT).show());
            // Queued from the task that did the write, so it only starts after the file is
            // finished.
            owner.executor.execute(new StationLoadTask(owner, context, 1));
        });
    }

    private boolean write(File file)
    {
        // Loads and sorts the whole station set on the calling thread, which is why export calls
        // this from the executor.
        ArrayList<SubChannelInfo> stations = StationSortingStore.sortStations(StationDatabase.get(context).loadStations(),
                true, StationSortingStore.loadSorting(context));
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONArray list = new JSONArray();
            for (SubChannelInfo s : stations)
                list.put(new JSONObject().put("frequency", s.frequency).put("ensembleId", s.ensembleId)
                        .put("serviceId", s.serviceId).put("subChannelId", s.subChannelId).put("label", s.label)
                        .put("ensembleLabel", s.ensembleLabel).put("favorite", s.favorite));
            // Indents one space per level and encodes as UTF-8, which read decodes the same way.
            out.write(list.toString(1).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "export " + file, e);
            return false;
        }
    }

    /** Reads an exported list; null when the file cannot be read. */
    public static Station read(File file)
    {
        // The list's name is the file name without its ".json" ending.
        String name = file.getName().replaceFirst("\\.json$", "");
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Station station = new Station(name);
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                SubChannelInfo s = new SubChannelInfo();
                // These four fields are required: one missing in any entry makes the whole file
                // read as null.
                s.frequency = o.getInt("frequency");
                s.ensembleId = o.getInt("ensembleId");
                s.serviceId = o.getInt("serviceId");
                s.subChannelId = o.getInt("subChannelId");
                // A missing label reads as an empty string, and a missing favorite flag reads as
                // false.
                s.label = o.optString("label");
                s.ensembleLabel = o.optString("ensembleLabel");
                s.favorite = o.optBoolean("favorite");
                station.services.add(s);
            }
            return station;
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "read " + file, e);
            return null;
        }
    }
}
