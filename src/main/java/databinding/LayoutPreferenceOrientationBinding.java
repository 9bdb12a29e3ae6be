/*
 * Plain holder for the layout settings screen's views: two radio buttons for the list layout
 * (landscape, portrait), two for the navigation bar (bottom, left), and a preview image.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the layout settings screen (layout 0x7f0d0049) that LayoutPreferenceOrientationFragment binds. */
public final class LayoutPreferenceOrientationBinding {
    public final ConstraintLayout root;
    public final RadioButton rbListlayoutLandscape;
    public final RadioButton rbListlayoutPortrait;
    public final RadioButton rbNavbarBottom;
    public final RadioButton rbNavbarLeft;
    public final ImageView layoutPreview;

    /**
     * Parameters named rbLists* are stored in fields named rbListlayout*, landscape to landscape
     * and portrait to portrait; because all four radio buttons share a type, only this order tells
     * them apart.
     */
    public LayoutPreferenceOrientationBinding(ConstraintLayout root, RadioButton rbListsLandscape,
                                              RadioButton rbListsPortrait, RadioButton rbNavbarBottom,
                                              RadioButton rbNavbarLeft, ImageView layoutPreview) {
        this.root = root;
        this.rbListlayoutLandscape = rbListsLandscape;
        this.rbListlayoutPortrait = rbListsPortrait;
        this.rbNavbarBottom = rbNavbarBottom;
        this.rbNavbarLeft = rbNavbarLeft;
        this.layoutPreview = layoutPreview;
    }
}
