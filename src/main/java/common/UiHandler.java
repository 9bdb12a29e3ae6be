/*
 * Handler on the given looper that passes only messages 103 and 104, code unchanged, to the
 * player's handleMediaKey and drops every other message.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrorio.dab.activity.PlayerModern;

/**
 * Messages from the view model and the service to the player: 103 next and 104 previous station
 * (as the media keys, with their debounce and overlay).
 */
public final class UiHandler extends Handler {
   private final PlayerModern owner;
   private final int tag;

   public UiHandler(PlayerModern owner, Looper looper, int tag) {
      // Messages are handled on this looper, which need not be the main one.
      super(looper);
      this.owner = owner;
      this.tag = tag;
   }

   @Override
   public void handleMessage(Message msg) {
      if (msg.what == 103 || msg.what == 104) {
         owner.handleMediaKey(msg.what);
      }
   }
}
