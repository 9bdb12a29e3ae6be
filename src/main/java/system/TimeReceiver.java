/*
 * Ignores the intent's content: every broadcast it receives stores the current wall-clock time in
 * clockInfo through setValue, which needs the main thread that onReceive normally runs on.
 */
package system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.zenrorio.dab.DabApplication;

/** Clock ticks and time changes: hands the time to the view model's clockInfo. */
public class TimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DabApplication.getInstance().getViewModel().clockInfo.setValue(System.currentTimeMillis());
    }
}
