/*
 * Builds one preference screen from three parallel tables, picked by the "screen" navigation
 * argument, and handles taps on preferences. Link keys navigate to other fragments. The restore
 * key sends a scan command through the view model's scan client instead of navigating.
 */
package com.zenrorio.dab.pref;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import java.util.Arrays;

import base.BasePreferenceFragment;
import logging.Logger;
import model.ScanServiceClient;

/**
 * One settings screen of the settings menu. The navigation argument "screen" picks its preference
 * XML and title; the preferences live in PreferenceManager's default file, the one PrefsUtils names.
 */
public class SettingsScreenFragment extends BasePreferenceFragment {
    private static final String TAG = "SettingsScreenFragment";
    /**
     * SCREENS, XMLS and TITLES are parallel. The index of a name in SCREENS picks the entry at the
     * same index in the other two, so all three must keep the same order and length.
     * "backUpUpgrade" and "upgrade" load the same XML.
     */
    static final String[] SCREENS = {"radio", "backUpUpgrade", "blankSettings", "otherSettings", "upgrade", "restoreStationList"};
    static final int[] XMLS = {R.xml.settings_radio, R.xml.settings_upgrade, R.xml.settings_black_screen,
            R.xml.settings_other, R.xml.settings_upgrade, R.xml.settings_restore};
    static final int[] TITLES = {R.string.settings_card_radio, R.string.settings_card_backup_tuning,
            R.string.settings_card_black_screen, R.string.settings_card_other, R.string.settings_card_upgrade,
            R.string.settings_card_restore_station_list};

    private int screenIndex() {
        Bundle args = getArguments();
        // A missing or unknown name gives indexOf -1, which Math.max turns into 0, so the radio
        // screen is the fallback.
        return Math.max(0, Arrays.asList(SCREENS).indexOf(args == null ? null : args.getString("screen")));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(XMLS[screenIndex()], rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(TITLES[screenIndex()]);
            ab.show();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // String.valueOf turns a null key into the text "null", so the comparisons cannot throw
        // and such a preference falls through to false.
        String key = String.valueOf(preference.getKey());
        Logger.debug(TAG, "onPreferenceTreeClick " + key);
        int destination;
        if (key.equals("link_text_sizes")) {
            destination = R.id.textSizesFragment;
        } else if (key.equals("link_layout")) {
            destination = R.id.layoutSettingsFragment;
        } else if (key.equals("link_station_details")) {
            destination = R.id.stationDetailsFragment;
        } else if (key.equals("restore_station_list")) {
            return restoreStationList();
        } else {
            return false;
        }
        NavHostFragment.findNavController(this).navigate(destination);
        return true;
    }

    /** Restores the station list by a station scan that keeps all stations and adds the missing ones. */
    private boolean restoreStationList() {
        // DabService.execute hands arg2 to startScan as the scan mode, and onScanFinished clears
        // no stored stations in keep-all-add-new mode.
        boolean sent = DabApplication.getInstance().getViewModel().scanClient.sendCommandWithArgs("startStationScan",
                ScanServiceClient.START_STATION_SCAN, 0, getResources().getInteger(R.integer.stationScanKeepAllAddNew));
        Logger.info(TAG, "restoreStationList sent=" + sent);
        Toast.makeText(requireContext(), R.string.settings_restore_started, Toast.LENGTH_SHORT).show();
        return true;
    }
}
