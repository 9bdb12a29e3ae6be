/*
 * Drives PlayerModern under Robolectric from launcher-style intents, on a temporary ensemble file
 * with one ensemble of three stations. Three helpers work together. launch builds and sets up an
 * activity and keeps the first controller for teardown. pump advances the main looper in 20 ms
 * slices and creates each DabService the app asks for. waitFor repeats pump until a condition
 * holds. The static BasePlayerActivity.current and the station store are reset around every test,
 * so no player or stored state leaks from one test into the next.
 */
package com.zenrorio.dab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailView;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.service.DabMediaButtonReceiver;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.SimulatedDabTuner;

import common.PrefsUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import layout.LandscapeBinding;
import layout.PortraitBinding;
import model.FollowingState;
import model.RecordingInfo;
import model.SubChannelInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import player.BasePlayerActivity;
import scan.ScanStatus;
import stationlists.StationDatabase;

/** PlayerModern from the launcher intent, on an ensemble file of three stations (Alpha 5, Bravo 4, Charlie 3). */
@RunWith(RobolectricTestRunner.class)
public class PlayerModernTest {
   private DabApplication app;
   private SharedPreferences prefs;
   private ActivityController<PlayerModern> controller;
   /**
    * Every DabService that pump creates, kept for teardown; the reopen test also takes the first
    * one to receive the new activity's starts.
    */
   private final ArrayList<ServiceController<DabService>> services = new ArrayList<>();

   @Before
   public void ensembles() throws Exception {
      // current is static and outlives a test; a leftover player would make the first launch
      // behave as the second launch does in the first test and finish.
      BasePlayerActivity.current = null;
      app = (DabApplication) RuntimeEnvironment.getApplication();
      File file = File.createTempFile("ensembles", ".txt");
      // launchPlaying waits for Alpha at signal level 5, and the key test waits for level 3 on
      // Charlie.
      Files.write(file.toPath(), String.join("\n", "ensemble 11D 10C2 South", "service D311 5 Alpha",
              "service D312 4 Bravo", "service D313 3 Charlie").getBytes());
      prefs = PrefsUtils.getPreferences(app);
      // commit() writes synchronously, so the file path is stored before any launch reads it.
      prefs.edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
   }

   @After
   public void stop() {
      // Only the first activity of a test is torn down here; it is skipped when a test already
      // destroyed it.
      if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
      for (ServiceController<DabService> s : services) s.destroy();
      BasePlayerActivity.current = null;
      StationDatabase.release();
   }

   private String key(int id) {
      return app.getString(id);
   }

