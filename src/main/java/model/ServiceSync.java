/*
 * Runs a station reload followed by the caller's callback on the main thread.
 */
package model;

import android.os.Handler;
import android.os.Looper;

/** Reloads the station lists from the store and calls back on the main thread when they are up to date. */
public class ServiceSync {
    private final ManageListsViewModel viewModel;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceSync(ManageListsViewModel viewModel) { this.viewModel = viewModel; }

    public void request(Runnable callback) {
        // Both steps run later on the main looper, in posting order, never inside request. A null
        // callback just skips the second step.
        handler.post(() -> {
            viewModel.reloadStations();
            if (callback != null) callback.run();
        });
    }
}
