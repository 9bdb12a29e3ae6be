/*
 * Listens to the show, hide, extend and shrink animations of an ExtendedFloatingActionButton.
 * After any of them it tells the FilterCallback that the motion is over, so the chip takes clicks
 * again.
 */
package animation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import callbacks.FilterCallback;

/** Reports the end of every motion of the filter chip to its callback. */
public class AnimationHelper extends ExtendedFloatingActionButton.OnChangedCallback {
    public final int tag;
    public final FilterCallback callback;

    public AnimationHelper(int tag, FilterCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Called once the show animation has completed, as are the other three callbacks for their own
     * motions.
     */
    @Override
    public void onShown(ExtendedFloatingActionButton button) { callback.onMotionEnd(); }

    @Override
    public void onHidden(ExtendedFloatingActionButton button) { callback.onMotionEnd(); }

    @Override
    public void onExtended(ExtendedFloatingActionButton button) { callback.onMotionEnd(); }

    @Override
    public void onShrunken(ExtendedFloatingActionButton button) { callback.onMotionEnd(); }
}
