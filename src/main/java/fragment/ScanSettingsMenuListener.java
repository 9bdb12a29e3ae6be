/*
 * Turns the chosen scan-settings menu item into an integer option from resources and stores it in
 * the app's shared preferences under the stationScanOption key. It then checks the item and
 * refreshes the fragment's buttons.
 */
package fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.ManageListsFragment;

import common.PrefsUtils;

/** Stores the station scan option chosen in the scan settings popup. */
public final class ScanSettingsMenuListener implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener
{
    private final ManageListsFragment owner;

    public ScanSettingsMenuListener(ManageListsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        Context ctx = owner.getContext();
        // Without a context the click is not consumed and nothing is stored.
        if (null == ctx)
            return false;
        Resources res = ctx.getResources();
        int id = item.getItemId();
        int option;
        // The stored values come from integer resources, so readers of the preference must compare
        // against the same resources. An unknown item returns false and leaves the preference
        // alone.
        if (id == R.id.menuAddNewOnly)
            option = res.getInteger(R.integer.stationScanKeepAllAddNew);
        else if (id == R.id.menuKeepFavorites)
            option = res.getInteger(R.integer.stationScanDeleteAllKeepFavorites);
        else if (id == R.id.menuDeleteAll)
            option = res.getInteger(R.integer.stationScanDeleteAll);
        else
            return false;
        // apply writes to disk in the background, but the in-memory preferences change at once,
        // before updateButtonStates runs.
        ctx.getSharedPreferences(PrefsUtils.getPrefsName(ctx), Context.MODE_PRIVATE).edit()
                .putInt(ctx.getString(R.string.stationScanOption), option).apply();
        item.setChecked(true);
        owner.updateButtonStates();
        return true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {}
}
