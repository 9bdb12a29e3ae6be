/*
 * Launches the player with Robolectric and navigates to the station-list editor, the logo list and
 * the logo import screens. The tests check what these screens show and what their buttons do to
 * the station database, the stored favourite order and the logo files. setUp fills the
 * StationDatabase with 30 stations and reloads the ManageListsViewModel. Tests then mark
 * favourites through that view model before show opens a screen. idle runs queued main-thread
 * work, and await also waits in real time for background executors to post back.
 */
package com.zenrorio.dab.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.PlayerModern;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.ui.manage.pinnedheaderlistview.PinnedHeaderListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import model.ManageListsViewModel;
import model.SubChannelInfo;
import sorting.StationSortEntry;
import stationlists.StationDatabase;
import stationlists.StationSortingStore;
import util.LogoFiles;

@RunWith(RobolectricTestRunner.class)
public class ManageScreensTest {
    private DabApplication app;
    /**
     * Taken from the application's ViewModelStore rather than an activity's. Its context is set by
     * hand before reloadStations uses it.
     */
    private ManageListsViewModel vm;
    private ActivityController<PlayerModern> player;
    private ServiceController<DabService> service;

    @Before
    public void setUp() {
        app = (DabApplication) RuntimeEnvironment.getApplication();
        vm = new ViewModelProvider(app).get(ManageListsViewModel.class);
        vm.context = app;
        ArrayList<SubChannelInfo> stations = new ArrayList<>();
        // Thirty stations on one frequency and ensemble, with service ids 0xd000 to 0xd01d. The
        // label letter cycles, so i = 26 gives "A Radio 26"; the letters A to D each hold two
        // stations and E to Z one each.
        for (int i = 0; i < 30; i++) {
            SubChannelInfo s = new SubChannelInfo();
            s.frequency = 227360;
            s.ensembleId = 0x1001;
            s.serviceId = 0xd000 + i;
            s.subChannelId = i;
            s.label = (char) ('A' + i % 26) + " Radio " + i;
            stations.add(s);
        }
        StationDatabase.get(app).addStations(stations);
        // The stations go into the database first and are then reloaded into the view model, which
        // station() queries.
        vm.reloadStations();
    }

    @After
    public void tearDown() {
        if (player != null) player.pause().stop().destroy();
        if (service != null) service.destroy();
        StationDatabase.release();
    }

