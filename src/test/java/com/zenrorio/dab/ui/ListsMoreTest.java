/*
 * Covers the scan-and-lists tab and the More tab of PlayerModern under Robolectric, with
 * DabService driven by a simulated tuner. start writes an empty logo file and an ensemble file in
 * which Bravo (D301) is broadcast in both ensembles and names that logo. It then marks external
 * storage as mounted, launches the activity and builds DabService from each start request the
 * launch queued. open switches tabs through the navigation bar and stores the tab's view in root,
 * which view, text and click then search, and click also fails the test on a disabled view. idle
 * and waitFor advance the main looper in small steps.
 */
package com.zenrorio.dab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.SimulatedDabTuner;

import common.PrefsUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import model.ManageListsViewModel;
import model.SubChannelInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import stationlists.StationDatabase;
import util.LogoFiles;

/** The scan and lists screen and the More screen, as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class ListsMoreTest {
    private DabApplication app;
    private ManageListsViewModel vm;
    private ServiceController<DabService> service;
    private ActivityController<PlayerModern> activity;
    private View root;

    @Before
    public void start() throws Exception {
        app = DabApplication.getInstance();
        // An empty file that the ensemble file names as Bravo's logo; the logo scan later counts
        // it as one broadcast logo.
        File logo = File.createTempFile("logo", ".png");
        File file = File.createTempFile("ensembles", ".txt");
        // Bravo appears once in each ensemble, so a scan finds four stations: Bravo twice, Delta
        // and Alpha.
        Files.write(file.toPath(), String.join("\n",
                "ensemble 5C 10C1 North", "service D301 5 Bravo", "logo " + logo.getPath(), "service D302 4 Delta",
                "ensemble 11D 10C2 South", "service D301 2 Bravo", "service D311 3 Alpha").getBytes());
        PrefsUtils.getPreferences(app).edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(PlayerModern.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, PlayerModern.class.getName())).setup();
        vm = app.getViewModel();
        // Drains every start request queued during launch; each one for DabService builds and
        // starts the service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (DabService.class.getName().equals(i.getComponent().getClassName()))
                service = Robolectric.buildService(DabService.class, i).create().startCommand(0, 1);
        // Gives the startup work one second of looper time to settle.
        idle(1000);
    }

    @After
    public void stop() throws Exception {
        // FileProvider keeps the roots it read (this test's temporary folders) in a static cache
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        activity.pause().stop().destroy();
        service.destroy();
        StationDatabase.release();
    }

    /** Opens a tab through the navigation bar. */
    private Fragment open(int tab) {
        ((NavigationBarView) activity.get().findViewById(R.id.nav_bar)).setSelectedItemId(tab);
        // 50 ms of looper time lets the navigation finish before the shown fragment is read.
        idle(50);
        Fragment f = host().getChildFragmentManager().getPrimaryNavigationFragment();
        // Later lookups search this view until open runs again or root is reassigned.
        root = f.requireView();
        return f;
    }

    private NavHostFragment host() {
        // Returns the first NavHostFragment among the activity's fragments, or null when there is
        // none.
        for (Fragment f : activity.get().getSupportFragmentManager().getFragments())
            if (f instanceof NavHostFragment) return (NavHostFragment) f;
        return null;
    }

    private static void idle(long ms) {
        // Advances the looper in 10 ms steps, so idle(50) is five steps; the 2 ms real sleeps give
        // other threads time, and an interrupt only cuts one sleep short.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(2); } catch (InterruptedException ignored) { }
        }
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds of idle(20), about 8 s of looper time, before the final assert fails
        // the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) idle(20);
        assertTrue(condition.getAsBoolean());
    }

    private <T extends View> T view(int id) { return root.findViewById(id); }

    private String text(int id) { return ((TextView) view(id)).getText().toString(); }

    private void click(int id) {
        // performClick runs the listener even on a disabled view, so this enabled check is what
        // shows the button could really be tapped.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
    }

    private void scan() {
        // Runs a full scan and waits until it has stopped at 100% progress, so the station list is
        // filled.
        vm.scanClient.sendCommandWithArgs("startStationScan", 3, 0, 0);
        waitFor(() -> !vm.stationScanStatus.getValue().running && vm.stationScanStatus.getValue().progress == 100);
    }

    private void play(String label) {
        // Starts every station with that label in list order; for Bravo, which is listed twice,
        // startStation therefore runs twice.
        for (SubChannelInfo s : vm.stationList.getValue()) if (s.label.equals(label)) vm.startStation(app, s);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> vm.playbackState.getValue().code == 2);
    }

    @Test
    public void stationScanWithTheChosenOptionShowsProgressStopsAndCounts() {
        // A station added before the scan: it gives the count of 1, and the count of 4 after a
        // Delete all scan shows it was removed.
        SubChannelInfo old = new SubChannelInfo();
        old.label = "Gone";
        StationDatabase.get(app).addStations(java.util.Collections.singletonList(old));
        open(R.id.manageListsFragment);
        assertEquals("1 stations", text(R.id.stationCountText));
        click(R.id.stationScanSettingsButton);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Add new only is the option checked at first.
        assertTrue(popup.getMenu().findItem(R.id.menuAddNewOnly).isChecked());
        // Delete all is chosen through the popup's own listener, and the status line then names
        // the chosen option.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menuDeleteAll));
        assertTrue(text(R.id.stationScanStatusText).endsWith("Station scan: Delete all"));

        StringBuilder seen = new StringBuilder();
        // Records the status text and progress value shown at each status update, one line per
        // update.
        vm.stationScanStatus.observeForever(v -> seen.append(text(R.id.stationScanStatusText)).append('|')
                .append(((CircularProgressIndicator) view(R.id.stationScanProgress)).getProgress()).append('\n'));
        click(R.id.stationScanStartButton);
        // Waits until the 13F channel has been reported and the scan has ended; the 12C line and
        // its progress are checked along the way.
        waitFor(() -> seen.indexOf("13F") > 0 && !vm.stationScanStatus.getValue().running);
        assertTrue(seen.toString().contains("12C \u2022 227,360 kHz|82"));
        waitFor(() -> vm.playbackState.getValue().code == 2); // the player plays the first station found

        // Reopening the tab reads the new station count and the time of the last scan.
        open(R.id.manageListsFragment);
        assertEquals("4 stations", text(R.id.stationCountText));
        assertTrue(text(R.id.stationScanStatusText).startsWith("Last scan: "));
        // Cleared so that the stopped scan can be checked on its own.
        seen.setLength(0);
        click(R.id.stationScanStartButton);
        assertEquals(View.VISIBLE, view(R.id.stationScanStopButton).getVisibility());
        click(R.id.stationScanStopButton);
        assertEquals(View.VISIBLE, view(R.id.stationScanStartButton).getVisibility());
        assertEquals(View.GONE, view(R.id.stationScanStopButton).getVisibility());
        // After a second of looper time 13F has still not been reported, so the stop ended the
        // scan before its end.
        idle(1000);
        assertEquals(-1, seen.indexOf("13F"));
    }

    @Test
    public void logoScanNeedsTheNetworkAndCountsBroadcastAndOwnLogos() throws Exception {
        scan();
        // A one-byte file named after Alpha's service id in the user logo folder counts as one own
        // logo.
        Files.write(new File(LogoFiles.userDirectory(app), "d311.png").toPath(), new byte[]{1});
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, the logo scan button is disabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(R.id.manageListsFragment);
        assertFalse(view(R.id.logoScanStartButton).isEnabled());
        assertEquals("1 own logos", text(R.id.userLogoCountText));
        assertEquals("0 broadcast logos", text(R.id.omriLogoCountText));

        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Pause and resume make the screen check the network again, now Wi-Fi, which enables the
        // button.
        activity.pause().resume();
        click(R.id.logoScanStartButton);
        assertEquals(View.VISIBLE, view(R.id.logoScanStopButton).getVisibility());
        click(R.id.logoScanStopButton);
        assertEquals(View.VISIBLE, view(R.id.logoScanStartButton).getVisibility());
        // After a stop the start button is shown at once, and it is enabled again later.
        waitFor(() -> view(R.id.logoScanStartButton).isEnabled());

        click(R.id.logoScanStartButton);
        // A full logo scan runs to its end, and the short idle lets the count update.
        waitFor(() -> !vm.logoScanStatus.getValue().running);
        idle(100);
        assertEquals("1 broadcast logos", text(R.id.omriLogoCountText));
    }

    @Test
    public void exportRefusesAnEmptyNameAndTheExportedListIsOfferedForImport() {
        scan();
        open(R.id.manageListsFragment);
        click(R.id.exportLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the name left empty is refused with a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());

        click(R.id.exportLayout);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameText)).setText("Mine");
        // A named export makes one list available to import and is confirmed by a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.importListStatusText).equals("1 lists to import"));
        assertEquals("Exported: Mine", ShadowToast.getTextOfLatestToast());

        // The stations are cleared and reloaded so that the import's effect shows in the count.
        StationDatabase.get(app).clearStations(false);
        vm.reloadStations();
        click(R.id.importLayout);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The import choice shows the list name together with its station count.
        assertEquals("Mine (4)", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog.getListView()).performItemClick(0);
        waitFor(() -> vm.getStationCount() == 4);
        idle(100);
        assertEquals("4 stations", text(R.id.stationCountText));
    }

    @Test
    public void recordingStartsTicksStopsAndIsSharedThroughTheFileProvider() {
        scan();
        play("Alpha");
        open(R.id.moreFragment);
        click(R.id.start_record_button);
        // The recording's file name starts with the label of the playing station.
        waitFor(() -> text(R.id.recording_info_text).matches("\\d+ s \u2022 Alpha_.*\\.wav"));
        String first = text(R.id.recording_info_text);
        // Both real time and looper time advance by over a second, and the seconds shown must
        // change.
        try { Thread.sleep(1100); } catch (InterruptedException ignored) { }
        idle(1100);
        assertNotEquals(first, text(R.id.recording_info_text));
        click(R.id.stop_record_button);
        waitFor(() -> view(R.id.start_record_button).isEnabled());

        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try { filter.addDataType("audio/*"); } catch (IntentFilter.MalformedMimeTypeException e) { throw new AssertionError(e); }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
        click(R.id.share_button);
        // Sharing starts a chooser; the view intent inside it carries a content URI under the
        // app's FileProvider authority rather than a file path.
        Intent chooser = shadowOf(activity.get()).getNextStartedActivity();
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(play.getData().toString().startsWith("content://com.zenrorio.dab.dab_ext_path_provider/"));
    }

    @Test
    public void serviceFollowingStartsWithProgressAndStops() {
        scan();
        play("Bravo");
        open(R.id.moreFragment);
        click(R.id.sf_start_button);
        waitFor(() -> view(R.id.sf_stop_button).getVisibility() == View.VISIBLE);
        // Bravo is in both ensembles, so either ensemble may be the one followed.
        assertTrue(text(R.id.sf_info_text).matches("OK \u2022 (5C|11D) \u2022 Bravo"));
        assertEquals(View.VISIBLE, view(R.id.sf_progress_indicator).getVisibility());
        click(R.id.sf_stop_button);
        waitFor(() -> view(R.id.sf_start_button).getVisibility() == View.VISIBLE);
        // A second start after a stop shows the stop button again.
        click(R.id.sf_start_button);
        waitFor(() -> view(R.id.sf_stop_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void timeShiftSeeksBackForwardToASliderPositionAndBackToLive() {
        scan();
        play("Bravo");
        // 30 s of looper time while Bravo plays fill the time-shift buffer whose length is then
        // shown.
        idle(30000);
        open(R.id.moreFragment);
        click(R.id.time_shift_button);
        waitFor(() -> view(R.id.time_shift_layout).getVisibility() == View.VISIBLE);
        // The position starts 10 s behind live, and each seek button moves it by 10 s.
        assertEquals("-00:10", text(R.id.playback_position_text));
        assertTrue(text(R.id.playback_duration_text).matches("00:[23]\\d"));
        click(R.id.seek_back_button);
        waitFor(() -> text(R.id.playback_position_text).equals("-00:20"));
        click(R.id.seek_forward_button);
        waitFor(() -> text(R.id.playback_position_text).equals("-00:10"));
        com.google.android.material.slider.Slider slider = view(R.id.playback_slider);
        // setValue fires no touch callbacks, so the seek on release is triggered by calling the
        // fragment's onStopTrackingTouch directly.
        slider.setValue(5);
        ((MoreFragment) host().getChildFragmentManager().getPrimaryNavigationFragment()).onStopTrackingTouch(slider);
        waitFor(() -> vm.playbackLive.getValue().elapsed == 5);
        click(R.id.back_to_live_button);
        waitFor(() -> view(R.id.time_shift_layout).getVisibility() == View.GONE);
    }

    @Test
    public void theSettingsRowLeadsToSettings() throws Exception {
        MoreFragment more = (MoreFragment) open(R.id.moreFragment);
        click(R.id.settings_layout);
        idle(50);
        assertEquals(R.id.settingsFragment, host().getNavController().getCurrentDestination().getId());
        // back on More, whose view reuses its binding: the slider has its one change listener
        activity.get().getOnBackPressedDispatcher().onBackPressed();
        idle(50);
        // The listeners are read from the changeListeners field of the slider's superclass.
        java.lang.reflect.Field listeners = more.binding.playbackSlider.getClass().getSuperclass().getDeclaredField("changeListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) listeners.get(more.binding.playbackSlider)).size());
    }

    @Test
    public void listRowsOpenTheEditorTheLogoImportAndTheLogoList() {
        // Pairs of a row on the lists tab and the destination that a click on it must reach.
        int[][] rows = {{R.id.manageListsLayout, R.id.editStationsFragment},
                {R.id.importLogosLayout, R.id.importLogosFragment}, {R.id.manageLogosLayout, R.id.viewLogosFragment}};
        open(R.id.manageListsFragment);
        for (int[] row : rows) {
            click(row[0]);
            idle(50);
            assertEquals(row[1], host().getNavController().getCurrentDestination().getId());
            // Back returns to the lists tab, and root is read again so that the next click
            // searches the view shown now.
            activity.get().getOnBackPressedDispatcher().onBackPressed();
            idle(50);
            root = host().getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        }
    }
}
