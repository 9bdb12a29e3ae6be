/*
 * Sends each touch on a view to a GestureDetector built on the given listener. When that listener
 * is a GestureHandler, it also registers on the view for key events that no view consumed and
 * hands their key-down codes to the handler's onKey.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import gesture.GestureHandler;

/**
 * Feeds the touches of a view to a gesture handler. A GestureHandler on the home root also gets
 * the keys that no view took (D-pad keys that show or hide the station list).
 */
public class TouchListener implements View.OnTouchListener, ViewCompat.OnUnhandledKeyEventListenerCompat {
    public final GestureDetector detector;
    public final GestureDetector.SimpleOnGestureListener handler;

    public TouchListener(Context context, View view, GestureDetector.SimpleOnGestureListener handler) {
        this.handler = handler;
        this.detector = new GestureDetector(context, handler);
        if (handler instanceof GestureHandler) ViewCompat.addOnUnhandledKeyEventListener(view, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Always true, so the view claims the whole touch sequence and the later events of a
        // gesture reach the detector.
        return true;
    }

    @Override
    public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && ((GestureHandler) handler).onKey(event.getKeyCode());
    }
}
