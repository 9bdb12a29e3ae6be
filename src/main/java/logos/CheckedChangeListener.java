/*
 * Callback interface that passes the view whose checked state changed, together with its new
 * state.
 */
package logos;

import android.view.View;

/** Told when a checkable row changes its checked state. */
public interface CheckedChangeListener {
    void onCheckedChanged(View view, boolean checked);
}
