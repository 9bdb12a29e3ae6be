/*
 * Task whose tag picks one of two jobs; tags other than 0 and 4 do nothing.
 */
package player;

import androidx.appcompat.app.AlertDialog;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.PlayerModern;

/**
 * Tag 0 (background executor, on resume and when a receiver setting changes): the application
 * reads its settings again, on the UI thread where the view model's values change. Tag 4 (UI
 * thread, once per upgrade): the "what's new" dialog.
 */
public final class PlayerRunnable implements Runnable {
   private final PlayerModern owner;
   private final int tag;

   public PlayerRunnable(PlayerModern owner, int tag) {
      this.owner = owner;
      this.tag = tag;
   }

   @Override
   public void run() {
      if (tag == 0) {
         // loads the preference file off the UI thread before the settings are read
         common.PrefsUtils.getPreferences(owner).getAll();
         // The reload is posted back to the UI thread because it changes view model values.
         owner.runOnUiThread(DabApplication::reloadSettings);
      } else if (tag == 4 && !owner.isFinishing()) {
         new AlertDialog.Builder(owner)
                 .setTitle(owner.getString(R.string.whats_new_title, "2.0.239"))
                 .setMessage(R.string.whats_new_text)
                 .setPositiveButton(android.R.string.ok, null)
                 .show();
      }
   }
}
