/*
 * Turns touch gestures on the home screen into the same handling as remote-control keys, so flings
 * and D-pad presses both go through HomeFragment.handleRemoteKey.
 */
package gesture;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenrorio.dab.ui.HomeFragment;

/**
 * Gestures on the home screen: a fling shows or hides the station list like the D-pad key of its
 * direction; a long press opens the station-list size overlay.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int tag;
    public final HomeFragment fragment;

    public GestureHandler(int tag, HomeFragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    public boolean onKey(int keyCode) {
        // Without a view binding, the key is reported as unhandled.
        return fragment.binding != null && HomeFragment.handleRemoteKey(fragment, keyCode);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector reports flings and long presses only when onDown returns true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int key;
        // The larger velocity component picks the axis, and a tie goes to the horizontal one.
        // Positive Y points down the screen, so a fling with velocity (100, 900) becomes
        // DPAD_DOWN.
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            key = velocityY > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        } else {
            key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return onKey(key);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        fragment.showScaleStationListOverlay(true);
    }
}
