package logging;

import android.util.Log;

/** The app's one logging facade over android.util.Log (the names the screens call). */
public final class Logger {
    private Logger() {}

    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void notice(String tag, String msg) { i(tag, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warning(String tag, String msg) { w(tag, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void exception(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void fail(String tag, String msg) { e(tag, msg); }
}
