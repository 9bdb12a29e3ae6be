/*
 * Carries a tapped list row, as the list, the tapped view and its position, to the station-lists
 * fragment when run. The item id is looked up from the list view only at run time, not when the
 * tap happens.
 */
package actions;

import android.view.View;

import com.zenrorio.dab.ui.manage.ManageStationListsFragment;
import com.zenrorio.dab.ui.manage.pinnedheaderlistview.PinnedHeaderListView;

/** Runs after a row tap has been dispatched, and reports the new selection to the fragment. */
public final class ItemClickRunnable implements Runnable {
    private final ManageStationListsFragment owner;
    private final PinnedHeaderListView listView;
    private final View view;
    private final int position;

    public ItemClickRunnable(ManageStationListsFragment owner, PinnedHeaderListView listView, View view, int position) {
        this.owner = owner;
        this.listView = listView;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        owner.onItemSelected(listView, view, position, listView.getItemIdAtPosition(position));
    }
}
