/*
 * Builds every logo location under one base folder: the app's external files directory, or
 * internal storage when getExternalFilesDir returns null. directory and userDirectory create their
 * folders on every call. logoFile names files by lowercase hex service id, e.g. 0xD210 gives
 * "d210.png", the same scheme the importer writes.
 */
package util;

import android.content.Context;
import com.zenrorio.dab.DabApplication;
import java.io.File;

/** Where logos live: the import file the user drops in, and the folder of the app's logo files (by service id). */
public final class LogoFiles {
    private LogoFiles() {}

    /** The logo import file (a zip of images named by service id). */
    public static String path() {
        // Uses the application instance rather than a passed Context.
        return new File(base(DabApplication.getInstance()), "logos.zip").getPath();
    }

    public static File directory(Context context) {
        File dir = new File(base(context), "logos");
        dir.mkdirs();
        return dir;
    }

    /** The logos the user imported; they win over broadcast ones. */
    public static File userDirectory(Context context) {
        File dir = new File(directory(context), "user");
        dir.mkdirs();
        return dir;
    }

    /** The logo file of a service, whether it exists or not. */
    public static File logoFile(Context context, int serviceId) {
        return new File(directory(context), Integer.toHexString(serviceId) + ".png");
    }

    static File base(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
