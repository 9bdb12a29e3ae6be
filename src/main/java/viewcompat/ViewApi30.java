/*
 * Clears a view's accessibility state description with View.setStateDescription, a method that
 * exists only from API level 30.
 */
package viewcompat;

import android.view.View;

/** API 30 part of making a text view non-interactive: no state description for accessibility focus. */
public final class ViewApi30 {
    private ViewApi30() {}

    public static void configure(View view) {
        view.setStateDescription(null);
    }
}
