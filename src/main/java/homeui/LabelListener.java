/*
 * Updates the home image's maximum scale while the slider moves, for changes by the user and by
 * code alike.
 */
package homeui;

import com.google.android.material.slider.Slider;
import com.zenrorio.dab.ui.HomeFragment;

/** The slideshow size slider previews its value on the image at once. */
public class LabelListener implements Slider.OnChangeListener {
    public final HomeFragment fragment;

    public LabelListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        // The slider works in percent, so a value of 150 becomes a factor of 1.5.
        if (fragment.binding != null) fragment.binding.motImage.setMaxScaleFactor(value / 100f);
    }
}
