/*
 * Ends the zoom-back of the enlarged slideshow by hiding the overlay and giving the home image its
 * full opacity again.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zenrorio.dab.ui.HomeFragment;

/** End of the zoom-back animation of the enlarged slideshow: the overlay goes, the image comes back. */
public class AnimationEndListener extends AnimatorListenerAdapter {
    public final HomeFragment fragment;
    public final int tag;
    public final View overlay;

    public AnimationEndListener(HomeFragment fragment, int tag, View overlay) {
        this.fragment = fragment;
        this.tag = tag;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlay.setVisibility(View.GONE);
        // The fragment's view may already be destroyed when the animation ends.
        if (fragment.binding != null) {
            fragment.binding.motImage.setAlpha(1f);
        }
        // Cleared only while it still refers to this animation, so an animator started in the
        // meantime stays tracked.
        if (fragment.currentAnimator == animation) {
            fragment.currentAnimator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled zoom-back leaves the same state as a finished one.
        onAnimationEnd(animation);
    }
}
