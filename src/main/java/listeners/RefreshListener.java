/*
 * Swipe-to-refresh listener that passes a pull on to refreshStationLists of the owning
 * ManageStationListsFragment. Only tag 11 is handled.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrorio.dab.ui.manage.ManageStationListsFragment;

/** Pull to refresh on one of the station lists (tag 11): refreshes both lists. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ManageStationListsFragment owner;
    private final SwipeRefreshLayout layout;
    private final int tag;
    private final boolean flag;

    public RefreshListener(ManageStationListsFragment owner, SwipeRefreshLayout layout, int tag, boolean flag) {
        this.owner = owner;
        this.layout = layout;
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public void onRefresh() {
        if (tag != 11) return;
        owner.refreshStationLists();
        // These fields are read after the call, so they show the state that refreshStationLists
        // found.
        if (owner.viewModel == null || owner.binding == null) {
            // refreshStationLists returned early: nothing will stop the spinner
            layout.setRefreshing(false);
        }
    }
}
