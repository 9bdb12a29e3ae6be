/*
 * Pre-API 30 visibility listener on the player that keeps the system bars hidden.
 */
package player;

import android.view.View;

import com.zenrorio.dab.activity.PlayerModern;

/** Hides the system bars again when they come back while immersive mode is on (before API 30). */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
   private final PlayerModern owner;

   public SystemUiListener(PlayerModern owner) {
      this.owner = owner;
   }

   @Override
   public void onSystemUiVisibilityChange(int visibility) {
      // A cleared fullscreen flag means the bars came back, so they are hidden again if immersive
      // mode is wanted.
      if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && owner.shouldHideSystemUi()) {
         owner.hideSystemUi();
      }
   }
}
