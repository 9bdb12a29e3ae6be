/*
 * Abstract base for preference screens that need the host's support action bar; subclasses still
 * supply onCreatePreferences.
 */
package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

/** Base of the app's preference screens: a PreferenceFragmentCompat that reaches its activity's support action bar. */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    public ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        // Null while detached or when the host is not an AppCompatActivity.
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }
}
