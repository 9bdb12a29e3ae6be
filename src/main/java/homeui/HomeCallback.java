/*
 * Serves the home fragment both as a fragment result listener and as a Runnable. The result path
 * opens the text-size overlay, and run dispatches on tag to hide the station list, show it, or end
 * the hint. Tag 0 does nothing when run.
 */
package homeui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;

import com.zenrorio.dab.ui.HomeFragment;

/**
 * Tag 0: a settings screen asks for a size overlay (fragment result "textScaleRequest").
 * Tag 1: the auto-hide timer ran out. Tag 2: the station-list hint is shown. Tag 3: it is over.
 */
public class HomeCallback implements FragmentResultListener, Runnable {
    /** The fragment-result request key that the text-size settings screen sends. */
    public static final String REQUEST_KEY = "textScaleRequest";

    public final HomeFragment fragment;
    public final int tag;

    public HomeCallback(HomeFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // Only results with isTextScale set to true act. getInt gives 0 when the bundle lacks
        // textResId.
        if (result.getBoolean("isTextScale")) fragment.showTextScaleOverlay(result.getInt("textResId"), true);
    }

    @Override
    public void run() {
        switch (tag) {
            case 1:
                fragment.hideStationList();
                break;
            case 2:
                fragment.showStationList();
                break;
            case 3:
                // Clearing the stored request first stops later code from cancelling a request
                // that has already run.
                fragment.stationListHideRequest = null;
                if (fragment.binding != null) fragment.binding.overlayView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
