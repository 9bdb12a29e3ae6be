/*
 * Posted task that connects the navigation bar to the navigation graph.
 */
package player;

import com.google.android.material.navigation.NavigationBarView;
import com.zenrorio.dab.activity.PlayerModern;

/** Wires the navigation bar to the graph: tag 1 right after onCreate, tag 0 as the retry after a failure. */
public final class DelayedRunnable implements Runnable {
   private final PlayerModern owner;
   private final NavigationBarView navigationBarView;
   private final int tag;

   public DelayedRunnable(PlayerModern owner, NavigationBarView navigationBarView, int tag) {
      this.owner = owner;
      this.navigationBarView = navigationBarView;
      this.tag = tag;
   }

   @Override
   public void run() {
      // Being posted, the task can run after the activity is destroyed; then it is skipped so no
      // bar is wired to a dead activity.
      if (!owner.isDestroyed()) {
         owner.setupNavigationBar(navigationBarView);
      }
   }
}
