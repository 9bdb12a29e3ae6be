/*
 * Applies one report from RefreshTask on the UI thread for ManageLogosListFragment. A report with
 * started true only turns the spinner on. A report with started false turns it off and, if results
 * came, hands them to the adapter and reloads the view model's logo cache. The checked count is
 * updated in both cases.
 */
package logos;

import com.zenrorio.dab.ui.manage.ManageLogosListFragment;

import java.util.ArrayList;

/** On the UI thread: shows or stops the spinner, hands new items to the adapter, updates the toolbar count. */
public final class RefreshRunnable implements Runnable {
    private final ManageLogosListFragment fragment;
    private final boolean started;
    private final LogoListAdapter adapter;
    /**
     * A raw ArrayList, as RefreshingListener passes it; it holds the SubChannelInfo items from
     * RefreshTask, hence the unchecked call below.
     */
    private final ArrayList results;

    public RefreshRunnable(ManageLogosListFragment fragment, boolean started, LogoListAdapter adapter, ArrayList results) {
        this.fragment = fragment;
        this.started = started;
        this.adapter = adapter;
        this.results = results;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // The binding is null once the fragment's view is gone; the adapter and the count are
        // still updated.
        if (fragment.binding != null) {
            fragment.binding.swipeRefreshLayout.setRefreshing(started);
        }
        if (!started && results != null) {
            adapter.setItems(results);
            // the home screen's logo cache follows the files
            if (fragment.viewModel != null) fragment.viewModel.loadLogos();
        }
        fragment.updateCheckedCount(adapter, false);
    }
}
