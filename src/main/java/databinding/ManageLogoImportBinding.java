/*
 * Holds the views of the logo import screen in final fields set once by the constructor. These are
 * an import button with warning and status texts, a progress row with indicator and text, and a
 * text about the file browser.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/** The views of fragment_manage_logo_import. */
public final class ManageLogoImportBinding {
    public final ScrollView rootView;
    public final Button importButton;
    public final TextView warningText;
    public final TextView statusText;
    public final LinearLayout importLayout;
    public final TextView progressText;
    public final CircularProgressIndicator progressIndicator;
    public final LinearLayout progressLayout;
    public final TextView fileBrowserText;

    /**
     * The arguments are positional and include four TextViews; warningText, statusText,
     * progressText and fileBrowserText can be swapped without a compile error.
     */
    public ManageLogoImportBinding(ScrollView rootView, Button importButton, TextView warningText, TextView statusText,
            LinearLayout importLayout, TextView progressText, CircularProgressIndicator progressIndicator,
            LinearLayout progressLayout, TextView fileBrowserText) {
        this.rootView = rootView;
        this.importButton = importButton;
        this.warningText = warningText;
        this.statusText = statusText;
        this.importLayout = importLayout;
        this.progressText = progressText;
        this.progressIndicator = progressIndicator;
        this.progressLayout = progressLayout;
        this.fileBrowserText = fileBrowserText;
    }
}
