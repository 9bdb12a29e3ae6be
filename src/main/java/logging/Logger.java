/*
 * Static wrappers over android.util.Log, one for each level, plus an error variant that carries a
 * Throwable.
 */
package logging;

import android.util.Log;

/** The app's one logging facade over android.util.Log. */
public final class Logger {
    /**
     * The private constructor means the class is never instantiated; it is used only through its
     * static methods.
     */
    private Logger() {}

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
