/*
 * Repeats by reposting itself to a Handler on the main looper. start posts the first run one
 * interval later, run calls the listener and posts again, and stop removes pending posts. With an
 * interval of 1000 ms, the listener runs about 1 s, 2 s and 3 s after start.
 */
package timer;

import android.os.Handler;
import android.os.Looper;

/** Calls its listener on the main thread every interval while it runs. */
public final class RecordingTimer implements Runnable
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private final Runnable listener;

    public boolean running = false;
    public long startMillis = 0;
    public long stopMillis = 0;

    public RecordingTimer(long intervalMillis, Runnable listener)
    {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start(long startMillis)
    {
        this.startMillis = startMillis;
        // A second start while the timer is running only updates startMillis and posts nothing, so
        // there is never a second chain of posts.
        if (!running) {
            running = true;
            handler.postDelayed(this, intervalMillis);
        }
    }

    public void stop()
    {
        // stopMillis is recorded only when a running timer is stopped.
        if (running)
            stopMillis = System.currentTimeMillis();
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run()
    {
        // A run that fires after running was cleared ends the chain without calling the listener.
        if (!running)
            return;
        listener.run();
        handler.postDelayed(this, intervalMillis);
    }
}
