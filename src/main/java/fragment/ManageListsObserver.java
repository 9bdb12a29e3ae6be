/*
 * Routes the manage lists view model's LiveData changes into ManageListsFragment by tag, writing
 * the fragment's scan flags and updating its progress bars and count texts. The scan flags are
 * stored on the fragment before updateButtonStates runs, so the buttons reflect the new state. The
 * logo count cases also clear the fragment's calculating flags once a count arrives.
 */
package fragment;


import androidx.lifecycle.Observer;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.ManageListsFragment;

import model.ManageListsViewModel;
import scan.ScanStatus;

/**
 * Observers of the manage lists screen: 0 station scan, 1 logo scan, 2 broadcast logo count,
 * 3 user logo count, 4 station count.
 */
public final class ManageListsObserver implements Observer<Object>
{
    private final ManageListsFragment owner;
    private final int tag;

    public ManageListsObserver(ManageListsFragment owner, int tag)
    {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onChanged(Object value)
    {
        // Null values, and updates that arrive after the view or the context is gone, are ignored.
        if (null == value || null == owner.binding || null == owner.getContext())
            return;
        ManageListsViewModel vm = owner.viewModel;
        switch (tag) {
            case 0: {
                ScanStatus s = (ScanStatus) value;
                // The previous running flag detects the end of a scan: when running turns from
                // true to false, the station list is reloaded once.
                boolean was = owner.stationScanRunning;
                owner.stationScanRunning = s.running;
                owner.stationScanAvailable = null != vm.scanClient;
                owner.scanCapabilities = vm.capabilities.getValue();
                owner.updateButtonStates();
                // While the scan runs, the bar shows a determinate percent, the status summary is
                // built from the current frequency, and the count shows the stations found so far.
                if (s.running) {
                    owner.binding.stationScanProgress.setIndeterminate(false);
                    owner.binding.stationScanProgress.setProgress(s.progress);
                    owner.binding.stationScanStatusText.setText(owner.buildStatusSummary(s.frequency));
                    owner.binding.stationCountText.setText(owner.formatStationCount(s.found));
                } else if (was)
                    owner.refreshStations();
                break;
            }
            case 1: {
                ScanStatus s = (ScanStatus) value;
                // Logo count monitoring is switched only when the running flag actually changes,
                // so repeated progress updates do not toggle it again.
                if (owner.logoScanRunning != s.running)
                    owner.setLogoCountMonitoring(s.running);
                owner.logoScanRunning = s.running;
                owner.updateButtonStates();
                if (s.running) {
                    owner.binding.logoScanProgress.setIndeterminate(false);
                    owner.binding.logoScanProgress.setProgress(s.progress);
                    // For example, 12 logos found at 40 percent reads "12 / 40%". When the scan
                    // stops, the text is cleared.
                    owner.binding.omriLogoStatusText.setText(s.found + " / " + s.progress + "%");
                } else
                    owner.binding.omriLogoStatusText.setText("");
                break;
            }
            // Tags 2 to 4 expect an Integer value, and any other type throws ClassCastException on
            // the cast.
            case 2:
                owner.omriLogosCalculating = false;
                owner.binding.omriLogoCountText.setText(owner.getString(R.string.lm_omri_logos, (Integer) value));
                owner.binding.manageLogosStatusText.setText(owner.getString(R.string.lm_omri_logos, (Integer) value));
                break;
            case 3:
                owner.userLogosCalculating = false;
                owner.binding.userLogoCountText.setText(owner.getString(R.string.lm_user_logos, (Integer) value));
                owner.binding.userLogoRefreshButton.setEnabled(true);
                break;
            case 4:
                // During a station scan the count text shows the scan's found number, so the
                // stored total only goes to the status line then.
                if (!owner.stationScanRunning)
                    owner.binding.stationCountText.setText(owner.formatStationCount((Integer) value));
                owner.binding.manageListsStatusText.setText(owner.formatStationCount((Integer) value));
                break;
        }
    }
}
