/*
 * Serves the More screen in two ways: run redraws the recording line on each timer tick, and
 * getFormattedValue turns a slider position in seconds into a time label.
 */
package base;

import com.google.android.material.slider.LabelFormatter;
import com.zenrorio.dab.ui.MoreFragment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Recording timer tick (redraws the recording line) and the time label of the playback slider. */
public final class TickListener implements Runnable, LabelFormatter
{
    private final MoreFragment owner;

    public TickListener(MoreFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (null != owner.binding && null != owner.getContext())
            owner.updateRecordingInfo();
    }

    @Override
    public String getFormattedValue(float seconds)
    {
        // For example, 75.4 rounds to 75 s, which is a Date of 75000 ms. From 3600 s on, the hours
        // format is used instead.
        Date d = new Date(Math.round(seconds) * 1000L);
        return seconds >= TimeUnit.HOURS.toSeconds(1) ? MoreFragment.hmsFormat.format(d) : MoreFragment.msFormat.format(d);
    }
}
