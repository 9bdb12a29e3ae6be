/*
 * Lets the user choose between a left and a bottom navigation bar and between landscape and
 * portrait list layout through two pairs of radio buttons, and shows a preview image for the
 * chosen pair. onCreateView inflates the layout once, checks each required child view and keeps
 * the resulting binding for later calls. onViewCreated attaches one click listener to all four
 * buttons, reads both values from the default shared preferences and turns them into two booleans
 * for updateUi. Each click reads the checked states back, refreshes the buttons and the preview,
 * and saves both values in one edit.
 */
package com.zenrorio.dab.pref;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import databinding.LayoutPreferenceOrientationBinding;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import base.BaseFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import logging.Logger;

/**
 * Fragment to configure navigation/layout
 */
public class LayoutPreferenceOrientationFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LayoutPreferenceOrientationFragment";

    /**
     * Survives view recreation: once set, onCreateView returns its root instead of inflating
     * again. onViewCreated returns early while it is null, but updateUi and onClick dereference it
     * directly, so they must only run after onCreateView has set it.
     */
    public LayoutPreferenceOrientationBinding binding = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // Without an action bar only a debug line is logged; the layout is built either way.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(2132017699));
            ab.show();
        } else {
            Logger.debug(TAG, "has no actionbar");
        }
        // Inflates only on the first call; later calls skip to returning the root of the stored
        // binding.
        if (binding == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(2131558473, container, false);
            // id of the required child view that is looked up next, reported if missing
            int missingId = 2131361927;
            // Each ID is stored in missingId before its lookup, so a failed lookup leaves exactly
            // that ID for the exception below. Views that are not passed to the binding are still
            // checked for presence.
            if (ViewBindings.findChildViewById(view, 2131361927) != null) {
                missingId = 2131362169;
                if (ViewBindings.findChildViewById(view, 2131362169) != null) {
                    missingId = 2131362240;
                    RadioButton rbListsLandscape = ViewBindings.findChildViewById(view, 2131362240);
                    if (rbListsLandscape != null) {
                        missingId = 2131362242;
                        RadioButton rbListsPortrait = ViewBindings.findChildViewById(view, 2131362242);
                        if (rbListsPortrait != null) {
                            missingId = 2131362345;
                            if (ViewBindings.findChildViewById(view, 2131362345) != null) {
                                missingId = 2131362346;
                                RadioButton rbNavbarBottom = ViewBindings.findChildViewById(view, 2131362346);
                                if (rbNavbarBottom != null) {
                                    missingId = 2131362347;
                                    RadioButton rbNavbarLeft = ViewBindings.findChildViewById(view, 2131362347);
                                    if (rbNavbarLeft != null) {
                                        missingId = 2131362443;
                                        ImageView layoutPreview = ViewBindings.findChildViewById(view, 2131362443);
                                        if (layoutPreview != null) {
                                            missingId = 2131362576;
                                            if (ViewBindings.findChildViewById(view, 2131362576) != null) {
                                                // The root is cast to ConstraintLayout; only the
                                                // four radio buttons and the preview image are kept
                                                // in the binding.
                                                binding = new LayoutPreferenceOrientationBinding((ConstraintLayout) view,
                                                        rbListsLandscape, rbListsPortrait, rbNavbarBottom, rbNavbarLeft,
                                                        layoutPreview);
                                                return (ConstraintLayout) binding.root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null. For example, if the first two IDs are
            // found and the third is not, missingId still holds the third ID, so the message names
            // that view.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return (ConstraintLayout) binding.root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        // Nothing to wire up or fill without a binding.
        if (binding == null) {
            return;
        }
        RadioButton rbNavbarLeft = (RadioButton) binding.rbNavbarLeft;
        RadioButton rbNavbarBottom = (RadioButton) binding.rbNavbarBottom;
        RadioButton rbListsLandscape = (RadioButton) binding.rbListlayoutLandscape;
        RadioButton rbListsPortrait = (RadioButton) binding.rbListlayoutPortrait;

        // Set a common click listener for all radio buttons
        RadioButton[] radioButtons = {rbNavbarLeft, rbNavbarBottom, rbListsLandscape, rbListsPortrait};
        // One listener serves all four buttons; onClick does not check which one was clicked, it
        // reads the checked states instead.
        for (RadioButton rb : radioButtons) {
            rb.setOnClickListener(this);
        }

        // Load preferences
        Context context = this.getContext();
        // Without a context the buttons keep whatever state they have and updateUi is not called.
        if (context == null) {
            return;
        }
        String prefKeyOrientation = getString(2132017612);
        String prefKeyPosition = getString(2132017581);

        String defValOrientation = getString(2132017531);
        String defValPosition = getString(2132017525);

        // Same store that onClick writes to.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String valStationListOrientation = prefs.getString(prefKeyOrientation, defValOrientation);
        String valNavBarPosition = prefs.getString(prefKeyPosition, defValPosition);

        final boolean isTablet = ViewUtils.isTablet(context);
        // On a non-tablet the left option is disabled, removed from the layout and bottom is
        // checked.
        if (!isTablet) {
            Logger.info(TAG, "force bottom navbar");
            rbNavbarLeft.setEnabled(false);
            rbNavbarLeft.setVisibility(View.GONE);
            rbNavbarBottom.setChecked(true);
        }

        // Left counts only on a tablet and when the stored value equals either of two strings. On
        // a phone a stored left value still gives false, so updateUi checks bottom.
        boolean navBarLeft = isTablet && (valNavBarPosition.equals(getString(2132017631))
                || valNavBarPosition.equals(getString(2132017630)));
        // Any stored value other than these two selects the portrait button.
        boolean listHorizontal = valStationListOrientation.equals(getString(2132017633))
                || valStationListOrientation.equals(getString(2132017632));

        Logger.debug(TAG, "bindUiElements: valNavBarPosition:" + valNavBarPosition + ",valStationListOrientation:" + valStationListOrientation);
        updateUi(navBarLeft, listHorizontal);
    }

    /**
     * Updates UI according options selected passed
     *
     * @param navBarLeft     the nav bar position on left, else bottom
     * @param listHorizontal list horizontal, else vertical
     */
    public final void updateUi(boolean navBarLeft, boolean listHorizontal) {
        Logger.debug(TAG, "updateUi: navBarLeft:" + navBarLeft + ",listHorizontal:" + listHorizontal);

        ((RadioButton) binding.rbNavbarLeft).setChecked(navBarLeft);
        ((RadioButton) binding.rbNavbarBottom).setChecked(!navBarLeft);

        ((RadioButton) binding.rbListlayoutLandscape).setChecked(listHorizontal);
        ((RadioButton) binding.rbListlayoutPortrait).setChecked(!listHorizontal);

        // Picks one drawable per combination of the two flags; for example navBarLeft true with
        // listHorizontal false takes the first branch.
        int previewDrawableId;
        if (navBarLeft && !listHorizontal) {
            previewDrawableId = 2131230988;
        } else if (navBarLeft && listHorizontal) {
            //noinspection ConstantValue
            previewDrawableId = 2131230987;
        } else if (!navBarLeft && listHorizontal) {
            previewDrawableId = 2131230985;
        } else if (!navBarLeft && !listHorizontal) {
            previewDrawableId = 2131230986;
        } else {
            return;
        }
        Logger.debug(TAG, "updateUi: previewDrawableId:" + getResources().getResourceName(previewDrawableId));
        // ResourcesCompat.getDrawable with a null theme loads the drawable without applying a
        // theme.
        Resources resources = getResources();
        ((ImageView) binding.layoutPreview).setImageDrawable(ResourcesCompat.getDrawable(resources, previewDrawableId, null));
    }

    @Override
    public final void onClick(View v) {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        // Only the left and landscape buttons are read; the bottom and portrait states follow as
        // their opposites, and updateUi then sets all four to match.
        boolean navBarLeft = ((RadioButton) binding.rbNavbarLeft).isChecked();
        // This left value is one of the two that onViewCreated accepts, so on a tablet it reads
        // back as left.
        final String valLeftRight =
                navBarLeft ? getString(2132017631) : getString(2132017629);

        boolean listHorizontal = ((RadioButton) binding.rbListlayoutLandscape).isChecked();
        // The landscape value is one that onViewCreated treats as horizontal; the portrait value
        // is not among those, so it reads back as portrait.
        final String valListOrientation =
                listHorizontal ? getString(2132017633)
                        : getString(2132017634);


        final String prefKeyOrientation = getString(2132017612);
        final String prefKeyPosition = getString(2132017581);
        // The buttons and preview are refreshed from the same two booleans that are then saved.
        updateUi(navBarLeft, listHorizontal);

        // Uses the same preferences file as onViewCreated. Both keys go in one edit,
        // and apply() writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(prefKeyOrientation, valListOrientation)
                .putString(prefKeyPosition, valLeftRight)
                .apply();
    }

}
