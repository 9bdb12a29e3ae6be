/*
 * Drives the player activity through Robolectric against an ensemble file that SimulatedDabTuner
 * reads, then checks the settings cards, the theme, text-size and layout screens, and the station
 * details screen. Each test starts with openSettings, which sends a launcher intent, pumps the
 * main looper and taps the Settings tab. open then taps a card and, optionally, a preference,
 * while shown and destination report where navigation ended. pump advances virtual time in 20 ms
 * steps and builds any DabService the app asked for, because Robolectric only records service
 * starts. The @After method tears down the activity, the collected services and the static state,
 * so one test does not leak into the next.
 */
package com.zenrorio.dab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigationrail.NavigationRailView;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.pref.LayoutPreferenceOrientationFragment;
import com.zenrorio.dab.pref.LayoutPreferenceTextSizesFragment;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.SimulatedDabTuner;
import com.zenrorio.dab.ui.more.StationDetailsFragment;

import common.PrefsUtils;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import model.ManageListsViewModel;
import model.SignalInfo;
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
import org.robolectric.annotation.Config;
import player.BasePlayerActivity;
import stationlists.StationDatabase;

/** The settings screens, reached from the app's start through the Settings tab of the navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
   private DabApplication app;
   private SharedPreferences prefs;
   /**
    * Set in openSettings; after the player recreates itself, the tests expect controller.get() to
    * return the new activity, which they compare with the first one.
    */
   private ActivityController<PlayerModern> controller;
   /**
    * Every DabService that pump builds, kept so stop can destroy each one after the test.
    */
   private final ArrayList<ServiceController<DabService>> services = new ArrayList<>();

   @Before
   public void ensembles() throws Exception {
      // The ensemble file gives one ensemble on channel 11D with id 0x10C2 and label South,
      // holding Alpha (service 0xD311, signal level 5) and Bravo (0xD312, level 4).
      // SimulatedDabTuner.parse reads the ids as hexadecimal and the second service field as the
      // signal level, which must be above 0 for a scan to find the service.
      app = (DabApplication) RuntimeEnvironment.getApplication();
      File file = File.createTempFile("ensembles", ".txt");
      Files.write(file.toPath(), String.join("\n", "ensemble 11D 10C2 South", "service D311 5 Alpha",
              "service D312 4 Bravo").getBytes());
      prefs = PrefsUtils.getPreferences(app);
      // commit writes synchronously, so the key is set before the activity creates the tuner. The
      // tuner's constructor reads this key first and only falls back to the system property and
      // then the sample file when it is absent.
      prefs.edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
   }

   @After
   public void stop() {
      // controller.get() is the latest activity, which after a recreate is the new one; it is only
      // driven through pause, stop and destroy while it is still alive.
      if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
      for (ServiceController<DabService> s : services) s.destroy();
      // BasePlayerActivity.current and the StationDatabase are static, so they are cleared here or
      // the next test would see this test's player and stations.
      BasePlayerActivity.current = null;
      StationDatabase.release();
   }

   /** Runs the main looper; starts the DabService when the app asks for it, as the system would. */
   private void pump(long millis) {
      // Each 20 ms step first checks the app's started-service queue, so a DabService the activity
      // requested exists before the looper runs work that needs it. getNextStartedService removes
      // the intent it returns, so each request builds one service. pump(100) is five steps.
      for (long t = 0; t < millis; t += 20) {
         Intent started = shadowOf(app).getNextStartedService();
         if (started != null && DabService.class.getName().equals(started.getComponent().getClassName())) {
            services.add(Robolectric.buildService(DabService.class, started).create().startCommand(0, 1));
         }
         // idleFor advances the virtual clock, so main-thread posts delayed within this step run
         // now; the short real sleep after it gives the other threads time to post back before the
         // next step.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
         try {
            Thread.sleep(5); // the receiver stand-in works on its own threads
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   private void waitFor(BooleanSupplier condition) {
      // Gives up after 300 pumps of 20 ms, six seconds of virtual time, and then fails through the
      // assertion instead of hanging.
      for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) pump(20);
      assertTrue(condition.getAsBoolean());
   }

   /** Launcher start (in demo mode once the first station plays), then the Settings tab. */
   private PlayerModern openSettings(int demo) {
      // demo_mode travels as an intent extra; with 1 the method waits until the view model reports
      // Alpha, the first service of the ensemble file, as the current service.
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
              .setClassName(app, PlayerModern.class.getName()).putExtra("demo_mode", demo);
      controller = Robolectric.buildActivity(PlayerModern.class, intent).setup();
      pump(100);
      PlayerModern a = controller.get();
      if (demo == 1) waitFor(() -> a.viewModel.currentService.getValue() != null && "Alpha".equals(a.viewModel.currentService.getValue().label));
      // setSelectedItemId goes through the navigation bar's item listener, as a user tap would.
      a.binding.navBar.setSelectedItemId(R.id.settingsFragment);
      pump(100);
      return controller.get();
   }

   private Fragment shown() {
      NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
      // The host's primary navigation fragment is the destination now on screen; the casts in open
      // and in the tests rely on that.
      return host.getChildFragmentManager().getPrimaryNavigationFragment();
   }

   private int destination() {
      return Navigation.findNavController(controller.get(), R.id.nav_host_fragment).getCurrentDestination().getId();
   }

   /** Taps a card of the settings screen, then a preference of the screen it opens. */
   private Fragment open(int card, String preference) {
      ((SettingsFragment) shown()).binding.root.findViewById(card).performClick();
      // Navigation from the card must finish before shown() is asked for the preference screen it
      // opened.
      pump(100);
      if (preference != null) {
         ((PreferenceFragmentCompat) shown()).findPreference(preference).performClick();
         pump(100);
      }
      return shown();
   }

   @Test
   public void cardsOpenTheirScreensAndAThemeChangeRecreatesThePlayer() {
      PlayerModern a = openSettings(0);
      int[] cards = {R.id.radio_settings_card, R.id.backUp_tuning_upgrade_card, R.id.black_screen_card,
              R.id.other_settings_card, R.id.upgrade_card, R.id.restore_station_list_card};
      int[] screens = {R.id.radioSettingsFragment, R.id.backUpUpgradeFragment, R.id.blankSettingsFragment,
              R.id.otherSettingsFragment, R.id.upgradeFragment, R.id.restoreStationListFragment};
      NavController nav = Navigation.findNavController(a, R.id.nav_host_fragment);
      for (int i = 0; i < cards.length; i++) {
         open(cards[i], null);
         assertEquals(screens[i], destination());
         // Popping returns to the settings screen, because open casts the shown fragment to
         // SettingsFragment before tapping the next card.
         nav.popBackStack();
         pump(50);
      }
      prefs.edit().putBoolean(a.getString(R.string.must_have_always_show_predefined_stations_button), false).commit();
      // pause and resume make the settings screen read the preference again; once it is false, the
      // test expects the restore card to be gone.
      controller.pause().resume();
      assertEquals(View.GONE, ((SettingsFragment) shown()).binding.restoreStationListCard.getVisibility());

      ListPreference theme = ((PreferenceFragmentCompat) open(R.id.other_settings_card, null))
              .findPreference(a.getString(R.string.pref_key_theme));
      assertEquals("Default", theme.getSummary().toString());
      // setValue persists the value without calling the preference's change listener, so the
      // player has to react to the stored change. 200 ms later, themeId holds the dark style and
      // the activity is a new instance.
      theme.setValue("Theme.Dab.Dark");
      pump(200);
      assertEquals(R.style.Theme_Dab_Dark, (int) controller.get().viewModel.themeId.getValue());
      assertNotSame(a, controller.get());
   }

   @Test
   public void textSizeRowsShowOffsetsAndATapOpensTheRowOnHome() {
      PlayerModern a = openSettings(0);
      // Stored before the screen opens, so the subtitle row shows the offset 3 in its summary.
      prefs.edit().putInt(a.getString(R.string.pref_key_text_size_subtitle), 3).commit();
      LayoutPreferenceTextSizesFragment sizes = (LayoutPreferenceTextSizesFragment) open(R.id.other_settings_card, "link_text_sizes");
      // Six rows on the text-sizes screen; the subtitle row is found by its preference key.
      assertEquals(6, sizes.getPreferenceScreen().getPreferenceCount());
      Preference subtitle = sizes.findPreference(a.getString(R.string.pref_key_text_size_subtitle));
      assertEquals("Offset: 3", String.valueOf(subtitle.getSummary()));
      assertEquals("Subtitle size", String.valueOf(subtitle.getTitle()));
      // A tap leaves settings for the station list, whose overlay then shows the text-scale
      // controls.
      subtitle.performClick();
      pump(200);
      assertEquals(R.id.stationListFragment, destination());
      HomeFragment home = (HomeFragment) shown();
      assertEquals(View.VISIBLE, home.overlayBinding.textScaleContainer.getVisibility());
   }

   @Test
   @Config(qualifiers = "xlarge")
   public void orientationSavesAndRecreatesThePlayerWithTheRail() {
      // With the xlarge qualifier the screen counts as large, and the option for a navigation bar
      // on the left is shown.
      PlayerModern a = openSettings(0);
      LayoutPreferenceOrientationFragment layout = (LayoutPreferenceOrientationFragment) open(R.id.other_settings_card, "link_layout");
      assertEquals(View.VISIBLE, layout.binding.rbNavbarLeft.getVisibility());
      // On fresh preferences, the defaults are a bottom bar and a landscape list layout.
      assertTrue(layout.binding.rbNavbarBottom.isChecked() && layout.binding.rbListlayoutLandscape.isChecked());
      // The drawable's constant state is compared by identity to show that the two clicks swapped
      // the preview image.
      Object preview = layout.binding.layoutPreview.getDrawable().getConstantState();
      layout.binding.rbListlayoutPortrait.performClick();
      layout.binding.rbNavbarLeft.performClick();
      assertTrue(preview != layout.binding.layoutPreview.getDrawable().getConstantState());
      // The stored values and the recreate appear only after the looper runs. The new activity
      // carries a NavigationRailView for the left position and keeps the same view model, because
      // only one recreate happened.
      pump(200);
      assertEquals(a.getString(R.string.pref_value_navbar_left), prefs.getString(a.getString(R.string.pref_key_navbar_position), ""));
      assertEquals(a.getString(R.string.pref_value_list_vertical), prefs.getString(a.getString(R.string.pref_key_list_orientation), ""));
      assertNotSame(a, controller.get());
      assertTrue(controller.get().binding.navBar instanceof NavigationRailView);
      // one recreate for the setting changes: the shared view model goes on
      assertSame(a.viewModel, controller.get().viewModel);
   }

   @Test
   public void stationDetailsFollowTheViewModel() {
      SubChannelInfo alpha = new SubChannelInfo();
      // Same channel, ensemble id and service id as Alpha in the ensemble file, so the stored
      // station matches the one the tuner plays.
      alpha.frequency = SimulatedDabTuner.frequencyOf("11D");
      alpha.ensembleId = 0x10C2;
      alpha.serviceId = 0xD311;
      alpha.label = "Alpha";
      StationDatabase.get(app).addStations(Collections.singletonList(alpha));
      // 4290 and 54033 are 0x10C2 and 0xD311 in decimal, which are alpha's ensemble and service
      // ids, so the last-service entry names Alpha and demo mode starts with it.
      prefs.edit().putString(ManageListsViewModel.PREF_LAST_SERVICE, alpha.frequency + ":4290:54033:0").commit();
      PlayerModern a = openSettings(1);
      StationDetailsFragment details = (StationDetailsFragment) open(R.id.radio_settings_card, "link_station_details");
      // South comes from the ensemble line of the file and not from alpha, which sets no ensemble
      // label.
      assertEquals("Alpha", details.binding.valueText1.getText().toString());
      assertEquals("South", details.binding.valueText4.getText().toString());
      assertEquals("11D", details.binding.valueText6.getText().toString());
      // Signal level 2 shows as 2/5 and a ratio of 7 as 7 dB. A ratio of -1, which
      // SimulatedDabTuner.Programme uses when the file gives none, blanks the field.
      a.viewModel.signalInfo.setValue(new SignalInfo(2, 7));
      assertEquals("2/5", details.binding.valueText9.getText().toString());
      assertEquals("7 dB", details.binding.valueText10.getText().toString());
      a.viewModel.signalInfo.setValue(new SignalInfo(2, -1));
      assertEquals("", details.binding.valueText10.getText().toString());
      // Tuner status 4 selects both the matching status string and the matching colour.
      a.viewModel.tunerStatus.setValue(4);
      TextView status = details.binding.statusText;
      assertEquals(a.getString(R.string.verification_status_4), status.getText().toString());
      assertEquals(a.getColor(R.color.signal_level_4), status.getCurrentTextColor());
   }
}
