/*
 * Run on a worker thread with tag 15, it lists the .png files in the logo directory and reports
 * their count to the callback under OMRI_LOGOS; any other tag does nothing.
 */
package common;

import com.zenrorio.dab.DabApplication;

import java.io.File;

import callback.RefreshCallback;
import util.LogoFiles;

/** Counts on a worker thread; tag 15 counts the broadcast (OMRI) logo files. */
public final class ProgressRunnable implements Runnable
{
    private final int tag;
    private final RefreshCallback callback;

    public ProgressRunnable(int tag, RefreshCallback callback)
    {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        if (15 == tag)
            callback.onCounted(RefreshCallback.OMRI_LOGOS, countLogos(LogoFiles.directory(DabApplication.getInstance())));
    }

    /** Number of logo images (.png) in a folder. */
    public static int countLogos(File dir)
    {
        // The suffix match is case-sensitive, so .PNG files are not counted; listFiles returns
        // null when dir is missing, is not a directory or cannot be read, and that gives 0.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".png"));
        return null == files ? 0 : files.length;
    }
}
