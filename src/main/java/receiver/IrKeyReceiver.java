/*
 * Broadcast receiver that turns the head unit's key broadcasts into player media keys.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenrorio.dab.activity.PlayerModern;

/**
 * The head unit's steering-wheel and IR keys, broadcast as "com.microntek.irkeyDown" with the key
 * code in the int extra "keyCode". Next and previous (the media key codes 87 and 88) go to the
 * player as next (103) and previous (104); other keys are left to the head unit.
 */
public final class IrKeyReceiver extends BroadcastReceiver {
   public static final String EXTRA_KEY_CODE = "keyCode";
   private final int tag;
   private final PlayerModern owner;

   public IrKeyReceiver(int tag, PlayerModern owner) {
      this.tag = tag;
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A missing extra gives -1, which matches neither key, so the broadcast is ignored.
      int keyCode = intent.getIntExtra(EXTRA_KEY_CODE, -1);
      if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
         // The player receives its own codes, not the media key codes from the broadcast.
         owner.handleMediaKey(103);
      } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
         owner.handleMediaKey(104);
      }
   }
}
