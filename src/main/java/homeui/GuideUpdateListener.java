/*
 * On every frame, sets the station-list guideline to the animator's current value, a fraction of
 * the parent where 0.3 means 30 percent. The animator must therefore produce Float values, or the
 * cast fails.
 */
package homeui;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.Guideline;

import com.zenrorio.dab.ui.HomeFragment;

/** Moves the station-list guideline with the hide (tag 1) or show (tag 0) animation. */
public class GuideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeFragment fragment;
    public final int tag;

    public GuideUpdateListener(HomeFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive after the view is destroyed are ignored.
        if (fragment.binding == null) return;
        ((Guideline) fragment.binding.stationListGuideline).setGuidelinePercent((Float) animation.getAnimatedValue());
    }
}
