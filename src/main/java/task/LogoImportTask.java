/*
 * Bundles what one logo import needs. Each task owns a new single-thread executor, which
 * TaskRunnable shuts down after its run, so a task serves only one import.
 */
package task;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.ImportCallback;

/** A logo import: its Context, the callback that reports it and the executor it runs on (TaskRunnable 23). */
public final class LogoImportTask {
    public final Context context;
    public final ImportCallback callback;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LogoImportTask(Context context, ImportCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
