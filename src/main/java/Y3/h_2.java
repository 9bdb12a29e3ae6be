package Y3;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the app's preference screens: a PreferenceFragmentCompat under the short member names
 * its subclasses call. k builds the screen, n loads an XML, j finds a preference, m handles a click.
 */
public abstract class h_2 extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        k(rootKey);
    }

    /** Builds the preference hierarchy of this screen. */
    public abstract void k(String rootKey);

    public final void n(String rootKey, int xmlRes) {
        setPreferencesFromResource(xmlRes, rootKey);
    }

    public final <T extends Preference> T j(String key) {
        return findPreference(key);
    }

    /** A click on a preference; true when handled. */
    public boolean m(Preference preference) {
        return false;
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        return m(preference) || super.onPreferenceTreeClick(preference);
    }

    public ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }
}
