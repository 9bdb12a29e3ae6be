/*
 * Starts PlayerModern from any broadcast it receives, handing on a copy of that broadcast marked
 * as a boot start in "StartedByIntent".
 */
package com.zenrorio.dab.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrorio.dab.activity.PlayerModern;

/** Starts the player after the device has booted, marked as a boot start for its start handling. */
public class BootReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      Intent bootStart = new Intent(intent);
      bootStart.putExtra("started_by_boot_complete", true);
      Intent start = new Intent(context, PlayerModern.class);
      // A receiver has no activity task of its own, so the start needs NEW_TASK.
      start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      start.putExtra("StartedByIntent", bootStart);
      context.startActivity(start);
   }
}
