/*
 * Gesture listener for the slideshow image of a HomeFragment. A single tap copies the thumbnail's
 * drawable into the overlay image and animates it from the thumbnail's place and scale to full
 * size. The start rectangle and scale are stored in the fragment for the reverse animation. The
 * fragment's animationPending flag, set here, blocks a second enlargement until something clears
 * it. A long press calls showSlsScale(true).
 */
package imagetouch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.ui.HomeFragment;

/**
 * Touches on the slideshow image: a tap enlarges it into the overlay image (a tap there animates it
 * back); a long press opens the slideshow size overlay.
 */
public class ImageTouchHandler extends GestureDetector.SimpleOnGestureListener {
    public final int tag;
    public final HomeFragment fragment;

    public ImageTouchHandler(int tag, HomeFragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the down event so that the rest of the gesture is handed to this listener.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (fragment.binding == null || fragment.animationPending) return false;
        MotImage thumb = fragment.binding.motImage;
        Drawable picture = thumb.getDrawable();
        View root = fragment.getView();
        // A width of 0 means the views are not laid out yet; the scale below also divides by the
        // root's size.
        if (picture == null || root == null || root.getWidth() == 0 || thumb.getWidth() == 0) return false;
        ImageView overlay = fragment.overlayBinding.overlayImage;
        overlay.setImageDrawable(picture);

        Rect start = new Rect();
        Rect rootRect = new Rect();
        thumb.getGlobalVisibleRect(start);
        root.getGlobalVisibleRect(rootRect);
        // Converts the thumbnail rectangle from window coordinates to coordinates relative to the
        // root view.
        start.offset(-rootRect.left, -rootRect.top);
        // The smaller ratio keeps the aspect ratio. A 200x100 thumbnail in a 1000x2000 root gives
        // min(0.2, 0.05) = 0.05.
        float scale = Math.min((float) start.width() / root.getWidth(), (float) start.height() / root.getHeight());
        fragment.originalBounds = start;
        fragment.restScale = scale;

        // Cancels any running animation, so that two animators never move the overlay at once.
        if (fragment.currentAnimator != null) fragment.currentAnimator.cancel();
        // With the pivot at the top-left corner, scaling grows from the same corner that X and Y
        // move, which ends at 0,0 at full size.
        overlay.setPivotX(0f);
        overlay.setPivotY(0f);
        overlay.setVisibility(View.VISIBLE);
        // Hides the thumbnail while the overlay stands in for it.
        thumb.setAlpha(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(overlay, View.X, start.left, 0f))
                .with(ObjectAnimator.ofFloat(overlay, View.Y, start.top, 0f))
                .with(ObjectAnimator.ofFloat(overlay, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(overlay, View.SCALE_Y, scale, 1f));
        set.setDuration(fragment.animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        fragment.currentAnimator = set;
        fragment.animationPending = true;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        fragment.showSlsScale(true);
    }
}
