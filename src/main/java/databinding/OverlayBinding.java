/*
 * Holds the views of the home overlays in final fields set once by the constructor, and implements
 * ViewBinding so that getRoot yields the FrameLayout. The overlays are a play overlay with an icon
 * and a panel for the sls scale with a size slider. There are station offset and logo offset
 * controls, each a down/up pair with a value text. A text scale panel has an up/down pair and a
 * value text for each index 0 to 5, plus one save button.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

/** Binding of the home overlays (layout home_overlays, merged into both home layouts). */
public class OverlayBinding implements ViewBinding {
    public final FrameLayout root;
    public final Button stationOffsetDownButton;
    public final Button stationOffsetUpButton;
    /**
     * Save buttons for the sls scale and the station list scale; the station list scale has no
     * container field of its own.
     */
    public final Button slsScaleSaveButton;
    public final Button stationListScaleSaveButton;
    public final Button logoOffsetDownButton;
    public final Button logoOffsetUpButton;
    /**
     * Text scale buttons run from index 5 down to 0 in up/down pairs, and textSizeNValue shows
     * index N, so changing one size involves the three views that share its digit.
     */
    public final Button textScale5UpButton;
    public final Button textScale5DownButton;
    public final Button textScale2UpButton;
    public final Button textScale2DownButton;
    public final Button textScale4UpButton;
    public final Button textScale4DownButton;
    public final Button textScale3UpButton;
    public final Button textScale3DownButton;
    public final Button textScale1UpButton;
    public final Button textScale1DownButton;
    public final Button textScale0UpButton;
    public final Button textScale0DownButton;
    /**
     * One save button covers all six text scale indices.
     */
    public final Button textScaleSaveButton;
    public final ImageView overlayImage;
    public final TextView stationOffsetValueText;
    public final ImageView playIcon;
    public final ConstraintLayout playOverlay;
    public final ConstraintLayout slsScaleContainer;
    public final ConstraintLayout stationOffsetContainer;
    public final ConstraintLayout textScaleContainer;
    public final TextView slsTitle;
    public final Slider sizeSlider;
    public final TextView textSize5Value;
    public final TextView textSize2Value;
    public final TextView textSize4Value;
    public final TextView textSize3Value;
    public final TextView textSize1Value;
    public final TextView textSize0Value;
    /**
     * Declared apart from stationOffsetValueText but belongs with logoOffsetDownButton and
     * logoOffsetUpButton, so a logo offset change updates this text.
     */
    public final TextView logoOffsetValueText;
    /**
     * Separate from the six per-index value texts.
     */
    public final TextView textScaleLabel;

    /**
     * The constructor takes thirty-seven positional arguments in long same-typed runs, with
     * indices in the order 5, 2, 4, 3, 1, 0 rather than numeric order. Callers must follow this
     * exact order, because swapping two Buttons or TextViews compiles and only misroutes clicks or
     * text at run time.
     */
    public OverlayBinding(FrameLayout root, Button stationOffsetDownButton, Button stationOffsetUpButton, Button
            slsScaleSaveButton, Button stationListScaleSaveButton, Button logoOffsetDownButton, Button
            logoOffsetUpButton, Button textScale5UpButton, Button textScale5DownButton, Button textScale2UpButton,
            Button textScale2DownButton, Button textScale4UpButton, Button textScale4DownButton, Button
            textScale3UpButton, Button textScale3DownButton, Button textScale1UpButton, Button textScale1DownButton,
            Button textScale0UpButton, Button textScale0DownButton, Button textScaleSaveButton, ImageView overlayImage,
            TextView stationOffsetValueText, ImageView playIcon, ConstraintLayout playOverlay, ConstraintLayout
            slsScaleContainer, ConstraintLayout stationOffsetContainer, ConstraintLayout textScaleContainer, TextView
            slsTitle, Slider sizeSlider, TextView textSize5Value, TextView textSize2Value, TextView textSize4Value,
            TextView textSize3Value, TextView textSize1Value, TextView textSize0Value, TextView logoOffsetValueText,
            TextView textScaleLabel) {
        this.root = root;
        this.stationOffsetDownButton = stationOffsetDownButton;
        this.stationOffsetUpButton = stationOffsetUpButton;
        this.slsScaleSaveButton = slsScaleSaveButton;
        this.stationListScaleSaveButton = stationListScaleSaveButton;
        this.logoOffsetDownButton = logoOffsetDownButton;
        this.logoOffsetUpButton = logoOffsetUpButton;
        this.textScale5UpButton = textScale5UpButton;
        this.textScale5DownButton = textScale5DownButton;
        this.textScale2UpButton = textScale2UpButton;
        this.textScale2DownButton = textScale2DownButton;
        this.textScale4UpButton = textScale4UpButton;
        this.textScale4DownButton = textScale4DownButton;
        this.textScale3UpButton = textScale3UpButton;
        this.textScale3DownButton = textScale3DownButton;
        this.textScale1UpButton = textScale1UpButton;
        this.textScale1DownButton = textScale1DownButton;
        this.textScale0UpButton = textScale0UpButton;
        this.textScale0DownButton = textScale0DownButton;
        this.textScaleSaveButton = textScaleSaveButton;
        this.overlayImage = overlayImage;
        this.stationOffsetValueText = stationOffsetValueText;
        this.playIcon = playIcon;
        this.playOverlay = playOverlay;
        this.slsScaleContainer = slsScaleContainer;
        this.stationOffsetContainer = stationOffsetContainer;
        this.textScaleContainer = textScaleContainer;
        this.slsTitle = slsTitle;
        this.sizeSlider = sizeSlider;
        this.textSize5Value = textSize5Value;
        this.textSize2Value = textSize2Value;
        this.textSize4Value = textSize4Value;
        this.textSize3Value = textSize3Value;
        this.textSize1Value = textSize1Value;
        this.textSize0Value = textSize0Value;
        this.logoOffsetValueText = logoOffsetValueText;
        this.textScaleLabel = textScaleLabel;
    }

    /**
     * Meets ViewBinding's contract by returning the outermost view of the bound layout.
     */
    @Override
    public View getRoot() { return root; }
}
