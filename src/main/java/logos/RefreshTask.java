/*
 * Rebuilds the logo list for a LogoListAdapter on a worker thread. It reports the start through
 * the adapter's RefreshingListener, and in mode 1 deletes the files at checked positions. It then
 * collects one item per service id that has a logo file and reports the end with that list.
 */
package logos;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import model.SubChannelInfo;
import util.LogoFiles;

/** Off the UI thread: mode 0 (re)loads the logo items, mode 1 deletes the checked logo files first. */
public final class RefreshTask implements Runnable {
    private final LogoListAdapter adapter;
    private final int mode;

    public RefreshTask(LogoListAdapter adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public void run() {
        adapter.listener.onRefreshing(adapter, true, null);
        if (mode == 1) {
            // Reads the volatile field once, so the positions and the deleted files all refer to
            // the same list.
            ArrayList<SubChannelInfo> items = adapter.items;
            synchronized (adapter.checkedItems) {
                for (int i = 0; i < adapter.checkedItems.size(); i++) {
                    int pos = adapter.checkedItems.keyAt(i);
                    // Skips checks set back to false and positions past the list, so the index
                    // never runs beyond it.
                    if (adapter.checkedItems.valueAt(i) && pos < items.size()) {
                        new File(items.get(pos).logoFile).delete();
                    }
                }
                // Clears all checks after deleting, since the positions change when the list is
                // rebuilt.
                adapter.checkedItems.clear();
            }
        }
        // one tile per service id that has a logo file; the user's logo wins over the broadcast one
        ArrayList<SubChannelInfo> results = new ArrayList<>();
        HashSet<Integer> seen = new HashSet<>();
        for (SubChannelInfo service : adapter.serviceList.services) {
            // The user's file name is the service id in lowercase hex plus ".png"; id 0xD210 gives
            // "d210.png".
            File file = new File(LogoFiles.userDirectory(adapter.context), Integer.toHexString(service.serviceId) + ".png");
            if (!file.isFile()) file = LogoFiles.logoFile(adapter.context, service.serviceId);
            // seen.add returns false for an id already taken, so a service listed twice still
            // gives one tile.
            if (file.isFile() && seen.add(service.serviceId)) {
                // The item is a new object, so setting its logoFile leaves the entry in the
                // service list as it was.
                SubChannelInfo item = new SubChannelInfo(service);
                item.logoFile = file.getPath();
                results.add(item);
            }
        }
        adapter.listener.onRefreshing(adapter, false, results);
    }
}
