/*
 * Schedules its action on the main looper as soon as it is built. Cancel removes the action if it
 * has not run yet and marks the request.
 */
package hint;

import android.os.Handler;
import android.os.Looper;

/** A delayed action that can be cancelled before it runs. */
public class PendingRequest {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable action;
    public boolean cancelled = false;

    public PendingRequest(Runnable action, long delayMs) {
        this.action = action;
        handler.postDelayed(action, delayMs);
    }

    public void cancel() {
        // The flag is set even when the action has already run; removeCallbacks then has nothing
        // to remove.
        cancelled = true;
        handler.removeCallbacks(action);
    }
}
