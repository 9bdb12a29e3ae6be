/*
 * Lets the app's fragments reach their host activity's support action bar. The second constructor
 * passes a layout id to Fragment, which then inflates it as the fragment's view.
 */
package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Base of the app's screens: a Fragment that reaches its activity's support action bar. */
public class BaseFragment extends Fragment {
    public BaseFragment() {}

    public BaseFragment(int contentLayoutId) { super(contentLayoutId); }

    public ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        // Null while the fragment is detached or hosted by anything other than an
        // AppCompatActivity.
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }
}
