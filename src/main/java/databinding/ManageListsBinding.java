/*
 * Gathers the views of the list and logo management screen. Twenty-seven views come in through the
 * constructor, thirteen more are looked up by id under root, and two fields are aliases of passed
 * views. Every field is final and set before the constructor returns, so the binding can be used
 * right after construction. A lookup whose id is absent from the layout leaves its field null.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrorio.dab.R;

/**
 * Views of fragment_manage_lists. The constructor takes the views the fragment looks up; the
 * status views it does not pass are found here in the same root.
 */
public final class ManageListsBinding
{
    public final ScrollView root;
    /**
     * Start and stop buttons come in pairs, one pair for the logo scan and one for the station
     * scan.
     */
    public final Button logoScanStopButton, logoScanStartButton, stationScanStopButton, stationScanStartButton;
    public final ImageView stationScanSettingsButton, manageLogosIcon, manageListsIcon, importLogosIcon;
    public final View stationScanDivider;
    public final LinearLayout exportLayout, importLayout, importLogosLayout, manageListsLayout, manageLogosLayout;
    public final TextView exportTitle, importStatusText, importListStatusText, manageLogosTitle, logoScanTitle,
            manageListsTitle, manageListsStatusText, manageLogosStatusText, importLogosTitle, stationScanTitle;
    /**
     * One progress indicator per scan, matching the two start/stop pairs.
     */
    public final CircularProgressIndicator logoScanProgress, stationScanProgress;

    // the popup anchor is the settings button, the export button is the export row
    public final View stationScanSettingsView, exportButton;
    /**
     * Set by lookups in the constructor rather than by arguments; typed as plain View, so a caller
     * that needs a subclass must cast.
     */
    public final View logoScanLabel, stationScanIdleGroup, stationScanOptionsView, stationScanOptionsButton,
            stationScanDeleteButton, stationScanClearButton, userLogoRefreshButton;
    /**
     * Also set by lookup. findViewById's generic result is taken as TextView here, so a view of
     * another class under one of these ids throws ClassCastException during construction.
     */
    public final TextView stationScanStatusText, stationCountText, stationListStatusText, omriLogoCountText,
            omriLogoStatusText, userLogoCountText;

    /**
     * Arguments are positional and many share a type, so a caller must follow this signature
     * exactly. A swap of two TextViews compiles and only shows up as wrong text on screen.
     */
    public ManageListsBinding(ScrollView root, Button logoScanStopButton, Button logoScanStartButton,
            Button stationScanStopButton, ImageView stationScanSettingsButton, View stationScanDivider,
            Button stationScanStartButton, LinearLayout exportLayout, TextView exportTitle, LinearLayout importLayout,
            LinearLayout importLogosLayout, TextView importStatusText, TextView importListStatusText,
            TextView manageLogosTitle, ImageView manageLogosIcon, CircularProgressIndicator logoScanProgress,
            TextView logoScanTitle, LinearLayout manageListsLayout, TextView manageListsTitle, ImageView manageListsIcon,
            TextView manageListsStatusText, LinearLayout manageLogosLayout, TextView manageLogosStatusText,
            TextView importLogosTitle, ImageView importLogosIcon, CircularProgressIndicator stationScanProgress,
            TextView stationScanTitle)
    {
        this.root = root;
        this.logoScanStopButton = logoScanStopButton;
        this.logoScanStartButton = logoScanStartButton;
        this.stationScanStopButton = stationScanStopButton;
        this.stationScanSettingsButton = stationScanSettingsButton;
        this.stationScanDivider = stationScanDivider;
        this.stationScanStartButton = stationScanStartButton;
        this.exportLayout = exportLayout;
        this.exportTitle = exportTitle;
        this.importLayout = importLayout;
        this.importLogosLayout = importLogosLayout;
        this.importStatusText = importStatusText;
        this.importListStatusText = importListStatusText;
        this.manageLogosTitle = manageLogosTitle;
        this.manageLogosIcon = manageLogosIcon;
        this.logoScanProgress = logoScanProgress;
        this.logoScanTitle = logoScanTitle;
        this.manageListsLayout = manageListsLayout;
        this.manageListsTitle = manageListsTitle;
        this.manageListsIcon = manageListsIcon;
        this.manageListsStatusText = manageListsStatusText;
        this.manageLogosLayout = manageLogosLayout;
        this.manageLogosStatusText = manageLogosStatusText;
        this.importLogosTitle = importLogosTitle;
        this.importLogosIcon = importLogosIcon;
        this.stationScanProgress = stationScanProgress;
        this.stationScanTitle = stationScanTitle;

        // Aliases, not lookups: these fields hold the same objects as stationScanSettingsButton
        // and exportLayout, so a listener set through either name lands on one view.
        stationScanSettingsView = stationScanSettingsButton;
        exportButton = exportLayout;
        // Each lookup searches the tree under root and returns the first view with that id, or
        // null when there is none.
        logoScanLabel = root.findViewById(R.id.logoScanLabel);
        stationScanIdleGroup = root.findViewById(R.id.stationScanIdleGroup);
        stationScanOptionsView = root.findViewById(R.id.stationScanOptionsView);
        stationScanOptionsButton = root.findViewById(R.id.stationScanOptionsButton);
        stationScanDeleteButton = root.findViewById(R.id.stationScanDeleteButton);
        stationScanClearButton = root.findViewById(R.id.stationScanClearButton);
        userLogoRefreshButton = root.findViewById(R.id.userLogoRefreshButton);
        stationScanStatusText = root.findViewById(R.id.stationScanStatusText);
        stationCountText = root.findViewById(R.id.stationCountText);
        stationListStatusText = root.findViewById(R.id.stationListStatusText);
        omriLogoCountText = root.findViewById(R.id.omriLogoCountText);
        omriLogoStatusText = root.findViewById(R.id.omriLogoStatusText);
        userLogoCountText = root.findViewById(R.id.userLogoCountText);
    }
}