    /** Starts the app from the launcher (once) and goes to a screen of the scan-and-lists tab. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T show(int destination) {
        // Launched only on the first call, so later calls in the same test navigate within the
        // same activity and toolbar.
        if (player == null) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.zenrorio.dab", PlayerModern.class.getName());
            player = Robolectric.buildActivity(PlayerModern.class, launch).setup();
            idle();
        }
        NavController nav = Navigation.findNavController(player.get(), R.id.nav_host_fragment);
        // When the screen is already showing, it is popped first, so navigate builds a new
        // fragment that reads its state again; the import test relies on this after writing the
        // zip.
        if (nav.getCurrentDestination().getId() == destination) nav.popBackStack();
        nav.navigate(destination);
        idle();
        Fragment host = player.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Unchecked cast: the caller's type argument must match the destination's fragment class,
        // or a ClassCastException arises at the caller's assignment.
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        // Runs every task that is due now on the main looper without moving the clock; delayed
        // posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background executors post back to it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms real sleep, about two seconds, then the assertion fails
        // instead of hanging.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ArrayList<String> labels(PinnedHeaderListView list) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Section headers are not SubChannelInfo and are listed as their text in brackets,
            // such as [A].
            labels.add(item instanceof SubChannelInfo ? ((SubChannelInfo) item).label : "[" + item + "]");
        }
        return labels;
    }

    private static void tap(PinnedHeaderListView list, int position) {
        // The child index is the position minus the first visible one. A row scrolled off screen
        // has no child, so a view is built from the adapter to pass to the click.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private SubChannelInfo station(int i) {
        // The station is picked by service id from the view model's result; get() throws
        // NoSuchElementException if none matches.
        return vm.findStations(new model.ServiceFilter(0, -1, -1)).services.stream()
                .filter(s -> s.serviceId == 0xd000 + i).findFirst().get();
    }

    @Test
    public void editorShowsAllStationsInSectionsAndFavouritesInUserOrder() {
        vm.setFavoriteState(station(5), true);
        vm.setFavoriteState(station(2), true);
        ManageStationListsFragment f = this.<ManageStationListsFragment>show(R.id.editStationsFragment);
        ArrayList<String> source = labels(f.binding.sourceChannelsListView);
        // 56 rows: the 30 stations plus one header for each of the 26 letters, with section A
        // holding A Radio 0 and A Radio 26.
        assertEquals(30 + 26, source.size());
        assertEquals(Arrays.asList("[A]", "A Radio 0", "A Radio 26", "[B]"), source.subList(0, 4));
        assertTrue(f.binding.sourceChannelsListView.headerDrawn);
        // Favourites keep the order in which they were marked, 5 then 2, not the alphabetical one.
        assertEquals(Arrays.asList("F Radio 5", "C Radio 2"), labels(f.binding.targetChannelsListView));
    }

    @Test
    public void editorSelectsAddsMovesRemovesAndRefreshes() throws Exception {
        vm.setFavoriteState(station(5), true);
        ManageStationListsFragment f = this.<ManageStationListsFragment>show(R.id.editStationsFragment);
        PinnedHeaderListView source = f.binding.sourceChannelsListView, target = f.binding.targetChannelsListView;
        // Checking a source row clears the check in the favourites list, which the zero count
        // below asserts.
        tap(target, 0);
        // Position 1 is A Radio 0, the first station after the [A] header.
        tap(source, 1);
        assertEquals(0, target.getCheckedItemCount());
        assertTrue(f.binding.btnAddToTarget.isEnabled());
        f.binding.btnAddToTarget.performClick();
        idle();
        // The added station goes to the end of the favourites.
        assertEquals(Arrays.asList("F Radio 5", "A Radio 0"), labels(target));
        // the added station stays checked: move it up, and the order is stored
        f.binding.btnMoveUp.performClick();
        idle();
        assertEquals(Arrays.asList("A Radio 0", "F Radio 5"), labels(target));
        // 0xd000 is station 0, A Radio 0, now first in the stored order.
        assertEquals(0xd000, StationSortingStore.loadSorting(app).get(0).serviceId);
        // remove from the favourites: un-favoured, and the stored order drops it
        assertTrue(target.isItemChecked(0));
        f.binding.btnRemove.performClick();
        // idleFor moves the clock two seconds, so delayed work of the removal also runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("F Radio 5"), labels(target));
        ArrayList<StationSortEntry> order = StationSortingStore.loadSorting(app);
        assertEquals(1, order.size());
        assertFalse(station(0).favorite);
        // remove from all stations: command 33 to the receiver service, which deletes it from the store
        tap(source, 2);
        assertEquals("A Radio 26", labels(source).get(2));
        // The tap on position 2 checked A Radio 26, as the line above confirms; removing it from
        // the source list deletes it from all stations.
        f.binding.btnRemove.performClick();
        // The removal starts the DabService through an intent. The service is built here from that
        // intent, as the system would, and then carries out the delete.
        service = Robolectric.buildService(DabService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Section A now holds only A Radio 0.
        assertEquals(Arrays.asList("[A]", "A Radio 0", "[B]"), labels(source).subList(0, 3));
        // pull to refresh keeps the scroll position
        source.setSelection(20);
        idle();
        int first = source.getFirstVisiblePosition();
        // SwipeRefreshLayout keeps its refresh listener private, and setRefreshing does not call
        // it, so the listener is read by reflection and called directly, as a pull gesture would.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(f.binding.sourceSwipeRefresh)).onRefresh();
        assertTrue(f.binding.sourceSwipeRefresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(f.binding.sourceSwipeRefresh.isRefreshing());
        // The first visible position after the reload equals the one set before it.
        assertEquals(first, source.getFirstVisiblePosition());
    }

    @Test
    public void checkedBlocksOfFavouritesMoveAsOne() {
        // Favourites 0 to 3 are A, B, C and D Radio 0 to 3, in that order.
        for (int i : new int[]{0, 1, 2, 3}) vm.setFavoriteState(station(i), true);
        ManageStationListsFragment f = this.<ManageStationListsFragment>show(R.id.editStationsFragment);
        PinnedHeaderListView target = f.binding.targetChannelsListView;
        tap(target, 1);
        tap(target, 2);
        // B and C are checked, so moving down shifts them past D as one block, giving A, D, B, C.
        f.binding.btnMoveDown.performClick();
        idle();
        assertEquals(Arrays.asList("A Radio 0", "D Radio 3", "B Radio 1", "C Radio 2"), labels(target));
        target.clearChoices();
        // Now A and D, at the top, are checked; the block cannot move up, so the order stays as it
        // was.
        tap(target, 0);
        tap(target, 1);
        f.binding.btnMoveUp.performClick();
        idle();
        assertEquals(Arrays.asList("A Radio 0", "D Radio 3", "B Radio 1", "C Radio 2"), labels(target));
    }

    @Test
    public void logoListShowsSelectsAndDeletesLogoFiles() throws Exception {
        for (int i : new int[]{1, 2, 3}) {
            // Three logo files for 0xd001 to 0xd003 with three bytes each; the list only needs the
            // files to exist.
            try (FileOutputStream out = new FileOutputStream(LogoFiles.logoFile(app, 0xd000 + i))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        ManageLogosListFragment f = this.<ManageLogosListFragment>show(R.id.viewLogosFragment);
        RecyclerView recycler = f.binding.recyclerView;
        assertTrue(recycler.getLayoutManager() instanceof LogoListLayoutManager);
        await(() -> f.adapter.getItemCount() == 3);
        // Measured and laid out by hand at 1000 by 1000 pixels so the RecyclerView binds view
        // holders that can be clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 1000);
        // Position 1 is the logo of 0xd002, as the file check after the delete confirms, so the
        // list is in ascending id order.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        MenuItem count = f.toolbar.getMenu().findItem(R.id.manage_lists_selection_count);
        assertTrue(count.isVisible());
        assertEquals("1", count.getTitle().toString());
        // performIdentifierAction runs the delete item as a menu tap would, and returns true when
        // the item was handled.
        assertTrue(f.toolbar.getMenu().performIdentifierAction(R.id.manage_lists_delete, 0));
        await(() -> f.adapter.getItemCount() == 2);
        assertFalse(LogoFiles.logoFile(app, 0xd002).exists());
        assertFalse(count.isVisible());
        // pull to refresh reloads from the files
        LogoFiles.logoFile(app, 0xd001).delete();
        // Thread count before the refreshes; three pulls may add at most one thread, the list's
        // worker.
        int threads = Thread.activeCount();
        f.onRefresh();
        await(() -> f.adapter.getItemCount() == 1);
        // further pulls run on the list's worker and start no more threads
        f.onRefresh();
        f.onRefresh();
        await(() -> f.adapter.getItemCount() == 1);
        assertTrue(Thread.activeCount() < threads + 2);
    }

    @Test
    public void leavingTheLogoListTakesItsToolbarItemsAlong() {
        // The test expects this toolbar object to be shared: it is empty while another screen
        // shows and holds two items again when the logo list returns.
        Toolbar toolbar = this.<ManageLogosListFragment>show(R.id.viewLogosFragment).toolbar;
        show(R.id.editStationsFragment);
        assertEquals(0, toolbar.getMenu().size());
        show(R.id.viewLogosFragment);
        assertEquals(2, toolbar.getMenu().size());
    }

    @Test
    public void logoImportReadsTheImportFileAndOpensABrowser() throws Exception {
        File zip = new File(LogoFiles.path());
        // Removed first, so the screen opens with no import file and a disabled import button.
        zip.delete();
        ManageLogoImportFragment f = this.<ManageLogoImportFragment>show(R.id.importLogosFragment);
        assertFalse(f.binding.importButton.isEnabled());
        assertTrue(f.binding.fileBrowserText.getText().toString().endsWith(LogoFiles.path()));
        zip.getParentFile().mkdirs();
        // A zip with one logo image and one text file; only the image is imported, so the status
        // reports 1.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"d003.png", "readme.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[]{7, 8});
                out.closeEntry();
            }
        }
        // Reopening pops and rebuilds the fragment, so it finds the new file.
        f = this.<ManageLogoImportFragment>show(R.id.importLogosFragment);
        // An effectively final copy for the lambda below, since f is reassigned.
        ManageLogoImportFragment g = f;
        assertTrue(f.binding.importButton.isEnabled());
        f.binding.importButton.performClick();
        // The progress layout shows at once and hides when the background import is done.
        assertEquals(View.VISIBLE, f.binding.progressLayout.getVisibility());
        await(() -> g.binding.progressLayout.getVisibility() == View.GONE);
        assertTrue(new File(LogoFiles.userDirectory(app), "d003.png").exists());
        assertEquals(app.getString(R.string.manage_logo_import_done, 1), f.binding.statusText.getText().toString());
        // the file browser opens at the import file, through the FileProvider
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(app,
                "com.zenrorio.dab.dab_ext_path_provider", zip);
        // Registers an activity for ACTION_GET_CONTENT with this URI and type, so the package
        // manager has a browser to offer.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.files";
        browser.activityInfo.name = "org.example.files.Browse";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(uri, "file/*"), browser);
        f.binding.fileBrowserText.performClick();
        // The app starts a chooser, and the browser intent it wraps must carry the FileProvider
        // URI of the zip.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, intent.getData());
        assertTrue(uri.getPath().endsWith("/logos.zip"));
    }
}
