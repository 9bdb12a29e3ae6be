/*
 * Checks the view's isScrolling flag when it runs. If a drag is still going on, the bars are left
 * as they are; otherwise both scroll bars are turned off and the fade delay and duration are set
 * to zero.
 */
package tasks;

import com.zenrorio.dab.ui.home.StationListRecyclerView;

/** Hides the station list's scroll bars again a while after a drag, unless a new drag began. */
public class ScrollFadeRunnable implements Runnable {
    public final int tag;
    public final StationListRecyclerView view;

    public ScrollFadeRunnable(int tag, StationListRecyclerView view) {
        this.tag = tag;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isScrolling) return;
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setScrollbarFadingEnabled(false);
        view.setScrollBarFadeDuration(0);
        view.setScrollBarDefaultDelayBeforeFade(0);
    }
}
