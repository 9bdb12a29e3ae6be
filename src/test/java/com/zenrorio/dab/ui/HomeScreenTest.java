/*
 * Drives PlayerModern's Home screen under Robolectric, launched the way the launcher starts it and
 * fed by a simulated tuner. start writes a small slide image and an ensemble file with two
 * ensembles, where Bravo carries DLS text, DL Plus tags and that slide, then launches the activity
 * and waits for three stations. waitFor runs the main looper and also builds and starts DabService
 * whenever the app queues a start for it, so tests never start the service themselves. home(),
 * stationList() and list() look their fragments up again on every call, because the player can
 * replace the Home screen.
 */
package com.zenrorio.dab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.SimulatedDabTuner;
import com.zenrorio.dab.ui.home.StationListFragment;
import common.PrefsUtils;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import model.ManageListsViewModel;
import model.PlaybackState;
import model.SubChannelInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;
import stationlists.StationDatabase;
import status.StatusCodes;

/** The Home screen from the launcher start: now playing, station list, filter chip and the size overlays. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private DabApplication app;
    private SharedPreferences prefs;
    private ActivityController<PlayerModern> controller;
    private ServiceController<DabService> service;
    private ManageListsViewModel vm;

    @Before
    public void start() throws Exception {
        app = (DabApplication) org.robolectric.RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("home").toFile();
        // An 8 by 6 image written next to the ensemble file, which refers to it only as slide.png.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "slide.png"));
        File file = new File(dir, "ensembles.txt");
        // Bravo and Charlie sit in North and Alpha in South, and only Bravo has DLS, DL Plus and
        // slide lines; the tests rely on the list order Alpha, Bravo, Charlie.
        Files.write(file.toPath(), String.join("\n", "ensemble 5C 10C1 North",
                "service D301 5 Bravo", "dls Hello there", "dlplus Song | Artist", "slide slide.png",
                "service D302 4 Charlie", "ensemble 11D 10C2 South", "service D311 3 Alpha").getBytes());
        prefs = PrefsUtils.getPreferences(app);
        prefs.edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
        launch();
    }

    private void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, PlayerModern.class.getName()).putExtra("demo_mode", 1);
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(PlayerModern.class, intent).setup();
        vm = app.getViewModel();
        // If the launch queued a start of DabService, waitFor starts it here.
        waitFor(() -> vm.stationList.getValue().size() == 3);
    }

    /** The Home screen shown now (the player shows it anew when playback starts). */
    private HomeFragment home() {
        // Two levels down: the activity's primary navigation fragment is the host, and that host's
        // own primary child is the screen now shown.
        return (HomeFragment) controller.get().getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        if (service != null) service.destroy();
        StationDatabase.release();
    }

    /** Runs the main looper until the condition holds; starts the DabService when the app asks for it. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each of 50 ms looper time and a 5 ms real sleep, about 15 s of looper
        // time before the final assert fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Each round takes one queued start request; requests for other services are consumed
            // and ignored.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && DabService.class.getName().equals(started.getComponent().getClassName())) {
                // The service is built only once; later start intents go to the same instance
                // through withIntent and another startCommand.
                if (service == null) service = Robolectric.buildService(DabService.class, started).create();
                service.withIntent(started).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private StationListFragment stationList() {
        return (StationListFragment) home().getChildFragmentManager().findFragmentById(R.id.station_list_fragment_view);
    }

    private RecyclerView list() {
        return stationList().binding.recyclerView;
    }

    private void key(int keyCode) {
        // The window is told it has focus before the key is dispatched through the view root as
        // real input; only a key-down is sent.
        View decor = controller.get().getWindow().getDecorView();
        ((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callWindowFocusChanged(true);
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void nowPlayingStepsAndRescan() throws Exception {
        // The first listed station is Alpha, so the next button then steps to Bravo.
        vm.startStation(app, vm.stationList.getValue().get(0));
        waitFor(() -> "Alpha".equals(text(R.id.info_text)));
        view(R.id.next_button).performClick();
        // Waits until both Bravo's DLS text and its slide are shown before the other fields are
        // read.
        waitFor(() -> "Hello there".equals(text(R.id.dls_text)) && home().binding.motImage.getSource() == MotImage.SOURCE_SLIDESHOW);
        assertEquals("Bravo", text(R.id.info_text));
        assertEquals("North", text(R.id.header_text));
        // The DL Plus line "Song | Artist" fills the primary and secondary texts; there is no
        // third item for the tertiary one.
        assertEquals("Song", text(R.id.primary_text));
        assertEquals("Artist", text(R.id.secondary_text));
        assertEquals(View.GONE, view(R.id.tertiary_text_container).getVisibility());
        waitFor(() -> home().signalLevelView.level == 5);

        // Previous from Bravo lands on Alpha in the South ensemble, and the DLS view hides because
        // Alpha sends none.
        view(R.id.previous_button).performClick();
        waitFor(() -> "Alpha".equals(text(R.id.info_text)) && "South".equals(text(R.id.header_text)));
        waitFor(() -> view(R.id.dls_text).getVisibility() == View.GONE);

        // The simulated scan runs at once here, so the play icon is tapped as the scan begins.
        int[] overlayWhileSearching = {-1};
        // The observer does not act inside the status callback; it posts instead, so the overlay
        // is read and the play icon tapped in a later main-loop message.
        vm.tunerStatus.observeForever(status -> {
            if (status == StatusCodes.SEARCH) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    overlayWhileSearching[0] = view(R.id.play_overlay).getVisibility();
                    view(R.id.play_icon).performClick();
                });
            }
        });
        // The configuration button starts the rescan that reports SEARCH.
        view(R.id.configuration_button).performClick();
        waitFor(() -> overlayWhileSearching[0] != -1 && view(R.id.play_overlay).getVisibility() == View.GONE
                && !vm.stationScanStatus.getValue().running);
        assertEquals(View.VISIBLE, overlayWhileSearching[0]);
        // The tap made during the scan shows up as a stopStationScan command in
        // ScanServiceClient's log.
        assertTrue(ShadowLog.getLogsForTag("ScanServiceClient").stream().anyMatch(l -> l.msg.contains("stopStationScan")));
    }

    @Test
    public void stationListPlaysWrapsHidesAndShows() throws Exception {
        // Waits until the shimmer placeholder has gone and three rows are laid out; the list
        // starts out horizontal.
        waitFor(() -> !stationList().shimmerShowing && list().getChildCount() == 3);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list().getLayoutManager()).getOrientation());
        // Clicking the third row, Charlie, starts playback; the wait also covers the list being
        // rebuilt afterwards.
        list().getChildAt(2).performClick();
        waitFor(() -> vm.playbackState.getValue().code == PlaybackState.PLAYING && "Charlie".equals(text(R.id.info_text))
                && !stationList().shimmerShowing && list().getChildCount() == 3);
        RecyclerView rv = list();
        // Focus wraps at the ends: right from the last row goes to the first, and left from the
        // first goes to the last.
        assertSame(rv.getChildAt(0), rv.focusSearch(rv.getChildAt(2), View.FOCUS_RIGHT));
        assertSame(rv.getChildAt(2), rv.focusSearch(rv.getChildAt(0), View.FOCUS_LEFT));

        // Down hides the station list; up shows it again with its guide at 0.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> view(R.id.station_list_fragment_view).getVisibility() == View.GONE);
        key(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> view(R.id.station_list_fragment_view).getVisibility() == View.VISIBLE && home().stationListGuidePercent == 0f);

        // The auto-hide value of 1 takes effect after a pause and resume and hides the list.
        prefs.edit().putInt(app.getString(R.string.pref_key_station_list_auto_hide), 1).commit();
        controller.pause().resume();
        waitFor(() -> view(R.id.station_list_fragment_view).getVisibility() == View.GONE);

        prefs.edit().putString(app.getString(R.string.pref_key_list_orientation), app.getString(R.string.pref_value_list_vertical)).commit();
        // The orientation preference takes effect only after a recreate, after which the new Home
        // screen shows a vertical list.
        controller.recreate();
        waitFor(() -> stationList() != null && list().getChildCount() == 3);
        assertEquals("fragment_home_a", text(R.id.title_text));
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list().getLayoutManager()).getOrientation());
    }

    @Test
    public void filterChipTogglesAndFallsBackToAll() throws Exception {
        // Index 1 is Bravo in the order Alpha, Bravo, Charlie.
        SubChannelInfo bravo = vm.stationList.getValue().get(1);
        // With one favourite, the chip switches between Favourites, showing one station, and All
        // stations, showing three.
        vm.setFavoriteState(bravo, true);
        view(R.id.filter_view).performClick();
        waitFor(() -> vm.stationList.getValue().size() == 1 && "Favourites".equals(text(R.id.filter_view)));
        assertEquals(View.VISIBLE, view(R.id.filter_view).getVisibility());
        view(R.id.filter_view).performClick();
        waitFor(() -> vm.stationList.getValue().size() == 3 && "All stations".equals(text(R.id.filter_view)));

        // With no favourites left, the click hides the chip and the filter type falls back to 0,
        // with all three stations listed.
        vm.setFavoriteState(bravo, false);
        view(R.id.filter_view).performClick();
        waitFor(() -> view(R.id.filter_view).getVisibility() == View.GONE);
        assertEquals(3, vm.stationList.getValue().size());
        assertEquals(0, vm.filter.type);
    }

    @Test
    public void overlaysSaveTheirSettings() throws Exception {
        // Asks the text scale overlay to edit the service name size, through the fragment result
        // that opens it.
        Bundle request = new Bundle();
        request.putBoolean("isTextScale", true);
        request.putInt("textResId", R.string.pref_key_text_size_service_name);
        // The size is measured before any change, so the later check can expect exactly two more.
        float base = home().binding.serviceNameText.getTextSize();
        home().getParentFragmentManager().setFragmentResult("textScaleRequest", request);
        waitFor(() -> view(R.id.text_scale_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.text_size_0_row).getVisibility());
        assertEquals(View.GONE, view(R.id.text_size_5_row).getVisibility());
        view(R.id.text_scale_0_up_button).performClick();
        view(R.id.text_scale_0_up_button).performClick();
        // Two taps store 2 in the preference, show "2" and grow the service name text by 2 pixels
        // at once, before any save.
        assertEquals(2, prefs.getInt(app.getString(R.string.pref_key_text_size_service_name), 0));
        assertEquals("2", text(R.id.text_size_0_value));
        assertEquals(base + 2, home().binding.serviceNameText.getTextSize(), 0.01f);
        view(R.id.text_scale_save_button).performClick();
        // The save returns to the text sizes screen (0x7f0a0247); back from there shows Home with the overlay closed.
        waitFor(() -> view(R.id.text_scale_container) == null);
        androidx.navigation.Navigation.findNavController(controller.get(), R.id.nav_host_fragment).popBackStack();
        waitFor(() -> view(R.id.text_scale_container) != null && view(R.id.text_scale_container).getVisibility() == View.GONE);

        // Both long-press handlers are fired with a null event, after which the SLS size overlay
        // is open.
        home().imageTouchHandler.onLongPress(null);
        home().gestureHandler.onLongPress(null);
        waitFor(() -> view(R.id.sls_scale_container).getVisibility() == View.VISIBLE);
        // A slider value of 40 takes effect at once as a maximum scale factor of 0.4; the save
        // then stores 40.
        home().overlayBinding.sizeSlider.setValue(40);
        assertEquals(0.4f, home().binding.motImage.maxScaleFactor, 0.001f);
        view(R.id.sls_scale_save_button).performClick();
        assertEquals(40, prefs.getInt(app.getString(R.string.pref_key_sls_max_percent), 0));

        // One tap each moves the station list offset to 4 and the logo offset to 1, and both are
        // shown with a plus sign.
        view(R.id.station_offset_up_button).performClick();
        view(R.id.logo_offset_up_button).performClick();
        assertEquals(4, prefs.getInt(app.getString(R.string.pref_key_station_list_offset), 0));
        assertEquals(1, prefs.getInt(app.getString(R.string.pref_key_logo_offset), 0));
        assertEquals("+4", text(R.id.station_offset_value_text));
        assertEquals("+1", text(R.id.logo_offset_value_text));
        // Saving closes the offset overlay.
        view(R.id.station_list_scale_save_button).performClick();
        assertEquals(View.GONE, view(R.id.station_offset_container).getVisibility());
    }
}
