/*
 * Runs the view model against the simulated tuner. Each test starts from a temporary ensemble file
 * with three services, a DabService created by hand from the app's start request, and a finished
 * station scan. The tests then check stepping, the favourites filter, and that favourites and
 * their order are read back after the store is released.
 */
package com.zenrorio.dab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.SimulatedDabTuner;
import common.PrefsUtils;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import model.ManageListsViewModel;
import model.ServiceFilter;
import model.SubChannelInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import stationlists.StationDatabase;

/** The app core from DabApplication and initTuner: stepping, favourites filter and store restart. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private DabApplication app;
    private ManageListsViewModel vm;
    private ServiceController<DabService> service;

    @Before
    public void start() throws Exception {
        app = (DabApplication) RuntimeEnvironment.getApplication();
        File file = File.createTempFile("ensembles", ".txt");
        // Bravo sits in the first ensemble, Alpha and Charlie in the second; these labels are the
        // ones station() looks up.
        Files.write(file.toPath(), String.join("\n",
                "ensemble 5C 10C1 North",
                "service D301 5 Bravo", "pty Pop Music", "dls Hello",
                "ensemble 227360 10C2 South",
                "service D311 3 Alpha",
                "service D312 4 Charlie").getBytes());
        // commit() writes synchronously, so the path is stored before initTuner runs.
        PrefsUtils.getPreferences(app).edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
        vm = app.getViewModel();
        vm.initTuner(app, false);
        // Takes the service start queued by initTuner and runs DabService by hand, since
        // Robolectric starts none; the controller is kept so stop() can destroy it.
        service = Robolectric.buildService(DabService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        vm.scanClient.sendCommandWithArgs("startStationScan", 3, 0, 0);
        // The tests read stationList only after the scan has stopped at progress 100.
        waitFor(() -> !vm.stationScanStatus.getValue().running && vm.stationScanStatus.getValue().progress == 100);
    }

    @After
    public void stop() {
        service.destroy();
        StationDatabase.release();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 20 ms looper time plus 5 ms real sleep, about 8 s simulated; the
        // assert then fails a condition that never holds instead of hanging.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String labels(ArrayList<SubChannelInfo> list) {
        StringBuilder b = new StringBuilder();
        for (SubChannelInfo s : list) b.append(s.label).append(' ');
        // trim drops the trailing space; an empty list gives an empty string.
        return b.toString().trim();
    }

    private SubChannelInfo station(String label) {
        for (SubChannelInfo s : vm.stationList.getValue()) if (s.label.equals(label)) return s;
        throw new AssertionError(label);
    }

    @Test
    public void twoStepsInOneTurnOfTheMainLoopStepTwoStations() throws Exception {
        vm.startStation(app, station("Alpha"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both steps are issued before the looper runs anything queued; they must move two
        // stations on and end on Charlie, rather than both counting from Alpha.
        vm.startNextStation(app);
        vm.startNextStation(app);
        waitFor(() -> "Charlie".equals(vm.currentService.getValue().label) && vm.playbackState.getValue().code == 2);
    }

    @Test
    public void favouritesFilterShowsAndStepsOnlyFavourites() throws Exception {
        assertTrue(vm.setFavoriteState(station("Charlie"), true));
        assertTrue(vm.setFavoriteState(station("Alpha"), true));
        // The filter whose first field is 10 leaves the two favourites, in the order they were
        // marked: Charlie, then Alpha.
        vm.scanClient.sendCommand("setServicesFilter", 42, new ServiceFilter(10, -1, -1));
        waitFor(() -> vm.stationList.getValue().size() == 2);
        assertEquals("Charlie Alpha", labels(vm.stationList.getValue()));
        vm.startStation(app, station("Alpha"));
        shadowOf(Looper.getMainLooper()).idle();
        // Alpha is last in the filtered list, so next wraps to Charlie: stepping follows the
        // filtered list.
        vm.startNextStation(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Charlie", vm.currentService.getValue().label);
        // servicesFor with 0 still returns all three services, so the favourites filter narrows
        // only what is shown.
        assertEquals(3, vm.servicesFor(new ServiceFilter(0, -1, -1)).services.size());
    }

    @Test
    public void favouritesAndTheirOrderSurviveARestartOfTheStore() throws Exception {
        vm.setFavoriteState(station("Charlie"), true);
        vm.setFavoriteState(station("Bravo"), true);
        vm.setFavoriteState(station("Alpha"), true);
        // Bravo is marked and then unmarked, so after release() the store must give back both the
        // removal and the marking order: Charlie Alpha.
        vm.setFavoriteState(station("Bravo"), false);
        StationDatabase.release();
        assertEquals("Charlie Alpha", labels(new ArrayList<>(vm.servicesFor(new ServiceFilter(10, -1, -1)).services)));
    }
}
