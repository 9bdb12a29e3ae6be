/*
 * Static formatting helpers for logs and labels: class-name tags, identity descriptions with a
 * view's id and size, and a frequency-to-channel lookup over two parallel tables.
 */
package util;

import android.view.View;

/** Log tags, short descriptions and format helpers (DAB channel names of frequencies) shared by the app. */
public final class ViewInfo {
    /** DAB band III channels and their centre frequencies in kHz. */
    public static final String[] CHANNELS = {"5A", "5B", "5C", "5D", "6A", "6B", "6C", "6D", "7A", "7B", "7C", "7D",
            "8A", "8B", "8C", "8D", "9A", "9B", "9C", "9D", "10A", "10N", "10B", "10C", "10D", "11A", "11N", "11B",
            "11C", "11D", "12A", "12N", "12B", "12C", "12D", "13A", "13B", "13C", "13D", "13E", "13F"};
    /**
     * Parallel to CHANNELS index by index, 41 entries each; a channel must be inserted into both
     * at the same position, or every later label shifts.
     */
    public static final int[] FREQUENCIES = {174928, 176640, 178352, 180064, 181936, 183648, 185360, 187072,
            188928, 190640, 192352, 194064, 195936, 197648, 199360, 201072, 202928, 204640, 206352, 208064,
            209936, 210096, 211648, 213360, 215072, 216928, 217088, 218640, 220352, 222064, 223936, 224096,
            225648, 227360, 229072, 230784, 232496, 234208, 235776, 237488, 239200};

    private ViewInfo() {}

    /**
     * The simple name drops the package.
     */
    public static String tag(Object o) { return o == null ? "null" : o.getClass().getSimpleName(); }

    /** The prefix of the tags that station icon views carry. */
    public static String tagPrefix() { return "station_icon_"; }

    public static String describe(Object o) {
        if (o == null) return "null";
        // Uses the identity hash rather than hashCode, so an overridden hashCode does not change
        // the label; a view without an id (-1) shows id=0xffffffff.
        String s = o.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(o));
        if (o instanceof View) {
            View v = (View) o;
            s += "[id=0x" + Integer.toHexString(v.getId()) + " " + v.getWidth() + "x" + v.getHeight() + "]";
        }
        return s;
    }

    /**
     * True for null or zero length; text of only spaces is not empty.
     */
    public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }

    /** The channel label of a frequency in kHz, e.g. 227360 -> "12C"; other values as "<kHz> kHz". */
    public static String formatFrequency(int kHz) {
        // Exact match only, first hit wins: 227360 gives "12C", while 227361 falls through to
        // "227361 kHz".
        for (int i = 0; i < FREQUENCIES.length; i++) if (FREQUENCIES[i] == kHz) return CHANNELS[i];
        return kHz + " kHz";
    }

    /** Layout mode and list orientation names: 3 is vertical. */
    public static String name(int mode) { return mode == 3 ? "vertical" : "horizontal"; }
    /** Navigation bar position names: 3 is the bottom bar, 2 the side rail. */
    public static String navBarPositionName(int position) { return position == 3 ? "bottom" : position == 2 ? "left" : String.valueOf(position); }
}
