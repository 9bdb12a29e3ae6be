/*
 * Makes the filter view clickable again when called, which AnimationHelper does at the end of
 * every chip animation.
 */
package callbacks;

import com.zenrorio.dab.ui.home.StationListFilterView;

/** The filter chip takes clicks again once its motion has ended (a click disables it while it toggles). */
public class FilterCallback {
    public final int tag;
    public final StationListFilterView view;

    public FilterCallback(int tag, StationListFilterView view) {
        this.tag = tag;
        this.view = view;
    }

    public void onMotionEnd() {
        view.setClickable(true);
    }
}
