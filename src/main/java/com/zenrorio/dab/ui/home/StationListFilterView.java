/*
 * Provides a floating filter button that toggles the station list between the ALL and FAVORITES
 * filters. Its extend, shrink, show and hide calls all pass one shared AnimationHelper as the
 * change callback. The button is drawn fully opaque when extended and slightly faded when shrunk.
 * The button never takes focus.
 */
package com.zenrorio.dab.ui.home;

import callbacks.FilterCallback;

import animation.AnimationHelper;

import model.ServiceFilter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import logging.Logger;

public class StationListFilterView extends ExtendedFloatingActionButton {
    public static final int DEFAULT_MODE = 0;
    public int selectedFilter = -1;
    public final AnimationHelper animationHelper;

    /**
     * Maps ALL to FAVORITES and FAVORITES to ALL. Any other type logs an error and also yields
     * ALL. The returned filter carries -1 in both of its other fields.
     */
    public static ServiceFilter getOtherFilter(final ServiceFilter current) {
        final String T = "StationListFilterView";
        final int mode = current.type;
        int other = ServiceFilter.FAVORITES;
        if (mode != ServiceFilter.ALL) {
            if (mode != ServiceFilter.FAVORITES) {
                Logger.error(T, "getOtherFilter not implemented: " + current);
            }
            other = ServiceFilter.ALL;
        }
        if (other == ServiceFilter.FREQUENCY) {
            throw new RuntimeException("Must use setEnsembleFrequencyKHz");
        }
        if (other == ServiceFilter.ENSEMBLE) {
            throw new RuntimeException("Must use setEnsembleId");
        }
        return new ServiceFilter(other, -1, -1);
    }


    public StationListFilterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setAnimateShowBeforeLayout(true);
        // The same helper is passed as the callback to every extend, shrink, show and hide call
        // below.
        this.animationHelper = new AnimationHelper(25, new FilterCallback(16, this));
        // Keeps key and D-pad focus off the button.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    public final void extend(final boolean f) {
        final String T = "StationListFilterView";
        Logger.debug(T, "extend " + f);
        if (f) {
            // Extended means full opacity, and shrunk means 0.8.
            this.setAlpha(1.0f);
            this.extend(this.animationHelper);
        } else {
            this.setAlpha(0.8f);
            this.shrink(this.animationHelper);
        }
    }

    @Override
    public void setTextColor(ColorStateList tint) {
        super.setTextColor(tint);
    }

    public void setOpacity(float op) {
    }

    public void setScale(float scaleFp) {
    }

    public final void show(final boolean f) {
        final String T = "StationListFilterView";
        Logger.debug(T, "show " + f);
        // Opacity is reset to full before both showing and hiding.
        this.setAlpha(1.0f);
        if (f) {
            this.show(this.animationHelper);
        } else {
            this.hide(this.animationHelper);
        }
    }
}
