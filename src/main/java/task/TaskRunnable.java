/*
 * run() performs the import and then shuts down the task's executor, so no further work can be
 * submitted to it. importLogos collects the matching entries first so that the total is known. It
 * then copies each one, reports progress after every file, and ends with the count and an error
 * message or null.
 */
package task;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import callback.ImportCallback;
import util.LogoFiles;

/**
 * Tag 23: the logo import of a LogoImportTask. The import file at LogoFiles.path()
 * is a zip of PNG images, each named by its service id in hex (e.g. "d210.png"); every such image
 * becomes (or replaces) that service's user logo. Other entries are skipped.
 */
public final class TaskRunnable implements Runnable {
    private final int tag;
    private final LogoImportTask task;

    public TaskRunnable(int tag, LogoImportTask task) {
        this.tag = tag;
        this.task = task;
    }

    @Override
    public void run() {
        if (tag == 23) importLogos(task.context, task.callback);
        task.executor.shutdown();
    }

    private static void importLogos(Context context, ImportCallback callback) {
        int count = 0;
        String error = null;
        try (ZipFile zip = new ZipFile(LogoFiles.path())) {
            ArrayList<ZipEntry> logos = new ArrayList<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Only the base name is checked and directory entries are skipped; the output name
                // is built from the parsed id, not from the entry path. The 1 to 8 hex digits
                // always fit the long parse below.
                if (!entry.isDirectory() && new File(entry.getName()).getName().matches("[0-9a-fA-F]{1,8}\\.png")) {
                    logos.add(entry);
                }
            }
            for (ZipEntry entry : logos) {
                String name = new File(entry.getName()).getName();
                // The four characters ".png" are stripped and the rest is parsed as hex. Eight
                // digits can exceed int, so the long is narrowed. Re-formatting gives lowercase
                // hex without leading zeros, e.g. "00D210.png" is stored as "d210.png", the naming
                // LogoFiles.logoFile also uses.
                int serviceId = (int) Long.parseLong(name.substring(0, name.length() - 4), 16);
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(new File(LogoFiles.userDirectory(context), Integer.toHexString(serviceId) + ".png"))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                count++;
                callback.onProgress(count, logos.size());
            }
        } catch (Exception e) {
            error = e.getMessage();
        }
        callback.onFinished(count, error);
    }
}
