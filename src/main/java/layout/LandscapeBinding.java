/*
 * Hand-written view binding for the landscape player layout. inflate builds the layout without a
 * parent and finds the navigation rail and the variant label by id. PlayerBinding then puts it
 * under the same field names as the portrait binding.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenrorio.dab.R;

import com.google.android.material.navigationrail.NavigationRailView;

/** The views of layout activity_player_landscape. */
public final class LandscapeBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final NavigationRailView navBar;
   public final TextView playerVariant;

   private LandscapeBinding(LinearLayout rootView, NavigationRailView navBar, TextView playerVariant) {
      this.rootView = rootView;
      this.navBar = navBar;
      this.playerVariant = playerVariant;
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public static LandscapeBinding inflate(LayoutInflater inflater) {
      // With no parent, the layout parameters of the XML root are not applied; the caller has to
      // attach the root view itself.
      View root = inflater.inflate(R.layout.activity_player_landscape, null, false);
      // The cast needs the layout's root to be a LinearLayout, and findViewById gives null for an
      // id the layout lacks.
      return new LandscapeBinding((LinearLayout) root, root.findViewById(R.id.nav_bar), root.findViewById(R.id.player_variant));
   }
}
