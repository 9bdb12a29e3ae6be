/*
 * A countdown that is effectively endless: Long.MAX_VALUE milliseconds with a tick every 3000 ms,
 * so onFinish is never reached in practice. Each tick recounts the logos while the fragment is
 * added and has a binding, and otherwise the timer cancels itself.
 */
package timer;

import android.os.CountDownTimer;

import com.zenrorio.dab.ui.ManageListsFragment;

/** Recounts the broadcast logos every few seconds while a logo scan runs. */
public final class LogoCountTimer extends CountDownTimer
{
    private final ManageListsFragment owner;

    public LogoCountTimer(ManageListsFragment owner)
    {
        super(Long.MAX_VALUE, 3000);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        if (owner.isAdded() && null != owner.binding)
            owner.calculateOmriLogos();
        else
            cancel();
    }

    @Override
    public void onFinish() {}
}
