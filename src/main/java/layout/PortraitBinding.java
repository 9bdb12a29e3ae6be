/*
 * Hand-written view binding for the portrait player layout; it mirrors LandscapeBinding, with a
 * bottom navigation bar in place of the rail. inflate builds the layout without a parent and finds
 * the bar and the variant label by id.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenrorio.dab.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The views of layout activity_player_portrait. */
public final class PortraitBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final BottomNavigationView navBar;
   public final TextView playerVariant;

   private PortraitBinding(LinearLayout rootView, BottomNavigationView navBar, TextView playerVariant) {
      this.rootView = rootView;
      this.navBar = navBar;
      this.playerVariant = playerVariant;
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static PortraitBinding inflate(LayoutInflater inflater) {
      // No parent is passed, so the XML root's layout parameters are not applied until the caller
      // attaches the root.
      View root = inflater.inflate(R.layout.activity_player_portrait, null, false);
      // The layout's root must be a LinearLayout for the cast, and a missing id leaves that field
      // null.
      return new PortraitBinding((LinearLayout) root, root.findViewById(R.id.nav_bar), root.findViewById(R.id.player_variant));
   }
}
