/*
 * Receives every LiveData update of the home screen and applies it to HomeFragment's views, with
 * one instance per tag. Values arrive as Object and are cast by tag, so the LiveData behind each
 * tag must carry the matching type. Tags 0 and 7 fall to the default case and are only logged.
 */
package homeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;

import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.ui.HomeFragment;
import com.zenrorio.dab.ui.home.StationListFilterView;

import java.util.List;

import logging.Logger;
import model.PlaybackState;
import model.ServiceFilter;
import model.ServiceListAndMetadata;
import model.SignalInfo;
import model.SubChannelInfo;
import status.StatusCodes;

/**
 * The home screen's reaction to one LiveData of the view model, by tag: 0 programme info, 1 playback
 * state, 2 dynamic label, 3 signal level, 4 current service, 5 station list and filter,
 * 6 slideshow, 7 reception, 8 tuner state, 9 DL Plus items. Equal by (fragment, tag), so that a new
 * instance removes the registered one.
 */
public class HomeObserver implements Observer<Object> {
    public final HomeFragment fragment;
    public final int tag;

    public HomeObserver(HomeFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onChanged(Object value) {
        HomeFragment f = fragment;
        Context context = f.getContext();
        // Updates that arrive before the view exists or after the fragment detaches are dropped
        // and not kept for later.
        if (f.binding == null || context == null) return;
        switch (tag) {
            case 1:
                if (f.signalLevelView != null) {
                    // A null state counts as not playing.
                    f.signalLevelView.setPlaying(value != null && ((PlaybackState) value).code == PlaybackState.PLAYING);
                }
                break;
            case 2:
                // The dynamic label has no separate container, so the label view is passed in both
                // places.
                f.setTextOrGone(f.dlsText, f.dlsText, (String) value);
                f.applyTextSizes();
                break;
            case 3:
                if (f.signalLevelView != null && value != null) {
                    // A null signal value leaves the current level shown.
                    PlayerModern.updateSignalLevel(context, f.signalLevelView, ((SignalInfo) value).level);
                }
                break;
            case 4:
                f.onCurrentServiceChanged((SubChannelInfo) value);
                break;
            case 5:
                updateFilterChip(f, (ServiceListAndMetadata) value);
                break;
            case 6:
                // A slideshow picture replaces whatever image is showing. When the slideshow is
                // cleared, the image falls back to the default, and the current service's logo is
                // requested again with the flag set to true.
                if (value != null) {
                    f.binding.motImage.setImage(new BitmapDrawable(context.getResources(), (Bitmap) value), MotImage.SOURCE_SLIDESHOW);
                } else if (f.currentService != null) {
                    f.binding.motImage.setImage(null, MotImage.SOURCE_DEFAULT);
                    f.loadServiceLogoAsync(f.currentService, true);
                }
                break;
            case 8:
                // Scanning is true only for the SEARCH status, and null counts as not scanning.
                boolean scanning = value != null && (Integer) value == StatusCodes.SEARCH;
                f.showPlayOverlay(scanning);
                if (f.signalLevelView != null) f.signalLevelView.setScanning(scanning);
                break;
            case 9:
                List<?> items = (List<?>) value;
                // Items 0 to 2 fill the three rows in order. A list of two entries passes null for
                // the third row.
                f.setTextOrGone(f.primaryText, f.primaryTextContainer, item(items, 0));
                f.setTextOrGone(f.secondaryText, f.secondaryTextContainer, item(items, 1));
                f.setTextOrGone(f.tertiaryText, f.tertiaryTextContainer, item(items, 2));
                f.applyTextSizes();
                break;
            default:
                Logger.debug(f.logTag, "HomeObserver " + tag + ": " + value);
                break;
        }
    }

    private static String item(List<?> items, int index) {
        // A null list, or an index past its end, gives null. Other items are turned into text with
        // String.valueOf.
        return items != null && index < items.size() ? String.valueOf(items.get(index)) : null;
    }

    /** The chip names the filter in force and takes clicks again. */
    private static void updateFilterChip(HomeFragment f, ServiceListAndMetadata slm) {
        StationListFilterView chip = f.binding.filterView;
        // Without metadata or a filter, the chip keeps its last selection, icon and text.
        if (slm != null && slm.filter != null) {
            chip.selectedFilter = slm.filter.type;
            boolean favorites = slm.filter.type == ServiceFilter.FAVORITES;
            Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(chip.getResources(),
                    favorites ? R.drawable.ic_filter_favorites : R.drawable.ic_filter_all, null);
            chip.setIcon(icon);
            chip.setText(favorites ? R.string.filter_favorites : R.string.filter_all);
        }
        // The chip is made clickable again on every update, even when no filter came with it.
        chip.setClickable(true);
    }

    @Override
    public boolean equals(Object o) {
        // The fragment is compared by identity, which matches the identityHashCode used in
        // hashCode.
        return o instanceof HomeObserver && ((HomeObserver) o).fragment == fragment && ((HomeObserver) o).tag == tag;
    }

    @Override
    public int hashCode() {
        // For example, tag 5 on a fragment with identity hash h gives h * 31 + 5, so observers of
        // the same fragment differ only by tag.
        return System.identityHashCode(fragment) * 31 + tag;
    }
}
