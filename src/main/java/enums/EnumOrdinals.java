/*
 * Maps D-pad key codes onto Direction ordinals, so callers can switch on a small int and get -1
 * for keys that carry no direction.
 */
package enums;

import android.view.KeyEvent;

/** The four directions that show or hide the home station list, by D-pad key code. */
public final class EnumOrdinals {
    public enum Direction { UP, DOWN, LEFT, RIGHT }

    private EnumOrdinals() {}

    /** 0 up, 1 down, 2 left, 3 right; -1 for any other key. */
    public static int ordinal(int keyCode) {
        // The returned numbers follow the enum's declaration order, so reordering Direction
        // changes every result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return Direction.UP.ordinal();
            case KeyEvent.KEYCODE_DPAD_DOWN: return Direction.DOWN.ordinal();
            case KeyEvent.KEYCODE_DPAD_LEFT: return Direction.LEFT.ordinal();
            case KeyEvent.KEYCODE_DPAD_RIGHT: return Direction.RIGHT.ordinal();
            default: return -1;
        }
    }
}
