/*
 * A relay activity that shows nothing: it starts PlayerModern with the attach data and finishes at
 * once.
 */
package com.zenrorio.dab.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

/**
 * Takes the system's USB_DEVICE_ATTACHED start and hands it on to the player with the extras its
 * start handling reads: the device as "UsbDevice", the system's intent as "StartedByIntent".
 */
public class UsbAttachActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent attached = this.getIntent();
      Intent start = new Intent(this, PlayerModern.class);
      // Without a device in the attach intent, the UsbDevice extra is null.
      start.putExtra("UsbDevice", (UsbDevice) attached.getParcelableExtra(UsbManager.EXTRA_DEVICE));
      start.putExtra("StartedByIntent", attached);
      this.startActivity(start);
      this.finish();
   }
}
