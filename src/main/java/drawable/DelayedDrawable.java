/*
 * Applies a drawable as the background of the home screen's image, optionally after delayMs: the
 * first run reposts itself on the main looper and the second run does the work.
 */
package drawable;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zenrorio.dab.ui.HomeFragment;

/** Sets a background on the home image after a delay. */
public class DelayedDrawable implements Runnable {
    public final HomeFragment fragment;
    public final Drawable drawable;
    public final int delayMs;
    public final int tag;
    private boolean waited = false;

    public DelayedDrawable(HomeFragment fragment, Drawable drawable, int delayMs, int tag) {
        this.fragment = fragment;
        this.drawable = drawable;
        this.delayMs = delayMs;
        this.tag = tag;
    }

    @Override
    public void run() {
        // With a positive delay, the first call only schedules this same runnable. With delayMs of
        // 0 or less, the background is set at once. Once waited is true, every later run sets it
        // directly.
        if (!waited && delayMs > 0) {
            waited = true;
            new Handler(Looper.getMainLooper()).postDelayed(this, delayMs);
            return;
        }
        // The fragment's view may have been destroyed during the wait, and then the drawable is
        // dropped.
        if (fragment.binding != null) fragment.binding.motImage.setBackground(drawable);
    }
}
