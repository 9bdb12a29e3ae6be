/*
 * Keeps the views of the vertical home layout in final fields, set once by the constructor and
 * never reassigned; getRoot returns the top FrameLayout. The station list lives in a
 * FragmentContainerView and the overlay views come as a nested IncludedViewBinding. The fields
 * match HomeVariantB's except that bottomGuideline is missing here.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;

import binding.LayoutBinding;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.ui.home.StationListFilterView;
import included.IncludedViewBinding;

/** Binding of the home layout fragment_home_a (vertical station list). */
public class HomeVariantA implements LayoutBinding {
    /**
     * Returned by getRoot. rootLayout is a separate field, so code that needs the outermost view
     * must use this one.
     */
    public final FrameLayout root;
    public final ImageButton nextButton;
    public final ImageView configurationButton;
    public final ImageButton previousButton;
    public final StationListFilterView filterView;
    public final TextView headerText;
    public final FrameLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;
    public final Guideline stationListGuideline;
    public final LinearLayout textLayout;
    public final MotImage motImage;
    public final TextView infoText;
    public final FrameLayout signalLayout;
    public final FragmentContainerView stationListFragmentView;
    /**
     * Overlay views are reached as members of this nested binding, not as fields of this class.
     */
    public final IncludedViewBinding overlayView;
    public final FrameLayout bottomLayout;

    /**
     * Arguments are positional and several share a type (four FrameLayouts, two ImageButtons), so
     * swapping two of them compiles and only shows as wrong behaviour at run time.
     */
    public HomeVariantA(FrameLayout root, ImageButton nextButton, ImageView configurationButton,
            ImageButton previousButton, StationListFilterView filterView, TextView headerText, FrameLayout rootLayout,
            ConstraintLayout contentLayout, TextView titleText, Guideline stationListGuideline,
            LinearLayout textLayout, MotImage motImage, TextView infoText, FrameLayout signalLayout,
            FragmentContainerView stationListFragmentView, IncludedViewBinding overlayView, FrameLayout bottomLayout) {
        this.root = root;
        this.nextButton = nextButton;
        this.configurationButton = configurationButton;
        this.previousButton = previousButton;
        this.filterView = filterView;
        this.headerText = headerText;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.stationListGuideline = stationListGuideline;
        this.textLayout = textLayout;
        this.motImage = motImage;
        this.infoText = infoText;
        this.signalLayout = signalLayout;
        this.stationListFragmentView = stationListFragmentView;
        this.overlayView = overlayView;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Implementing LayoutBinding lets code handle either home variant through the interface.
     */
    @Override
    public View getRoot() { return root; }
}