   private ActivityController<PlayerModern> launch(Intent extras) {
      // Copies the given intent and keeps its action if it has one (the test-loop action, or the
      // action of an activity the app started); otherwise it uses ACTION_MAIN. It then adds the
      // launcher category and targets PlayerModern.
      Intent intent = new Intent(extras).setAction(extras.getAction() == null ? Intent.ACTION_MAIN : extras.getAction())
              .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, PlayerModern.class.getName());
      ActivityController<PlayerModern> c = Robolectric.buildActivity(PlayerModern.class, intent).setup();
      // Only the first launch becomes controller, so a second launch does not replace the activity
      // that teardown and newIntent act on.
      if (controller == null) controller = c;
      // 100 ms of looper time lets the app run its start work and request DabService before the
      // test looks.
      pump(100);
      return c;
   }

   /** Runs the main looper; starts the DabService when the app asks for it, as the system would. */
   private void pump(long millis) {
      // millis is rounded up to 20 ms slices: pump(100) makes 5 passes and pump(30) makes 2.
      for (long t = 0; t < millis; t += 20) {
         // At most one queued start is handled per pass; further requests wait for the next pass.
         Intent started = shadowOf(app).getNextStartedService();
         if (started != null && DabService.class.getName().equals(started.getComponent().getClassName())) {
            services.add(Robolectric.buildService(DabService.class, started).create().startCommand(0, 1));
         }
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
         try {
            // idleFor only moves the main looper's clock; the real 5 ms sleep gives threads
            // outside it time to run.
            Thread.sleep(5);
         } catch (InterruptedException e) {
            // Turns the interrupt into a test failure, so pump needs no throws clause.
            throw new AssertionError(e);
         }
      }
   }

   private void waitFor(BooleanSupplier condition) {
      // Up to 1500 pumps of 20 ms, 30 s of looper time, before the assert fails with the condition
      // still false.
      for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) pump(20);
      assertTrue(condition.getAsBoolean());
   }

   private String playing(PlayerModern a) {
      SubChannelInfo s = a.viewModel.currentService.getValue();
      // Returns null while no station is current, so callers compare with the literal first.
      return s == null ? null : s.label;
   }

   /** Launched in demo mode, the player scans the empty store and plays the first station. */
   private PlayerModern launchPlaying() {
      PlayerModern a = launch(new Intent().putExtra("demo_mode", 1)).get();
      // The null check keeps the level read from throwing while the signal image is not there yet.
      waitFor(() -> "Alpha".equals(playing(a)) && a.signalLevelImage != null && a.signalLevelImage.level == 5);
      return a;
   }

   @Test
   public void startsWithThemeLayoutBarAndReceiverAndFinishesASecondLaunch() {
      // Stored before launch, so the first create already uses this theme.
      prefs.edit().putString(key(R.string.pref_key_theme), "Theme.MaterialComponents.Light.NoActionBar").commit();
      PlayerModern a = launchPlaying();
      assertEquals(R.style.Theme_MaterialComponents_Light_NoActionBar, (int) a.viewModel.themeId.getValue());
      // With the default qualifiers and preferences, the player uses the portrait layout with a
      // bottom navigation bar.
      assertTrue(a.binding.layoutBinding instanceof PortraitBinding && a.binding.navBar instanceof BottomNavigationView);
      NavController nav = Navigation.findNavController(a, R.id.nav_host_fragment);
      assertEquals(R.id.stationListFragment, nav.getCurrentDestination().getId());
      assertEquals(R.id.stationListFragment, a.binding.navBar.getSelectedItemId());
      assertTrue(a.viewModel.demoMode && a.viewModel.tuner != null);

      // A second launch while the first player is current finishes itself, and current keeps
      // pointing at the first player.
      PlayerModern second = launch(new Intent()).get();
      assertTrue(second.isFinishing());
      assertSame(a, BasePlayerActivity.current);
   }

   @Test
   public void barShowsScreensIgnoresReselectionAndPopsBack() {
      PlayerModern a = launch(new Intent()).get();
      NavigationBarView bar = a.binding.navBar;
      NavController nav = Navigation.findNavController(a, R.id.nav_host_fragment);
      bar.setSelectedItemId(R.id.manageListsFragment);
      pump(100);
      assertEquals(R.id.manageListsFragment, nav.getCurrentDestination().getId());
      Object entry = nav.getCurrentBackStackEntry();
      // Reselecting the shown item must not push a new entry: the back stack entry object stays
      // the same.
      bar.setSelectedItemId(R.id.manageListsFragment);
      pump(100);
      assertSame(entry, nav.getCurrentBackStackEntry());
      bar.setSelectedItemId(R.id.moreFragment);
      pump(100);
      // Selecting Home returns to the start destination with nothing behind it.
      bar.setSelectedItemId(R.id.stationListFragment);
      pump(100);
      assertEquals(R.id.stationListFragment, nav.getCurrentDestination().getId());
      assertEquals(null, nav.getPreviousBackStackEntry());
   }

   @Test
   public void mediaAndIrKeysStepStationsWithSwapAndDebounce() {
      PlayerModern a = launchPlaying();
      KeyEvent next = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
      // Two NEXT presses in a row step only once, from Alpha to Bravo: the second press falls
      // inside the debounce window.
      assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, next));
      assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, next));
      pump(20);
      assertEquals("Bravo", playing(a));
      // 250 ms of looper time clears the debounce window before the next key.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      // The irkeyDown broadcast carrying KEYCODE_MEDIA_PREVIOUS steps back to Alpha.
      a.sendBroadcast(new Intent("com.microntek.irkeyDown").putExtra("keyCode", KeyEvent.KEYCODE_MEDIA_PREVIOUS));
      pump(20);
      assertEquals("Alpha", playing(a));
      // With swap on, NEXT steps backwards: from Alpha it wraps to Charlie, the last station.
      prefs.edit().putBoolean(key(R.string.pref_key_swap_next_prev), true).commit();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, next);
      pump(20);
      assertEquals("Charlie", playing(a));
      // Charlie's level 3 colours the signal image with signal_level_3.
      waitFor(() -> a.signalLevelImage.level == 3);
      assertEquals(app.getColor(R.color.signal_level_3), a.signalLevelImage.color);
      // In the background a station change shows the previous, new and next station.
      controller.pause();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      // Swap is still on, so NEXT goes from Charlie back to Bravo.
      a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, next);
      pump(20);
      assertEquals("Bravo", playing(a));
      // Previous, current and next are joined by « and » with two spaces on each side; around
      // Bravo they are Alpha and Charlie.
      assertEquals("Alpha  \u00ab  Bravo  \u00bb  Charlie", a.playerController.text);
   }

   @Test
   public void barIconsShowScanRecordingAndServiceFollowing() {
      PlayerModern a = launchPlaying();
      View bar = a.binding.navBar;
      ImageView rec = bar.findViewById(R.id.recording_icon);
      ImageView sf = bar.findViewById(R.id.service_following_icon);
      // setValue on the main thread notifies active observers at once, so these checks need no
      // pump.
      a.viewModel.stationScanStatus.setValue(new ScanStatus(true, 10, 178352, 0));
      assertTrue(a.signalLevelImage.scanning);
      a.viewModel.stationScanStatus.setValue(new ScanStatus(false, 100, -1, 3));
      assertFalse(a.signalLevelImage.scanning);

      // The recording icon follows the first argument of RecordingInfo: visible for true, gone for
      // false.
      a.viewModel.recordingInfo.setValue(new RecordingInfo(true, null, 0, 0));
      assertEquals(View.VISIBLE, rec.getVisibility());
      a.viewModel.recordingInfo.setValue(new RecordingInfo(false, null, 0, 0));
      assertEquals(View.GONE, rec.getVisibility());

      assertEquals(View.GONE, sf.getVisibility());
      // Giving the current service a followingId and then setting FollowingState(true) shows the
      // icon with its animation running.
      SubChannelInfo following = new SubChannelInfo(a.viewModel.currentService.getValue());
      following.followingId = "D311";
      a.viewModel.currentService.setValue(following);
      a.viewModel.serviceFollowing.setValue(new FollowingState(true));
      assertEquals(View.VISIBLE, sf.getVisibility());
      assertTrue(((Animatable) sf.getDrawable()).isRunning());
      // With the service-following preference off, FollowingState(false) hides the icon.
      prefs.edit().putBoolean(key(R.string.pref_key_service_following), false).commit();
      a.viewModel.serviceFollowing.setValue(new FollowingState(false));
      assertEquals(View.GONE, sf.getVisibility());
   }

   @Test
   public void settingsSwitchMediaControlsImmersiveModeThemeAndLayout() {
      // The large size qualifier is set before launch, so this activity's screenLayout reports a
      // large screen.
      RuntimeEnvironment.setQualifiers("+large");
      PlayerModern a = launch(new Intent()).get();
      ComponentName receiver = new ComponentName(app, DabMediaButtonReceiver.class);
      prefs.edit().putBoolean(key(R.string.pref_key_media_controls), false).commit();
      // The enabled-state values are the PackageManager constants: 2 is
      // COMPONENT_ENABLED_STATE_DISABLED and 1 is COMPONENT_ENABLED_STATE_ENABLED. With media
      // controls off, the media button receiver is disabled and onKeyDown declines media keys.
      assertEquals(2, app.getPackageManager().getComponentEnabledSetting(receiver));
      assertFalse(a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
      prefs.edit().putBoolean(key(R.string.pref_key_media_controls), true).commit();
      assertEquals(1, app.getPackageManager().getComponentEnabledSetting(receiver));

      // The hide-system-UI preference reaches the running window as soon as it is committed; no
      // pump is needed between commit and check.
      prefs.edit().putBoolean(key(R.string.pref_key_hide_system_ui), true).commit();
      assertFalse(a.getWindow().decorFitsSystemWindows());
      prefs.edit().putBoolean(key(R.string.pref_key_hide_system_ui), false).commit();
      assertTrue(a.getWindow().decorFitsSystemWindows());
      prefs.edit().putString(key(R.string.pref_key_theme), "Theme.MaterialComponents.NoActionBar").commit();
      assertEquals(R.style.Theme_MaterialComponents_NoActionBar, (int) a.viewModel.themeId.getValue());
      // Moving the bar to the left recreates the activity; after the pump, controller.get()
      // returns a new instance with the landscape binding and a navigation rail.
      prefs.edit().putString(key(R.string.pref_key_navbar_position), key(R.string.pref_value_navbar_left)).commit();
      pump(200);
      PlayerModern recreated = controller.get();
      assertTrue(recreated != a && recreated.binding.layoutBinding instanceof LandscapeBinding);
      assertTrue(recreated.binding.navBar instanceof NavigationRailView);
   }

   @Test
   public void twoStationChangesLeaveOneHomeAndBackLeavesTheApp() throws Exception {
      PlayerModern a = launchPlaying();
      // Reads LiveData's private observer map by reflection, to compare the number of stationList
      // observers before and after the station changes.
      Field observers = LiveData.class.getDeclaredField("mObservers");
      observers.setAccessible(true);
      int listObservers = ((SafeIterableMap<?, ?>) observers.get(a.viewModel.stationList)).size();
      KeyEvent next = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
      for (String station : new String[] {"Bravo", "Charlie"}) {
         // Each change waits 250 ms first so debounce does not swallow the key, then waits until
         // the new station plays with playbackState code 2.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
         a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, next);
         waitFor(() -> station.equals(playing(a)) && a.viewModel.playbackState.getValue().code == 2);
      }
      NavController nav = Navigation.findNavController(a, R.id.nav_host_fragment);
      // After two changes, the station list is still the only destination on the back stack.
      assertEquals(R.id.stationListFragment, nav.getCurrentDestination().getId());
      assertEquals(null, nav.getPreviousBackStackEntry());
      TextView info = a.findViewById(R.id.info_text);
      assertEquals("Charlie", info.getText().toString());
      // each new Home's station list takes the place of the old one's observers
      assertEquals(listObservers, ((SafeIterableMap<?, ?>) observers.get(a.viewModel.stationList)).size());
      // With nothing to pop, back finishes the activity.
      a.getOnBackPressedDispatcher().onBackPressed();
      assertTrue(a.isFinishing());
   }

   @Test
   public void hidingTheSystemBarsLetsTheLooperIdle() {
      PlayerModern a = launch(new Intent()).get();
      prefs.edit().putBoolean(key(R.string.pref_key_hide_system_ui), true).commit();
      ShadowLooper looper = shadowOf(Looper.getMainLooper());
      // Runs the looper one task at a time, at most 400 tasks, so a task that keeps posting new
      // work after the bars are hidden leaves it busy and fails the assert.
      for (int i = 0; i < 400 && !looper.isIdle(); i++) looper.runOneTask();
      assertTrue(looper.isIdle());
      assertFalse(a.getWindow().decorFitsSystemWindows());
   }

   @Test
   public void usbAttachAndBootStartsStayInTheBackgroundOnlyWhenSet() {
      // After BOOT_COMPLETED, the activity start the app queues is taken as the launch intent,
      // with its action kept.
      app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
      pump(20);
      // With start-in-background off, a boot start leaves the task in front.
      PlayerModern a = launch(shadowOf(app).getNextStartedActivity()).get();
      assertFalse(shadowOf(a).isTaskMovedToBack());
      // build() takes a reader that serves the serial on request; this one always returns "1".
      UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x16c0, 0x05dc, 0, 0, 0, null, null, "1.0",
              new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                 @Override
                 public String getSerial(String packageName) {
                    return "1";
                 }
              });
      Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device);
      // The attach activity starts the player; the test delivers that queued intent to the running
      // player through newIntent.
      Robolectric.buildActivity(UsbAttachActivity.class, attach).setup();
      controller.newIntent(shadowOf(app).getNextStartedActivity());
      assertFalse(shadowOf(a).isTaskMovedToBack());
      // The running player takes the device from the forwarded attach intent.
      assertEquals(device.getDeviceName(), a.usbDevice.getDeviceName());
      // Once start-in-background is on, the same attach moves the player's task to the back.
      prefs.edit().putBoolean(key(R.string.pref_key_start_in_background), true).commit();
      Robolectric.buildActivity(UsbAttachActivity.class, attach).setup();
      controller.newIntent(shadowOf(app).getNextStartedActivity());
      assertTrue(shadowOf(a).isTaskMovedToBack());
   }

   @Test
   public void aReopenedPlayerShowsAndStepsTheStationOfTheServiceThatStayed() {
      PlayerModern a = launchPlaying();
      ServiceController<DabService> live = services.get(0);
      // The first DabService stays alive after the activity is destroyed.
      controller.pause().stop().destroy();
      controller = Robolectric.buildActivity(PlayerModern.class, a.getIntent()).setup();
      PlayerModern b = controller.get();
      // The reopened player's start requests go to that same service, with start id 2, instead of
      // creating a second one.
      for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
         live.withIntent(i).startCommand(0, 2);
      }
      TextView info = b.findViewById(R.id.info_text);
      // The reopened player must show the station of the service that kept playing, and its next
      // button must step from there.
      waitFor(() -> "Alpha".equals(info.getText().toString()));
      b.findViewById(R.id.next_button).performClick();
      waitFor(() -> "Bravo".equals(info.getText().toString()));
   }

   @Test
   public void whatsNewOncePerUpgrade() {
      // An older stored last-run version makes the first launch show one what's-new dialog and
      // store the current version, 2.0.239.
      prefs.edit().putString(key(R.string.pref_key_last_run_version), "2.0.100").commit();
      launch(new Intent());
      assertEquals(1, ShadowDialog.getShownDialogs().size());
      assertEquals("2.0.239", prefs.getString(key(R.string.pref_key_last_run_version), ""));
      // Pause and resume must not show the dialog again: the count of shown dialogs stays at 1.
      controller.pause().resume();
      pump(100);
      assertEquals(1, ShadowDialog.getShownDialogs().size());
   }

   @Test
   public void testLoopScenarioPlaysStationsInDemoModeAndFinishes() {
      // With the test-loop action and scenario 1, the player turns on demo mode, steps stations by
      // itself and finishes; the run ends with Bravo playing.
      PlayerModern a = launch(new Intent("com.google.intent.action.TEST_LOOP").putExtra("scenario", 1)).get();
      waitFor(a::isFinishing);
      assertTrue(a.viewModel.demoMode);
      assertEquals("Bravo", playing(a));
   }
}
