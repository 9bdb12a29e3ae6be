/*
 * Runs scenario 1 off the main thread: it posts every UI action with runOnUiThread and sleeps in
 * between, reading the controller's shared tunerReady and step fields between posts.
 */
package util;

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
      try {
         // Polls at most 600 times 100 ms, about 60 s; if tunerReady never turns true, no station
         // is stepped and the app still finishes.
         for (int i = 0; i < 600 && !c.tunerReady; i++) {
            Thread.sleep(100L);
         }

         // step is left one past the last step taken, so the log prints step - 1, which is 0 when
         // the tuner never got ready.
         for (c.step = 1; c.step <= TestLoopController.STATIONS && c.tunerReady; c.step++) {
            Thread.sleep(TestLoopController.STEP_MILLIS);
            c.activity.runOnUiThread(() -> c.viewModel.startNextStation(c.activity));
         }
      } catch (InterruptedException e) {
         Logger.warn("TestLoop", "scenario 1 interrupted");
      }

      Logger.info("TestLoop", "scenario 1 done after " + (c.step - 1) + " stations, tuner ready " + c.tunerReady);
      c.activity.runOnUiThread(c.activity::finishTheApp);
   }
}
