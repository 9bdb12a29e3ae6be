/*
 * Guarded refresh of the station list editor. Tags other than 12 do nothing, and the fragment is
 * repopulated only while it has a context, a view model and a binding, with the source list filled
 * before the target list.
 */
package tasks;

import android.content.Context;

import com.zenrorio.dab.ui.manage.ManageStationListsFragment;

/** Tag 12: repopulates both station lists of the editor after a refresh was requested. */
public final class DeferredRunnable implements Runnable {
    private final int tag;
    private final ManageStationListsFragment owner;

    public DeferredRunnable(int tag, ManageStationListsFragment owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (tag != 12) return;
        Context context = owner.getContext();
        if (context != null && owner.viewModel != null && owner.binding != null) {
            owner.populateSource(context, owner.viewModel);
            owner.populateTarget(context, owner.viewModel);
        }
    }
}
