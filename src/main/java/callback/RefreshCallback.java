/*
 * Delivers a finished logo count from any thread to the main thread, where the view model's
 * LiveData is set and the owner's matching calculating flag is cleared.
 */
package callback;

import android.os.Handler;
import android.os.Looper;

import com.zenrorio.dab.ui.ManageListsFragment;

import model.ManageListsViewModel;

/** Hands a finished logo count to the view model on the main thread and clears the owner's guard. */
public final class RefreshCallback
{
    /** Which count arrived. */
    public static final int OMRI_LOGOS = 0, USER_LOGOS = 1;

    private final int tag;
    private final ManageListsFragment owner;

    public RefreshCallback(int tag, ManageListsFragment owner)
    {
        this.tag = tag;
        this.owner = owner;
    }

    public void onCounted(int which, int count)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            ManageListsViewModel vm = owner.viewModel;
            // Any value other than OMRI_LOGOS is taken as the user-logo count.
            if (which == OMRI_LOGOS) {
                // The flag is cleared even when no view model exists any more.
                owner.omriLogosCalculating = false;
                if (null != vm)
                    vm.omriLogoCount.setValue(count);
            } else {
                owner.userLogosCalculating = false;
                if (null != vm)
                    vm.userLogoCount.setValue(count);
            }
        });
    }
}
