/*
 * Logs that a station editor sync has finished, with its tag and whether the fragment still has a
 * view binding. It touches no views, so it can run after the view is gone.
 */
package actions;

import com.zenrorio.dab.ui.manage.ManageStationListsFragment;

import logging.Logger;

/** Tag 1: the station editor's services/metadata sync has finished. Only logs; the lists refresh on their own. */
public final class SyncCallback implements Runnable {
    private final int tag;
    private final ManageStationListsFragment owner;

    public SyncCallback(int tag, ManageStationListsFragment owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug("ManageStationListsFragment", "services and metadata synced (" + tag + ") " + (owner.binding != null));
    }
}
