/*
 * Observes tuner status values during a test-loop run. Every value is logged with the controller's
 * current step, and an OK status sets the controller's tunerReady flag, which this class never
 * clears.
 */
package scenario;

import androidx.lifecycle.Observer;

import logging.Logger;
import status.StatusCodes;
import testloop.TestLoopController;

/** Tells the test loop when the tuner reports that it plays (status ok). */
public final class ScenarioObserver implements Observer<Integer> {
   private final int tag;
   private final TestLoopController controller;

   public ScenarioObserver(int tag, TestLoopController controller) {
      this.tag = tag;
      this.controller = controller;
   }

   @Override
   public void onChanged(Integer status) {
      Logger.info("TestLoop", "tuner status " + status + " at step " + controller.step);
      // A null status is only logged; the null check must come first because comparing with the
      // int constant unboxes the Integer.
      if (status != null && status == StatusCodes.OK) {
         controller.tunerReady = true;
      }
   }
}
