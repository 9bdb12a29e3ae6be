/*
 * Counts the logo files in the user logo directory and hands the number to the RefreshCallback
 * under the USER_LOGOS key. The counting reads the file system, and the callback is called on the
 * same thread that runs this task.
 */
package logo;

import android.content.Context;

import callback.RefreshCallback;
import common.ProgressRunnable;
import model.ManageListsViewModel;
import util.LogoFiles;

/** Counts the logos the user imported, on a worker thread. */
public final class UserLogoTask implements Runnable
{
    private final Context context;
    private final RefreshCallback callback;

    public UserLogoTask(Context context, ManageListsViewModel viewModel, RefreshCallback callback)
    {
        // Keeps only the application context, so the task does not hold on to a screen's context
        // while it waits to run.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.onCounted(RefreshCallback.USER_LOGOS, ProgressRunnable.countLogos(LogoFiles.userDirectory(context)));
    }
}
