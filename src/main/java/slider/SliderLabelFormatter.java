/*
 * Formats a slider value as a rounded whole number followed by a space and a percent sign, e.g.
 * 49.6 becomes "50 %".
 */
package slider;

import com.google.android.material.slider.LabelFormatter;

/** The slideshow size slider shows its value as a percentage. */
public class SliderLabelFormatter implements LabelFormatter {
    public final int tag;

    public SliderLabelFormatter(int tag) { this.tag = tag; }

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + " %";
    }
}
