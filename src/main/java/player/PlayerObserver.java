/*
 * One observer class serves nine LiveData streams, and the tag routes each value to the player's
 * matching handler or view. Most handlers ignore null values. Scan and recording pass null through
 * to the player.
 */
package player;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.activity.SignalLevelImage;

import java.util.Date;

import model.PlaybackState;
import model.RecordingInfo;
import model.SignalInfo;
import scan.ScanStatus;

/**
 * The player's observers of the view model, one per tag: 0 playback state, 1 broadcast time,
 * 2 clock, 3 signal, 4 scan, 5 audio, 6 recording, 7 service following, 8 current service.
 * Two observers are equal when owner and tag are, so a new instance removes a registered one.
 */
public final class PlayerObserver implements Observer<Object> {
   private final PlayerModern owner;
   private final int tag;

   public PlayerObserver(PlayerModern owner, int tag) {
      this.owner = owner;
      this.tag = tag;
   }

   @Override
   public void onChanged(Object v) {
      // Read once per update. It can be null before the player's views exist, and then the signal
      // and audio updates are skipped.
      SignalLevelImage image = owner.signalLevelImage;
      switch (tag) {
         case 0:
            // Null is ignored, so the player keeps its last state until a real one arrives.
            if (v != null) {
               PlayerModern.onPlaybackStateChanged(owner, (PlaybackState) v);
            }
            break;
         case 1:
         case 2:
            // the clock of the navigation bar: the broadcast's time or the device's ticks
            if (v != null && owner.binding != null) {
               // If the view is missing or is not a TextView, the time is not shown.
               View clock = owner.binding.navBar.findViewById(2131362618);
               if (clock instanceof TextView) {
                  ((TextView) clock).setText(DateFormat.getTimeFormat(owner).format(new Date((Long) v)));
               }
            }
            break;
         case 3:
            if (image != null && v != null) {
               PlayerModern.updateSignalLevel(owner, image, ((SignalInfo) v).level);
            }
            break;
         case 4:
            // Null is passed on, so the player's handler must accept a missing scan status.
            PlayerModern.onScanInfoChanged(owner, (ScanStatus) v);
            break;
         case 5:
            if (image != null) {
               // Null counts as not playing.
               image.setPlaying(Boolean.TRUE.equals(v));
            }
            break;
         case 6:
            PlayerModern.onRecordingInfoChanged(owner, (RecordingInfo) v);
            break;
         // Tags 7, 8 and any other value end here, and the value itself is not used.
         default:
            PlayerModern.onServiceFollowingChanged(owner);
      }
   }

   @Override
   public boolean equals(Object o) {
      // The owner is compared by identity, so observers of two player instances never match.
      return o instanceof PlayerObserver && ((PlayerObserver) o).owner == owner && ((PlayerObserver) o).tag == tag;
   }

   @Override
   public int hashCode() {
      // Uses the owner's identity hash, matching the identity test in equals.
      return System.identityHashCode(owner) * 31 + tag;
   }
}
