/*
 * Maps the two home layout bindings, HomeVariantA and HomeVariantB, onto one set of fields, so
 * home-screen code can work with either layout. Each constructor copies the matching views of its
 * variant. The names differ from the layout ids: statusText takes titleText, primaryButton the
 * next button, secondaryButton the previous button, topPanel the configuration button,
 * serviceNameText the info text and serviceSubtitleText the header text.
 */
package homeview;

import android.view.View;
import android.widget.TextView;

import binding.LayoutBinding;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.ui.home.StationListFilterView;
import databinding.HomeVariantA;
import databinding.HomeVariantB;

/** The views of either home layout variant under one set of names. */
public class HomeBinding {
    /**
     * Typed as LayoutBinding so that either variant fits; any view not mapped here has to be
     * reached by casting this back to its variant class.
     */
    public final LayoutBinding variantBinding;
    public final View stationListContainer;
    public final View stationListGuideline;
    /** Null in variant A. */
    public final View bottomGuideline;
    public final StationListFilterView filterView;
    public final TextView statusText;
    public final View iconContainer;
    public final View signalContainer;
    public final View textContainer;
    public final View primaryButton;
    public final View topPanel;
    public final View secondaryButton;
    public final View overlayView;
    public final MotImage motImage;
    public final TextView serviceNameText;
    public final TextView serviceSubtitleText;

    public HomeBinding(HomeVariantA a) {
        variantBinding = a;
        stationListContainer = a.stationListFragmentView;
        stationListGuideline = a.stationListGuideline;
        bottomGuideline = null;
        filterView = a.filterView;
        statusText = a.titleText;
        iconContainer = a.bottomLayout;
        signalContainer = a.signalLayout;
        textContainer = a.textLayout;
        primaryButton = a.nextButton;
        topPanel = a.configurationButton;
        secondaryButton = a.previousButton;
        // The overlay is an included layout, so its root view is stored rather than its binding.
        overlayView = a.overlayView.getRoot();
        motImage = a.motImage;
        serviceNameText = a.infoText;
        serviceSubtitleText = a.headerText;
    }

    public HomeBinding(HomeVariantB b) {
        variantBinding = b;
        stationListContainer = b.stationListFragmentView;
        stationListGuideline = b.stationListGuideline;
        bottomGuideline = b.bottomGuideline;
        filterView = b.filterView;
        statusText = b.titleText;
        iconContainer = b.bottomLayout;
        signalContainer = b.signalLayout;
        textContainer = b.textLayout;
        primaryButton = b.nextButton;
        topPanel = b.configurationButton;
        secondaryButton = b.previousButton;
        overlayView = b.overlayView.getRoot();
        motImage = b.motImage;
        serviceNameText = b.infoText;
        serviceSubtitleText = b.headerText;
    }
}
