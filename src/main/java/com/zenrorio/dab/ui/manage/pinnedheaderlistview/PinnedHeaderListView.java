/*
 * Keeps the current section's header drawn over the top of the list while it scrolls. The list
 * registers itself as its own scroll listener, so each scroll calls updatePinnedHeader. That
 * method asks the adapter, cast to SectionAdapter, to fill the header for the first visible row,
 * then places the header at the top or shifts it upward as the next section arrives. onMeasure
 * stores the header's measured size in headerWidth and headerHeight, onLayout places the header
 * and refreshes it, and dispatchDraw paints it over the rows while headerDrawn is set. No header
 * appears until both setAdapter and setPinnedHeaderView have been called.
 */
package com.zenrorio.dab.ui.manage.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import adapters.SectionAdapter;

import pinnedheader.PinnedHeaderAdapter;

import logging.Logger;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header size from the last onMeasure, used as layout bounds in onLayout and
     * updatePinnedHeader.
     */
    public int headerHeight;
    public int headerWidth;
    /**
     * Written by updatePinnedHeader and read by dispatchDraw to decide whether to paint the
     * header.
     */
    public boolean headerDrawn;
    /**
     * When false, a header being pushed up keeps full opacity (255) instead of fading.
     */
    public boolean headerTransparencyEnabled = true;
    public View pinnedHeaderView;
    public PinnedHeaderAdapter sectionAdapter;
    public String name;

    public void setEnableHeaderTransparencyChanges(boolean enable) {
        headerTransparencyEnabled = enable;
    }

    public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // The list is its own scroll listener, so replacing the listener with another
        // setOnScrollListener call stops header updates.
        setOnScrollListener(this);
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // nothing to do here
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        updatePinnedHeader(firstVisibleItem);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) { // Override framework's [ListView]
        super.setAdapter(adapter);
        // In the layout editor the cast is skipped. Otherwise the adapter must implement
        // PinnedHeaderAdapter or a ClassCastException is thrown, and a null adapter leaves
        // sectionAdapter null, which makes updatePinnedHeader return early.
        if (!isInEditMode()) {
            sectionAdapter = (PinnedHeaderAdapter) adapter;
        }
    }

    public void setPinnedHeaderView(final View v) { // Use your own layout
        pinnedHeaderView = v;
        // Triggers onMeasure and onLayout so the new header is measured, positioned and refreshed.
        requestLayout();
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeaderView != null) {
            // Resets the header to the top using the measured size, then re-applies the
            // scroll-dependent position.
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    public final void clearChoices() {
        Logger.debug("PinnedHeaderListView", "clearChoices " + getName());
        // Each position still marked true goes through setItemChecked(false) before the framework
        // reset, and positions already false are skipped.
        SparseBooleanArray arr = getCheckedItemPositions();
        if (arr != null && arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) { // just reset those modifications
                if (arr.valueAt(i)) {
                    setItemChecked(arr.keyAt(i), false);
                }
            }
        }
        super.clearChoices();
    }

    @Override
    public final void dispatchDraw(final Canvas canvas) {
        // The header is drawn after the rows so it paints over them; it is not a child of the
        // list, so drawChild is called explicitly.
        super.dispatchDraw(canvas); // 先 let ListView dispatchDraw
        if (headerDrawn) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    /**
     * State 2 applies when the first visible row is the last row before the next section. Example:
     * first visible row 4 is in a section whose successor starts at 5, and 4 == 5 - 1, so the
     * header is pushed. When getPositionForSection returns -1 (no next section), the header stays
     * pinned at the top.
     */
    public final void updatePinnedHeader(final int firstVisibleItem) {
        try {
            if (pinnedHeaderView == null || sectionAdapter == null) {
                return;
            }
            // 0: no pinned header, 1: header pinned at the top, 2: header pushed up by the next section
            final SectionAdapter adapter = (SectionAdapter) sectionAdapter;
            final int headerState;
            if (adapter.sections != null && adapter.getCount() != 0 && adapter.pinnedHeaderEnabled && firstVisibleItem >= 0) {
                final int nextSectionPosition = adapter.getPositionForSection(adapter.getSectionForPosition(firstVisibleItem) + 1);
                if (nextSectionPosition != -1 && firstVisibleItem == nextSectionPosition - 1) {
                    headerState = 2;
                } else {
                    headerState = 1;
                }
            } else {
                headerState = 0;
            }
            if (headerState != 0) {
                if (headerState == 1) {
                    adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, 255);
                    if (pinnedHeaderView.getTop() != 0) {
                        pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerDrawn = true; // render pinned
                } else { // pushed up by the next section
                    final View firstView = getChildAt(0);
                    if (firstView == null) {
                        // Returns without touching headerDrawn, so the previous draw state is
                        // kept.
                        return;
                    }
                    final int bottom = firstView.getBottom();
                    // This local shadows the field: it is the header's current laid-out height,
                    // while the field (this.headerHeight) sets the layout bottom.
                    final int headerHeight = pinnedHeaderView.getHeight();
                    int y = 0;
                    int headerAlphaValue = 255;
                    // Example: with headerHeight 60 and the first row's bottom at 45, y = -15, so
                    // the header sits 15px above the top with alpha 45 * 255 / 60 = 191. When
                    // bottom >= 60 it stays at y 0 with alpha 255.
                    if (bottom < headerHeight) { // the following is: header about to transit to next section
                        y = bottom - headerHeight;
                        headerAlphaValue = (headerHeight + y) * 255 / headerHeight;
                    }
                    adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, headerTransparencyEnabled ? headerAlphaValue : 255);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y); // push the pinned header up
                    }
                    headerDrawn = true; // render pushed-up
                }
            } else {
                headerDrawn = false; // don't render if no headers available
            }
        } catch (final Throwable e) {
            // Any failure, including a failed cast to SectionAdapter, is printed and swallowed,
            // leaving headerDrawn unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int hightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, hightMeasureSpec);
        if (pinnedHeaderView != null) {
            // The header is measured with the list's own specs, and the result feeds headerWidth
            // and headerHeight for layout.
            measureChild(pinnedHeaderView, widthMeasureSpec, hightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
