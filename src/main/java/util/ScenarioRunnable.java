package util;

import android.os.SystemClock;

import logging.Logger;
import testloop.TestLoopController;

/** Test-loop scenario 1: start the receiver in demo mode, wait until it plays, step through the stations, close the player. */
public final class ScenarioRunnable implements Runnable {
   private final TestLoopController controller;
   private final int tag;

   public ScenarioRunnable(TestLoopController controller, int tag) {
      this.controller = controller;
      this.tag = tag;
   }

   @Override
   public void run() {
      TestLoopController c = controller;
      c.activity.runOnUiThread(() -> c.viewModel.initTuner(c.activity.getApplicationContext(), true));
      long deadline = SystemClock.uptimeMillis() + 60000L;
      while (!c.tunerReady && SystemClock.uptimeMillis() < deadline) {
         SystemClock.sleep(100L);
      }

      for (c.step = 1; c.step <= TestLoopController.STATIONS && c.tunerReady; c.step++) {
         SystemClock.sleep(TestLoopController.STEP_MILLIS);
         c.activity.runOnUiThread(() -> c.viewModel.startNextStation(c.activity));
      }

      Logger.info("TestLoop", "scenario 1 done after " + (c.step - 1) + " stations, tuner ready " + c.tunerReady);
      c.activity.runOnUiThread(c.activity::finishTheApp);
   }
}
