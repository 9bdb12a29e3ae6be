/*
 * Claims back presses while an overlay of the home screen is showing. The references are public
 * and not set by the constructor, so activityRef must be filled before a press, or the press is
 * consumed with no effect.
 */
package homeui;

import android.content.Context;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.zenrorio.dab.R;

import java.lang.ref.WeakReference;

/** Back on the home screen first closes an open overlay; otherwise the activity handles it. */
public class BackPressCallback extends OnBackPressedCallback {
    /**
     * Overlays are checked in this order, and only the first visible one is hidden on each press.
     */
    private static final int[] OVERLAYS = {R.id.text_scale_container, R.id.sls_scale_container,
            R.id.station_offset_container, R.id.overlay_image};

    public WeakReference<Context> contextRef;
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<View> viewRef;

    public BackPressCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        for (int id : OVERLAYS) {
            View overlay = activity.findViewById(id);
            if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                overlay.setVisibility(View.GONE);
                return;
            }
        }
        // Disabling itself before redispatching keeps this callback from catching the same press
        // again. It is re-enabled for the next press.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
