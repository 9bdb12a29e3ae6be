/*
 * Insets listener for the player's root view that keeps the system bars hidden.
 */
package player;

import android.view.View;
import android.view.WindowInsets;

import com.zenrorio.dab.activity.PlayerModern;

/** Hides the system bars again when they come back while immersive mode is on (API 30 and later). */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
   private final PlayerModern owner;

   public InsetsListener(PlayerModern owner) {
      this.owner = owner;
   }

   @Override
   public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
      // Acts only when the player wants immersive mode and the insets report system bars as
      // visible.
      if (owner.shouldHideSystemUi() && insets.isVisible(WindowInsets.Type.systemBars())) {
         owner.hideSystemUi();
      }
      // The insets are still passed to the view's own handling, so layout padding works as usual.
      return v.onApplyWindowInsets(insets);
   }
}
