/*
 * Shows a station icon scaled to fit the view's centre, and accepts images only through
 * setIconDrawable. That method rejects drawables whose intrinsic size is missing or above 5000
 * pixels on either side. Outside the layout editor, the ordinary setImageDrawable path is ignored.
 * The view also keeps the first non-empty size it is laid out at, and it logs drawing exceptions
 * instead of letting them escape.
 */
package com.zenrorio.dab.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import util.ViewInfo;

import logging.Logger;

public class StationIconImage extends ShapeableImageView {
    public final String logTag = ViewInfo.tag(this);
    public float maxScaleFactor = 1.0f;
    public int layoutWidth = 0, layoutHeight = 0;

    /**
     * Returns the String tag with the ViewInfo prefix removed, for log messages. A missing or
     * non-String tag, or any failure, gives "".
     */
    private String getTagStr() {
        Object tag = getTag();
        String str = "";
        if (tag instanceof String) {
            try {
                Context c = StationIconImage.this.getContext();
                str = ((String) tag).replace(c != null ? ViewInfo.tagPrefix() : "", "");
            } catch (Throwable ignored) {
            }
        }
        return str;
    }

    public StationIconImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Forces FIT_CENTER whatever scale type the XML attributes set.
        if (getScaleType() != ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        // Invalidates only when the value actually changes.
        if (maxScaleFactor == this.maxScaleFactor) return;
        this.maxScaleFactor = maxScaleFactor;
        postInvalidate();
    }


    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout with both sides positive is recorded, and later size changes leave
        // it as is. For example, left 10, right 110, top 0 and bottom 50 records 100 by 50.
        if (this.layoutWidth == 0 && this.layoutHeight == 0) {
            int w = right - left, h = bottom - top;
            if (w > 0 && h > 0) {
                this.layoutWidth = w;
                this.layoutHeight = h;
            }
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        try {
            // An exception during drawing is logged and swallowed, so that frame simply lacks the
            // image.
            super.onDraw(canvas);
        } catch (Throwable t) {
            Logger.error(this.logTag, "onDraw exception: " + t);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getDrawable();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getIntrinsicWidth() {
        Drawable d = this.getDrawable();
        // Returns 0 when no drawable is set.
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getIntrinsicHeight() {
        Drawable d = this.getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    public void setIconDrawable(@NonNull Drawable d) {
        final String T = this.logTag;
        try {
            final int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            Logger.debug(T, "setIconDrawable '" + getTagStr() + "' intrinsic " + w + "/" + h);
            // Intrinsic sizes are -1 for drawables without one. For example, 64 by 64 is accepted,
            // but -1 by -1 or 6000 by 100 is discarded and the current image is kept.
            if (w <= 0 || w > 5000 || h <= 0 || h > 5000) {
                Logger.warn(T, "setIconDrawable '" + getTagStr() + "' invalid drawable discarded w/h=" + w + "/" + h);
                return;
            }
            // Calls the superclass directly because this class's own setImageDrawable drops calls
            // at runtime.
            super.setImageDrawable(d);
            postInvalidate();
        } catch (Throwable t) {
            Logger.error(T,"setIconDrawable",t);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable d) {
        if (isInEditMode()) {
            // Layout Editor lets us see a preview
            super.setImageDrawable(d);
        }
    }
}
