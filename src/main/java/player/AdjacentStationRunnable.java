/*
 * Posted task that shows the station neighbours through the player's helper.
 */
package player;

import com.zenrorio.dab.activity.PlayerModern;

import model.SubChannelInfo;

/** Shows the previous, current and next station through the player's ShowStationHelper (made on first use). */
public final class AdjacentStationRunnable implements Runnable {
   private final PlayerModern owner;
   private final SubChannelInfo previous;
   private final SubChannelInfo current;
   private final SubChannelInfo next;
   private final int tag;

   public AdjacentStationRunnable(PlayerModern owner, SubChannelInfo previous, SubChannelInfo current, SubChannelInfo next, int tag) {
      this.owner = owner;
      this.previous = previous;
      this.current = current;
      this.next = next;
      this.tag = tag;
   }

   @Override
   public void run() {
      // The helper is made once and kept on the player, so later runs reuse it and can cancel its
      // previous toast.
      if (owner.playerController == null) {
         owner.playerController = new ShowStationHelper(owner);
      }
      // All three stations must be non-null, because show reads each label.
      owner.playerController.show(previous, current, next);
   }
}
