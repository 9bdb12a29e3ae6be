/*
 * Extends LinearLayoutManager so that arrow-key directions become forward and backward when focus
 * search runs off the attached items. When a fragment is linked, the first completed layout
 * triggers a one-time sequence. It marks the fragment's layout as complete, records a performance
 * event, reports the activity fully drawn and schedules a runnable ten seconds later. Every
 * completed layout then refreshes that fragment's shimmer. Without a fragment, the layout manager
 * only logs.
 */
package com.zenrorio.dab.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stationlist.FullyDrawnRunnable;

import util.PerfEvent;
import util.PerfTracker;
import util.ViewInfo;

import logging.Logger;

public class StationListLayoutManager extends LinearLayoutManager {
    public final String logTag = ViewInfo.tag(this);

    public StationListFragment fragment = null; // null if no callback desired
    public final long createdTimeMillis = System.currentTimeMillis();

    /**
     * RIGHT and DOWN become FORWARD, and LEFT and UP become BACKWARD. Any other value, such as
     * FORWARD itself, is returned unchanged.
     */
    public static int toLinearDirection(int direction) {
        switch (direction) {
            case View.FOCUS_RIGHT:
                direction = View.FOCUS_FORWARD;
                break;

            case View.FOCUS_DOWN:
                direction = View.FOCUS_FORWARD;
                break;

            case View.FOCUS_LEFT:
                direction = View.FOCUS_BACKWARD;
                break;

            case View.FOCUS_UP:
                direction = View.FOCUS_BACKWARD;
        }
        return direction;
    }

    public StationListLayoutManager(@RecyclerView.Orientation int orientation) {
        // LinearLayoutManager does not use the context
        super(null, orientation, false);
    }

    /**
     * Used only in log messages; unknown values give "???".
     */
    public static String directionName(int direction) {
        //@formatter:off
        switch (direction) {
            case View.FOCUS_RIGHT : return "RIGHT";
            case View.FOCUS_DOWN  : return"DOWN";
            case View.FOCUS_LEFT  : return "LEFT";
            case View.FOCUS_UP    : return "UP";
            case View.FOCUS_BACKWARD: return "BACKWARD";
            case View.FOCUS_FORWARD: return "FORWARD";
            default                : return "???";
        }
        //@formatter:on
    }

    @Nullable
    @Override
    public final View onFocusSearchFailed(@NonNull View focused, int direction, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // The superclass receives a linear direction. For example, FOCUS_RIGHT in a vertical list
        // is treated as forward instead of being dropped.
        return super.onFocusSearchFailed(focused, StationListLayoutManager.toLinearDirection(direction), recycler, state);
    }

    @Override
    public final void onLayoutCompleted(final RecyclerView.State state) {
        super.onLayoutCompleted(state);
        Logger.debug(this.logTag, "onLayoutCompleted after " + (System.currentTimeMillis() - createdTimeMillis) + " ms since constructor");

        // Without a linked fragment, only the first log line is written.
        if (this.fragment == null) return;
        Logger.debug(this.fragment.logTag, "onLayoutCompleted after " + (System.currentTimeMillis() - this.fragment.createdTimeMillis) + " ms since constructor");
        // Guarded by the fragment's flag, so this block runs once per fragment instance even if
        // layouts repeat.
        if (!this.fragment.layoutCompleted) {
            this.fragment.layoutCompleted = true;
            PerfTracker.record(PerfEvent.HOME_SCREEN_DONE);
            final ComponentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.reportFullyDrawn();
            }
            // The runnable is posted to the main thread 10,000 ms after the first layout.
            new Handler(Looper.getMainLooper()).postDelayed(new FullyDrawnRunnable(0), 10_000);
        }
        // Runs after every layout, so the shimmer can hide once logos become ready, even after the
        // first layout.
        this.fragment.updateShimmer();
    }

    /**
     * A manager built from XML has no fragment link, so it only logs.
     */
    public StationListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
