/*
 * Shared state of a test-loop run with no behaviour of its own; the scenario code and
 * ScenarioObserver read and write these public fields directly.
 */
package testloop;

import com.zenrorio.dab.activity.PlayerModern;

import model.ManageListsViewModel;
import scenario.ScenarioObserver;

/**
 * A test-loop run (action com.google.intent.action.TEST_LOOP, extra "scenario"): the player in
 * demo mode, driven by the scenario's runnable. The observer counts the tuner's status reports in
 * {@link #step}; scenario 1 starts the receiver, waits until it reports ready, steps through
 * {@link #STATIONS} stations and closes the player.
 */
public final class TestLoopController {
   public static final int STATIONS = 4;
   public static final long STEP_MILLIS = 1000L;
   public ScenarioObserver observer;
   /**
    * step and tunerReady are volatile so that a write from one thread is visible to readers on
    * another thread.
    */
   public volatile int step;
   public volatile boolean tunerReady;
   public PlayerModern activity;
   public ManageListsViewModel viewModel;
}
