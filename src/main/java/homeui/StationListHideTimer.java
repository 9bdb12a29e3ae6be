/*
 * Runs the callback once, after the user's auto-hide delay, through a CountDownTimer. Each restart
 * cancels any running countdown and begins a full new one, so the callback fires only after a
 * quiet period as long as the delay. A delay of zero or less leaves no timer running.
 */
package homeui;

import android.content.Context;
import android.os.CountDownTimer;

import com.zenrorio.dab.R;

import common.PrefsUtils;

/** The auto-hide timer of the home station list: restart() starts it anew, and when it runs out the callback runs. */
public final class StationListHideTimer {
    public CountDownTimer timer;
    private final Context context;
    private final Runnable callback;

    public StationListHideTimer(Context context, HomeCallback callback) {
        // Keeps the application context so the timer does not hold on to the caller's context
        // between restarts.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void restart() {
        if (timer != null) {
            timer.cancel();
        }
        // Cleared before the delay is read, so with a delay of 0 the field stays null and nothing
        // is pending.
        timer = null;
        int seconds = autoHideSeconds(context);
        if (seconds <= 0) {
            return;
        }
        // The 1000L widens the sum to long; 30 seconds gives a 30000 ms countdown with an empty
        // tick each second.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                callback.run();
            }
        }.start();
    }

    /** The auto-hide delay of the home station list in seconds; 0 means it stays. */
    public static int autoHideSeconds(Context context) {
        // Uses the integer resource default when the preference was never set.
        return PrefsUtils.getPreferences(context).getInt(context.getString(R.string.pref_key_station_list_auto_hide),
                context.getResources().getInteger(R.integer.station_list_auto_hide_default));
    }
}
