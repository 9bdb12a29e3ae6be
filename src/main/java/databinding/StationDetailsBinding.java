/*
 * Holds the views of one station details layout as plain public fields. Only tag is set at
 * construction, so every view field stays null until the code that inflates the layout assigns it.
 */
package databinding;

import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * The views of the station details layout (0x7f0d0047). StationDetailsFragment fills the fields
 * after its lookups; the tag argument only tells this binding kind apart.
 */
public final class StationDetailsBinding {
    public final int tag;
    /**
     * The constructor does not set this, so callers must assign it before reading it, as with the
     * value and status fields.
     */
    public NestedScrollView root;
    public TextView valueText1;
    public TextView valueText2;
    public TextView valueText3;
    public TextView valueText4;
    public TextView valueText5;
    public TextView valueText6;
    public TextView valueText7;
    public TextView valueText8;
    public TextView valueText9;
    public TextView valueText10;
    public TextView statusText;

    public StationDetailsBinding(int tag) {
        this.tag = tag;
    }
}
