/*
 * Shows or hides the text-size overlay of a HomeFragment, depending on the tag, and records the
 * state in the fragment's textScaleOverlayVisible. Showing sets the fragment's
 * pendingOverlayRestore flag. The next hide clears that flag once, blanks every row whose text
 * still equals its hint string, and then applies the text sizes again.
 */
package homeui;

import android.view.View;

import com.zenrorio.dab.ui.HomeFragment;

import homeview.TextSizeItem;

/**
 * Tag 0 shows the text-size overlay. Tag 1 closes it and takes back the hint texts that the
 * overlay put into empty rows.
 */
public class OverlayPoster implements Runnable {
    public final HomeFragment fragment;
    public final int tag;

    public OverlayPoster(HomeFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Skips everything when the overlay binding is gone or the fragment has no context, since
        // getString below needs an attached fragment.
        if (fragment.overlayBinding == null || fragment.getContext() == null) return;
        boolean show = tag == 0;
        fragment.overlayBinding.textScaleContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        fragment.textScaleOverlayVisible = show;
        if (show) {
            fragment.pendingOverlayRestore = true;
        } else if (fragment.pendingOverlayRestore && fragment.textSizeItems != null) {
            fragment.pendingOverlayRestore = false;
            for (TextSizeItem item : fragment.textSizeItems) {
                // The row's text and its hint are compared as plain strings, so only rows that
                // show the hint word for word get a null text.
                if (item.textView.getText().toString().equals(fragment.getString(item.hintRes))) {
                    fragment.setTextOrGone(item.textView, item.container, null);
                }
            }
            // Runs after the rows are cleared, so the sizes are applied to the rows as they now
            // stand.
            fragment.applyTextSizes();
        }
    }
}
