/*
 * Shows six text size entries from a preference XML resource, each titled through one shared
 * format string and summarised with its current stored integer. onCreatePreferences makes this
 * fragment the summary provider of each entry it finds, so provideSummary runs for them. Tapping
 * one of the six keys does not open an editor: navigateToHomeWithTextSize posts a fragment result
 * holding that key's resource ID under the request key textScaleRequest and returns to the
 * stationListFragment destination.
 */
package com.zenrorio.dab.pref;

import base.BasePreferenceFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.zenrorio.dab.R;

import logging.Logger;

import java.util.Locale;

/**
 * Fragment to configure textsizes
 */
public class LayoutPreferenceTextSizesFragment extends BasePreferenceFragment implements Preference.SummaryProvider<Preference> {
    private static final String TAG = "LayoutPreferenceTextSizesFragment";


    /**
     * Builds the hierarchy from its XML. For each of the six text size entries it sets this fragment
     * as the summary provider and sets the title.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey selects a nested screen of the XML; null shows the whole hierarchy.
        setPreferencesFromResource(2132213770, rootKey);

        // pairs of preference key id and title part id
        final int[][] prefKeysAndTitleIDs = {
                {2132017594, 2132017228},
                {2132017570, 2132017175},
                {2132017549, 2132017156},
                {2132017551, 2132017258},
                {2132017550, 2132017205},
                {2132017552, 2132017170}
        };

        // Entries whose key is absent from the XML are skipped without error.
        for (int[] pref : prefKeysAndTitleIDs) {
            Preference p = findPreference(getString(pref[0]));
            if (p != null) {
                p.setSummaryProvider(this);
                // The format string takes the title part as its single argument. The title is
                // reassigned only when the text actually changes.
                String oldTitle = getResources().getString(2132017732);
                // Formatted with the default locale, so formatting follows the device setting.
                String newTitle = String.format(Locale.getDefault(), oldTitle, getString(pref[1]));
                if (!TextUtils.equals(newTitle, p.getTitle())) {
                    p.setTitle(newTitle);
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
    }

    @Override
    public final void onResume() {
        // The action bar title is set again each time the fragment returns to the foreground.
        super.onResume();

        Logger.debug(TAG, "onResume");

        Context context = this.getContext();
        // Without a context the action bar is left as it is.
        if (context == null) {
            return;
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(2132017731);
            ab.show();
        }
    }

    @Override
    public final void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }

    // region TextSize handling

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // True marks the click as consumed; false lets the default preference handling run, as for
        // any key outside the six.
        Context context = this.getContext();
        if (context == null) {
            return false;
        }
        Logger.debug(TAG, "onPreferenceTreeClick " + preference.getKey());
        String key = preference.getKey();
        if (key == null) {
            return false;
        }

        // The string resource ID of the key is passed on, not the key text, so the receiver gets
        // an int it can resolve with getString.
        if (key.equals(getString(2132017594))) {
            navigateToHomeWithTextSize(2132017594);
        } else if (key.equals(getString(2132017570))) {
            navigateToHomeWithTextSize(2132017570);
        } else if (key.equals(getString(2132017549))) {
            navigateToHomeWithTextSize(2132017549);
        } else if (key.equals(getString(2132017551))) {
            navigateToHomeWithTextSize(2132017551);
        } else if (key.equals(getString(2132017550))) {
            navigateToHomeWithTextSize(2132017550);
        } else if (key.equals(getString(2132017552))) {
            navigateToHomeWithTextSize(2132017552);
        } else {
            return false;
        }
        return true;
    }

    /**
     * get summary for preference
     *
     * @param preference preference
     * @return summary
     */
    @Override
    public final CharSequence provideSummary(Preference preference) {
        // A null return at any of these steps leaves the preference without a summary.
        PreferenceManager preferenceManager = preference.getPreferenceManager();
        if (preferenceManager == null) {
            return null;
        }
        SharedPreferences prefs = preferenceManager.getSharedPreferences();
        if (prefs == null) {
            return null;
        }
        String key = preference.getKey();
        if (key == null) {
            return null;
        }

        // Each key has its own integer resource as the default, used until a value is stored.
        // Every branch formats the same way, with a fixed string and the integer as the two
        // arguments; for example an unset first key shows the integer from its default resource.
        if (key.equals(getString(2132017594))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427407));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else if (key.equals(getString(2132017570))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427404));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else if (key.equals(getString(2132017549))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427400));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else if (key.equals(getString(2132017551))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427402));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else if (key.equals(getString(2132017550))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427401));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else if (key.equals(getString(2132017552))) {
            int val = prefs.getInt(key, getResources().getInteger(2131427403));
            return String.format(Locale.getDefault(), getString(2132017734),
                    getString(2132017152), val);
        } else {
            return null;
        }
    }


    /**
     * Sends the tapped key's resource ID back through the parent fragment manager, then returns to
     * stationListFragment: it first pops the back stack down to that destination, keeping it, and
     * only navigates to it anew when it is not on the back stack. Every Throwable is caught and
     * logged, so a failure here leaves the user on this screen without a crash.
     */
    public final void navigateToHomeWithTextSize(int textSizeId) {
        try {
            // Set result that textsize is updated
            Bundle result = new Bundle();
            result.putBoolean("isTextScale", true);
            result.putInt("textResId", textSizeId);

            try {
                // findNavController throws when the fragment is not inside a NavHostFragment;
                // because it runs first, the result is only posted when a controller was found.
                NavController navController = NavHostFragment.findNavController(this);
                // The fragment manager holds the result until a started listener for
                // textScaleRequest is registered, so posting it before navigating does not lose
                // it.
                getParentFragmentManager().setFragmentResult("textScaleRequest", result);

                // Clear the back stack up to the home destination
                boolean popped = navController.popBackStack(R.id.stationListFragment, false);

                // popBackStack returns false when stationListFragment is not on the back stack;
                // the destination is then navigated to instead.
                if (!popped) {
                    Logger.debug(TAG, "navigateToHomeWithGlobalAction popBackState failed, try navigate");
                    navController.navigate(R.id.stationListFragment, null);
                } else {
                    Logger.debug(TAG, "navigateToHomeWithGlobalAction popBackState ok");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.warn(TAG, "onTextSizeClicked: navigateToHomeWithGlobalAction failed");
            }
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }
    //endregion
}
