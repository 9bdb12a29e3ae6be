/*
 * Switches the station list container's visibility at the start or end of the guideline animation,
 * and resets the fragment's stored guide percent after a show.
 */
package homeui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zenrorio.dab.ui.HomeFragment;

/**
 * Tag 0, hide: the station list is GONE once the guideline reached the edge. Tag 1, show: the list
 * is VISIBLE from the start, and at the end no hidden percent is kept any more.
 */
public class GuideAnimationListener extends AnimatorListenerAdapter {
    public final HomeFragment fragment;
    public final int tag;

    public GuideAnimationListener(HomeFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Making the list visible before the first frame lets it slide in, instead of appearing
        // only at the end.
        if (tag == 1 && fragment.binding != null) {
            fragment.binding.stationListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (tag == 0) {
            // Hide takes the list out of the layout only after the last frame, and only while the
            // view still exists.
            if (fragment.binding != null) fragment.binding.stationListContainer.setVisibility(View.GONE);
        } else {
            // This runs even without a binding, since it touches only fragment state.
            fragment.stationListGuidePercent = 0.0f;
        }
    }
}
