/*
 * Value holder for one adjustable home text. It keeps the label and default resource ids, the base
 * size, the text view with its container, the up and down ids, the view that shows the value, and
 * the hint resource. OverlayPoster reads textView, container and hintRes to clear rows that still
 * show their hint.
 */
package homeview;

import android.view.View;
import android.widget.TextView;

/** One home text whose size the user can change: its prefs key, default, base size, views and buttons. */
public class TextSizeItem {
    public final int labelRes;
    public final int defaultRes;
    public final float baseSize;
    public final TextView textView;
    public final View container;
    public final int up;
    public final int down;
    public final TextView valueText;
    public final int hintRes;

    public TextSizeItem(int labelRes, int defaultRes, float baseSize, TextView textView, View container,
            int up, int down, TextView valueText, int hintRes) {
        this.labelRes = labelRes;
        this.defaultRes = defaultRes;
        this.baseSize = baseSize;
        this.textView = textView;
        this.container = container;
        this.up = up;
        this.down = down;
        this.valueText = valueText;
        this.hintRes = hintRes;
    }

    @Override
    public String toString() {
        // Prints the label resource id in hex together with the base size, which is enough to tell
        // items apart in logs.
        return "TextSizeItem{key=0x" + Integer.toHexString(labelRes) + ", base=" + baseSize + "}";
    }
}
