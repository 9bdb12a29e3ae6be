/*
 * Builds the launcher intent from JVM system properties and sets up PlayerModern under
 * Robolectric. It then pumps the main looper in 50 ms steps, creating each DabService the app
 * requests. Finally it prints the activity state, the view model's demo flag and current service,
 * and an indented dump of the window's visible view tree.
 */
package com.zenrorio.dab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.service.DabService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README "Run"), not a test: Robolectric hosts the app. Launches PlayerModern
 * from the launcher intent with the extras demo_mode (-Ddemo_mode=1) and scenario
 * (-Dscenario=N, with the test-loop action), starts the services the app starts as the system
 * would, runs the main looper for -Dseconds (default 5) and prints the visible screen's view tree.
 * The ensemble file of the simulated receiver comes from -Ddab.ensemble.file (stubs/README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
   @Test
   public void run() throws Exception {
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
              .setClassName("com.zenrorio.dab", PlayerModern.class.getName())
              .putExtra("demo_mode", Integer.getInteger("demo_mode", 0));
      // Only a positive scenario replaces ACTION_MAIN with the test-loop action; demo_mode is sent
      // even when it is 0.
      if (Integer.getInteger("scenario", 0) > 0) {
         intent.setAction("com.google.intent.action.TEST_LOOP").putExtra("scenario", Integer.getInteger("scenario"));
      }
      PlayerModern activity = Robolectric.buildActivity(PlayerModern.class, intent).setup().get();
      DabApplication app = DabApplication.getInstance();
      for (long t = 0; t < Integer.getInteger("seconds", 5) * 1000L; t += 50) {
         // Robolectric runs no started service by itself. Each pass takes one queued start and, if
         // it names DabService, creates the service and delivers a start with id 1; starts of
         // other services are dropped.
         Intent started = shadowOf(app).getNextStartedService();
         if (started != null && DabService.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildService(DabService.class, started).create().startCommand(0, 1);
         }
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
         // Each pass is 50 ms of looper time plus 20 ms of real sleep for threads outside the
         // looper; the default 5 s gives 100 passes, about 2 s of wall time.
         Thread.sleep(20);
      }
      model.ManageListsViewModel vm = app.getViewModel();
      System.out.println("PlayerModern " + (activity.isFinishing() ? "finished" : "running") + ", demo mode " + vm.demoMode
              + ", playing " + vm.currentService.getValue() + ", view tree:");
      print(activity.getWindow().getDecorView(), "");
   }

   private static void print(View v, String indent) {
      String id = "";
      if (v.getId() != View.NO_ID) {
         try {
            // getResourceEntryName throws Resources.NotFoundException for ids not defined in
            // resources, so those ids print as hex.
            id = " #" + v.getResources().getResourceEntryName(v.getId());
         } catch (RuntimeException e) {
            id = " #0x" + Integer.toHexString(v.getId());
         }
      }
      String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
      String visibility = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
      System.out.println(indent + v.getClass().getSimpleName() + id + text + visibility);
      // Children of hidden groups are skipped; the group itself still prints with its GONE or
      // INVISIBLE mark.
      if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), indent + "  ");
         }
      }
   }
}
