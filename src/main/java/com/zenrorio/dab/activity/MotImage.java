/*
 * An image view that remembers where its picture came from and caps its measured size. onMeasure
 * lets normal measuring run first, then limits each side to maxScaleFactor times the smaller of
 * maxWidth and maxHeight.
 */
package com.zenrorio.dab.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Home image: the slideshow (MOT) picture or the station logo. It is drawn at most
 * maxScaleFactor times the smaller side of the display (maxWidth x maxHeight).
 */
public class MotImage extends AppCompatImageView {
    /** Sources: nothing or the default logo, a station logo, a slideshow picture. */
    public static final int SOURCE_DEFAULT = 0, SOURCE_LOGO = 1, SOURCE_SLIDESHOW = 2;

    public int maxWidth = 0;
    public int maxHeight = 0;
    public float maxScaleFactor = 1.0f;
    /**
     * Returns to SOURCE_DEFAULT whenever the picture is cleared.
     */
    private int source = SOURCE_DEFAULT;

    public MotImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSource() {
        return source;
    }

    /** Shows a picture from the given source; a null picture clears the image. */
    public void setImage(Drawable drawable, int source) {
        // A null drawable sets SOURCE_DEFAULT whatever source was passed.
        this.source = drawable == null ? SOURCE_DEFAULT : source;
        setImageDrawable(drawable);
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        // An unchanged factor skips the layout pass and redraw.
        if (maxScaleFactor == this.maxScaleFactor) return;
        this.maxScaleFactor = maxScaleFactor;
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless both limits are above 0, the normal measurement stands.
        if (maxWidth > 0 && maxHeight > 0) {
            // For example, limits of 1080 by 2340 with factor 0.5 give 540, so an 800 by 600
            // measurement becomes 540 by 540.
            int limit = (int) (maxScaleFactor * Math.min(maxWidth, maxHeight));
            setMeasuredDimension(Math.min(getMeasuredWidth(), limit), Math.min(getMeasuredHeight(), limit));
        }
    }
}
