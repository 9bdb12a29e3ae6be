/*
 * Returns the recordings folder and creates it if needed: the app's external Music files folder,
 * or, when getExternalFilesDir returns null because external storage is unavailable, a Music
 * folder under LogoFiles.base. Each call also refreshes basePath; isStorageMounted reads only the
 * shared external storage state.
 */
package util;

import android.content.Context;
import android.os.Environment;
import com.zenrorio.dab.DabApplication;
import java.io.File;

/** Where recordings go: the app's external music folder. */
public final class StorageUtils {
    /** The app's external files folder, set by getMusicDirectory(). */
    public static String basePath;

    private StorageUtils() {}

    public static File getMusicDirectory() {
        Context context = DabApplication.getInstance();
        basePath = LogoFiles.base(context).getPath();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) dir = new File(basePath, Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        return dir;
    }

    public static boolean isStorageMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
