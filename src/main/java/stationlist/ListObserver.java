/*
 * Feeds the station list fragment from LiveData. The tag decides whether a value is cast to the
 * receiver status or to the station list, and the result is written straight into the fragment's
 * fields.
 */
package stationlist;

import androidx.lifecycle.Observer;

import com.zenrorio.dab.ui.home.StationListFragment;
import com.zenrorio.dab.ui.home.StationListRecyclerView;

import java.util.List;

import model.StationScanCapabilities;
import model.SubChannelInfo;

/**
 * Tag 0: the station list; the first value creates the adapter, later ones update it. Tag 1: the
 * receiver status, which decides the shimmer. Equal by (fragment, tag), so that a new instance
 * removes the registered one.
 */
public class ListObserver implements Observer<Object> {
    public final StationListFragment fragment;
    public final int tag;

    public ListObserver(StationListFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        // The status branch needs no binding: it stores the value and lets the fragment redraw its
        // shimmer.
        if (tag == 1) {
            fragment.dabStatus = (StationScanCapabilities) value;
            fragment.updateShimmer();
            return;
        }
        // Without a binding, the list value is dropped and only retryCount goes up; the next value
        // is handled normally.
        if (fragment.binding == null) {
            fragment.retryCount++;
            return;
        }
        StationListRecyclerView list = fragment.binding.recyclerView;
        if (fragment.listAdapter == null) {
            fragment.listAdapter = new StationListAdapter(fragment);
        }
        // The adapter is attached only when the list holds a different one, e.g. the recycler view
        // of a new binding, so an unchanged list keeps its adapter.
        if (list.getAdapter() != fragment.listAdapter) list.setAdapter(fragment.listAdapter);
        fragment.listAdapter.setStations((List<SubChannelInfo>) value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListObserver && ((ListObserver) o).fragment == fragment && ((ListObserver) o).tag == tag;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, because equal observers share the same fragment instance and tag and
        // therefore the same identity hash.
        return System.identityHashCode(fragment) * 31 + tag;
    }
}
