/*
 * A RecyclerView that starts with its scrollbars hidden and turns on fading scrollbars when a
 * finger first drags. A delayed runnable is posted when the finger lifts. For key focus, it
 * computes the next adapter position itself: it steps forward or backward, wraps at either end,
 * and can begin from a stored proposed position. If the target view is attached, it is returned
 * directly; otherwise the default focus search is used.
 */
package com.zenrorio.dab.ui.home;

import tasks.ScrollFadeRunnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class StationListRecyclerView extends RecyclerView implements View.OnTouchListener {
    public final static int DEFAULT_FLAG = 0;
    public boolean isScrolling = false;
    /**
     * -1 means no stored position. focusSearch consumes a stored value once and then resets it.
     */
    public int proposedFocusPosition = -1;

    public StationListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // Scrollbars start hidden with no fade. onTouch enables them on the first drag.
        this.setScrollbarFadingEnabled(false);
        this.setScrollBarFadeDuration(0);
        this.setScrollBarDefaultDelayBeforeFade(0);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOnTouchListener(this);
    }

    @Nullable
    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        final String T = "StationListRecyclerView";
        // -1 when there is no focused view.
        final int pos = (focused != null) ? this.getChildLayoutPosition(focused) : -1;
        Logger.debug(T, new StringBuilder("focusSearch pos=").append(pos).append(" dir=").append(StationListLayoutManager.directionName(direction)).toString());

        direction = StationListLayoutManager.toLinearDirection(direction);
        // Only FORWARD steps by +1, so every other direction left after conversion steps by -1.
        final int inc = (direction == View.FOCUS_FORWARD) ? 1 : -1;

        final RecyclerView.Adapter<?> ad = this.getAdapter();
        int maxPos = (ad != null) ? ad.getItemCount() : 0;

        int newPos = pos + inc;
        // A stored position replaces the focused view's position as the starting point.
        if (this.proposedFocusPosition != -1) {
            Logger.debug(T, "focusSearch using stored focus pos " + this.proposedFocusPosition);
            newPos = this.proposedFocusPosition + inc;
            this.proposedFocusPosition = -1;
        }
        // With 10 items, forward from position 9 gives 10, which wraps to 0, and backward from 0
        // gives -1, which wraps to 9. An empty adapter leaves no attached target, so the default
        // search runs.
        if (newPos < 0) {
            newPos = maxPos - 1;
            Logger.debug(T, "focusSearch wraps around 0 to max=" + newPos);
        } else if (newPos >= maxPos) {
            Logger.debug(T, "focusSearch wraps around max=" + (maxPos - 1) + " to 0");
            newPos = 0;
        }

        View firstChild = this.getChildAt(0); // first attached child
        final int firstVisPos = firstChild != null ? this.getChildLayoutPosition(firstChild) : 0;

        // The child index is the adapter position minus the first attached position. For example,
        // first attached 4 and target 6 gives child index 2. An index outside the attached
        // children yields null.
        final View targetView = this.getChildAt(newPos - firstVisPos);
        Logger.debug(T, "focusSearch firstVisPos=" + firstVisPos + " newFocusPos=" + newPos + " view=" + (targetView == null ? "null" : "not null") );
        if (targetView != null) return targetView;

        Logger.debug(T, "focusSearch calling super dir=" + StationListLayoutManager.directionName(direction));
        // The default search also receives the converted linear direction.
        return super.focusSearch(focused, direction);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Logger.debug("StationListRecyclerView", "onTouch " + event);
        if (event == null) return false;
        int action = event.getAction();
        // The first MOVE of a gesture enables scrollbars with a 500 ms delay before fading and a
        // 500 ms fade.
        if (action == MotionEvent.ACTION_MOVE && !this.isScrolling) {
            this.isScrolling = true;
            this.setScrollbarFadingEnabled(true);
            this.setScrollBarFadeDuration(500);
            this.setScrollBarDefaultDelayBeforeFade(500);
            this.setVerticalScrollBarEnabled(true);
            this.setHorizontalScrollBarEnabled(true);
        } else if (action == MotionEvent.ACTION_UP) {
            this.isScrolling = false;
            // Lifting the finger clears the scrolling flag and posts the runnable on the main
            // thread after 1000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new ScrollFadeRunnable(10,this), 1000);
        }
        // Returning false leaves the touch for the RecyclerView's own scrolling.
        return false;
    }

    public void setProposedFocusPosition(int position) {
        this.proposedFocusPosition = position;
    }
}
