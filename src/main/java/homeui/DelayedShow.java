/*
 * Counts its own runs to pick what each one does: the first run schedules itself after delay, the
 * second shows the hint if allowed, and any later run expires it. Each scheduled run is kept as a
 * PendingRequest on the fragment, so it can be cancelled before it happens.
 */
package homeui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zenrorio.dab.ui.HomeFragment;

import common.PrefsUtils;
import hint.PendingRequest;
import hint.ScreenEdge;

/**
 * A one-time hint at the station list: after the delay, while the screen is started, the overlay
 * view names the list once per install (remembered under prefsKey). It stays until it is tapped
 * or for HINT_MS. The request is kept in HomeFragment.stationListHideRequest meanwhile.
 */
public class DelayedShow implements Runnable {
    public static final long HINT_MS = 4000;

    public final HomeFragment fragment;
    public final Context context;
    public final LifecycleOwner owner;
    public final int viewNameRes;
    public final String prefsKey;
    public final HomeCallback onShown;
    public final View target;
    public final ScreenEdge edge;
    public final long delay;
    public final HomeCallback onExpired;
    /**
     * Counts runs of this one instance, which PendingRequest schedules again and again.
     */
    private int step = 0;

    public DelayedShow(HomeFragment fragment, PendingRequest tracker, Context context, LifecycleOwner owner,
            int viewNameRes, String prefsKey, HomeCallback onShown, View target, ScreenEdge edge, long delay,
            HomeCallback onExpired) {
        this.fragment = fragment;
        this.context = context;
        this.owner = owner;
        this.viewNameRes = viewNameRes;
        this.prefsKey = prefsKey;
        this.onShown = onShown;
        this.target = target;
        this.edge = edge;
        this.delay = delay;
        this.onExpired = onExpired;
    }

    @Override
    public void run() {
        step++;
        if (step == 1) {
            fragment.stationListHideRequest = new PendingRequest(this, delay);
            return;
        }
        View overlay = fragment.binding == null ? null : fragment.binding.overlayView;
        if (step == 2) {
            SharedPreferences prefs = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
            boolean started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            // A missing overlay, a detached fragment, a screen below STARTED, or a key that is
            // already set all skip the hint and call onExpired at once. The step stays at 2, so
            // any further run only expires again.
            if (overlay == null || !fragment.isAdded() || !started || prefs.getBoolean(prefsKey, false)) {
                onExpired.run();
                return;
            }
            // The key is written before the hint shows, so the hint counts as seen even if the
            // screen closes while it is up.
            prefs.edit().putBoolean(prefsKey, true).apply();
            // The dismissed flag is reset so that a tap on this new hint can be recorded.
            fragment.overlayDismissed = false;
            if (overlay instanceof TextView) ((TextView) overlay).setText(viewNameRes);
            overlay.setVisibility(View.VISIBLE);
            onShown.run();
            // The third run comes HINT_MS (4 seconds) later and ends the hint, unless the request
            // is cancelled first.
            fragment.stationListHideRequest = new PendingRequest(this, HINT_MS);
            return;
        }
        // From step 3 on, every run only calls onExpired.
        onExpired.run();
    }
}
