/*
 * Stops a view taking focus and turns off its default focus highlight, both calls that exist only
 * from API 26.
 */
package compat;

import android.view.View;

/** API 26 part of making a text view non-interactive. */
public final class ViewApi26 {
    private ViewApi26() {}

    public static void configure(View view) {
        view.setFocusable(View.NOT_FOCUSABLE);
        view.setDefaultFocusHighlightEnabled(false);
    }
}
