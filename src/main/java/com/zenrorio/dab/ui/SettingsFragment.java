/*
 * Builds the settings hub screen: it inflates a layout holding six cards, wraps them in a binding
 * and routes each card's click to its own navigation action. The binding exists only between
 * onCreateView and onDestroyView, so onResume checks it for null before use. On each resume, a
 * boolean preference shows or hides the restore-station-list card. That preference is read from
 * the app's named preferences file, and a bool resource supplies the default when the key is
 * absent.
 */
package com.zenrorio.dab.ui;

import common.PrefsUtils;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import settingsbinding.SettingsBinding;

import base.BaseFragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.card.MaterialCardView;
import com.zenrorio.dab.R;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the root layout and the six cards. It is non-null only between onCreateView and
     * onDestroyView.
     */
    public SettingsBinding binding;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("SettingsFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Always holds the ID of the most recent lookup, so when a lookup fails and the loop
        // breaks, the exception names exactly that missing view.
        int viewId = 0;
        // The do/while(false) body runs once. Any break jumps to the throw after the loop, while a
        // successful pass returns from inside it.
        do {
            MaterialCardView radioSettingsCard = ViewBindings.findChildViewById(view, viewId = R.id.radio_settings_card);
            if (radioSettingsCard == null) break;
            MaterialCardView backUpTuningUpgradeCard = ViewBindings.findChildViewById(view, viewId = R.id.backUp_tuning_upgrade_card);
            if (backUpTuningUpgradeCard == null) break;
            MaterialCardView blackScreenCard = ViewBindings.findChildViewById(view, viewId = R.id.black_screen_card);
            if (blackScreenCard == null) break;
            MaterialCardView otherSettingsCard = ViewBindings.findChildViewById(view, viewId = R.id.other_settings_card);
            if (otherSettingsCard == null) break;
            MaterialCardView upgradeCard = ViewBindings.findChildViewById(view, viewId = R.id.upgrade_card);
            if (upgradeCard == null) break;
            MaterialCardView restoreStationListCard = ViewBindings.findChildViewById(view, viewId = R.id.restore_station_list_card);
            if (restoreStationListCard == null) break;

            ConstraintLayout root = (ConstraintLayout) view;
            binding = new SettingsBinding(root, radioSettingsCard, backUpTuningUpgradeCard, blackScreenCard,
                    otherSettingsCard, upgradeCard, restoreStationListCard);

            // All six cards share this fragment as their listener, and onClick tells them apart by
            // view ID.
            blackScreenCard.setOnClickListener(this);
            upgradeCard.setOnClickListener(this);
            radioSettingsCard.setOnClickListener(this);
            restoreStationListCard.setOnClickListener(this);
            otherSettingsCard.setOnClickListener(this);
            backUpTuningUpgradeCard.setOnClickListener(this);

            return root;
        } while (false);
        String error = "Missing required view with ID: ";
        // The message ends with the full resource name of the first required view that was not
        // found.
        throw new NullPointerException(error.concat(view.getResources().getResourceName(viewId)));
    }


    @Override
    public final void onDestroyView() {
        Logger.debug("SettingsFragment", "onDestroyView");
        super.onDestroyView();
        // Dropping the binding releases the destroyed view tree, which is why onResume tests the
        // binding before touching the card.
        this.binding = null;
    }


    @Override
    public final void onResume() {
        Logger.info("SettingsFragment", "onResume");
        super.onResume();
        // The preference key is taken from a string resource.
        String key = getString(R.string.must_have_always_show_predefined_stations_button);
        Context c = getContext();
        if (c != null) {
            Resources res = ViewUtils.getResources(c);
            if (res != null) {
                String pref_nme = PrefsUtils.getPrefsName(c);
                // Reads from the preferences file named by PrefsUtils. When the key has never been
                // written, the bool resource gives the result instead.
                boolean alwaysShowPredefStationsBtns = c.getSharedPreferences(pref_nme, Context.MODE_PRIVATE).getBoolean(key, res.getBoolean(R.bool.always_show_predefined_stations_button));
                Logger.info("SettingsFragment", key + " is " + alwaysShowPredefStationsBtns);
                // A local copy makes the null check and the visibility change act on the same
                // reference.
                SettingsBinding binding = this.binding;
                if (binding != null) {
                    ((MaterialCardView) binding.restoreStationListCard).setVisibility(alwaysShowPredefStationsBtns ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("SettingsFragment", "onViewCreated");
        // The action bar can be absent when the host has none; in that case only a debug line is
        // logged.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_settings);
            actionBar.show();
        } else {
            Logger.debug("SettingsFragment", "has no actionbar");
        }
    }


    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        // Holds a navigation action ID, not a destination ID. It is resolved against the current
        // destination below.
        int destinationId;
        if (id == R.id.black_screen_card) {
            destinationId = R.id.SettingsFragment_to_blankSettingsFragment;
        } else if (id == R.id.upgrade_card) {
            destinationId = R.id.SettingsFragment_to_upgradeFragment;
        } else if (id == R.id.radio_settings_card) {
            destinationId = R.id.SettingsFragment_to_radioSettingsFragment;
        } else if (id == R.id.restore_station_list_card) {
            destinationId = R.id.SettingsFragment_to_restoreStationListFragment;
        } else if (id == R.id.other_settings_card) {
            destinationId = R.id.SettingsFragment_to_otherSettingsFragment;
        } else if (id == R.id.backUp_tuning_upgrade_card) {
            destinationId = R.id.SettingsFragment_to_backUpUpgradeFragment;
        } else {
            // Any other view ID is logged in hex and ignored.
            Logger.warn("SettingsFragment", "onClick unhandled " + "0x" + Integer.toHexString(id));
            return;
        }


        // If the current destination is null, or it has no such action, the chained calls throw.
        // That error is caught and printed, and the click does nothing.
        try {
            NavController navController = NavHostFragment.findNavController(this);
            // The action is resolved to its target destination, and popBackStack with inclusive
            // false returns to an existing entry for that destination. Only when no such entry
            // exists, and popBackStack returns false, does the code navigate through the action
            // and add a new entry.
            if (!navController.popBackStack(navController.getCurrentDestination().getAction(destinationId).getDestinationId(), false)) {
                navController.navigate(destinationId, (Bundle) null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
