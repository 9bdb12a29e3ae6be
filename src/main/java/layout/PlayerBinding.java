/*
 * Gives the portrait and landscape player bindings one shape. Both navigation views are
 * NavigationBarView subclasses, so navBar can hold either the bottom bar or the rail.
 * layoutBinding keeps the original binding for getRoot.
 */
package layout;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationBarView;

/** The player's layout, portrait or landscape: its binding, its navigation bar and its variant label. */
public final class PlayerBinding {
   public final ViewBinding layoutBinding;
   public final NavigationBarView navBar;
   public final TextView playerVariant;

   public PlayerBinding(PortraitBinding binding) {
      this.layoutBinding = binding;
      this.navBar = binding.navBar;
      this.playerVariant = binding.playerVariant;
   }

   public PlayerBinding(LandscapeBinding binding) {
      this.layoutBinding = binding;
      this.navBar = binding.navBar;
      this.playerVariant = binding.playerVariant;
   }
}
