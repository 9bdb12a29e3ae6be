/*
 * Holds the state shared by the app's screens. initTuner loads the station store and the logo
 * files, then starts the DabService, which calls onServiceStarted and onServiceStopped as its
 * receiver comes and goes. Other code pushes receiver values into the LiveData fields, using post
 * when off the main thread. The station lists are rebuilt from the StationDatabase by servicesFor
 * and published again only when they differ. startStation tunes through the running DabService one
 * main-loop turn later, and pendingStation covers that gap.
 */
package model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.zenrorio.dab.service.DabService;
import com.zenrorio.dab.tuner.DabTuner;
import common.PrefsUtils;
import data.SfInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import logging.Logger;
import logo.LogoEntry;
import scan.ScanStatus;
import sorting.StationSortEntry;
import stationlists.StationDatabase;
import stationlists.StationSortingStore;
import status.StatusCodes;
import util.LogoFiles;
import viewmodel.PlaybackInfo;
import viewmodel.TimeShiftInfo;

/**
 * The state of the app that all screens share (one instance in the application's ViewModelStore): the station
 * lists, the receiver's state as the DabService reports it, and the station stepping, filters and favourites.
 */
public class ManageListsViewModel extends ViewModel {
    private static final String TAG = "ManageListsViewModel";
    /**
     * Only the filter type is saved, so after a restart the filter comes back with its other two
     * arguments at -1.
     */
    public static final String PREF_FILTER = "services_filter";
    /**
     * Stored as "frequency:ensembleId:serviceId:subChannelId"; lastStation matches stations
     * against the same text.
     */
    public static final String PREF_LAST_SERVICE = "last_service";

    // Station lists: the current (filtered, sorted) list, the same with its filter, and all stations.
    public final MutableLiveData<ArrayList<SubChannelInfo>> stationList = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<ServiceListAndMetadata> serviceListAndMetadata = new MutableLiveData<>();
    public final MutableLiveData<ServiceListAndMetadata> serviceListData = new MutableLiveData<>();
    public final MutableLiveData<Integer> stationCount = new MutableLiveData<>();
    // The receiver.
    public final MutableLiveData<StationScanCapabilities> capabilities = new MutableLiveData<>(new StationScanCapabilities());
    /** 0 idle, 1 scanning, 2 playing. */
    public final MutableLiveData<Integer> scanState = new MutableLiveData<>(0);
    /** A status.StatusCodes value. */
    public final MutableLiveData<Integer> tunerStatus = new MutableLiveData<>(StatusCodes.WAITING);
    public final MutableLiveData<ScanStatus> stationScanStatus = new MutableLiveData<>(new ScanStatus(false, 0, -1, 0));
    public final MutableLiveData<ScanStatus> logoScanStatus = new MutableLiveData<>(new ScanStatus(false, 0, -1, 0));
    public final MutableLiveData<PlaybackState> playbackState = new MutableLiveData<>(new PlaybackState(PlaybackState.STOPPED));
    /** True while audio frames arrive. */
    public final MutableLiveData<Boolean> audioState = new MutableLiveData<>(false);
    // The service playing and what it sends.
    public final MutableLiveData<SubChannelInfo> currentService = new MutableLiveData<>();
    public final MutableLiveData<EnsembleInfo> ensembleInfo = new MutableLiveData<>();
    public final MutableLiveData<SignalInfo> signalInfo = new MutableLiveData<>();
    public final MutableLiveData<String> programInfo = new MutableLiveData<>();
    public final MutableLiveData<String> dynamicLabel = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<String>> dlPlusInfo = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> slideshow = new MutableLiveData<>();
    /** Ensemble time and the device clock, in milliseconds. */
    public final MutableLiveData<Long> timeInfo = new MutableLiveData<>();
    public final MutableLiveData<Long> clockInfo = new MutableLiveData<>();
    // Recording, service following, time shift.
    public final MutableLiveData<RecordingInfo> recordingInfo = new MutableLiveData<>();
    public final MutableLiveData<FollowingState> serviceFollowing = new MutableLiveData<>(new FollowingState(false));
    public final MutableLiveData<TimeShiftInfo> timeShiftLive = new MutableLiveData<>();
    /** The current service when service following can keep it, else null. */
    public final MutableLiveData<SfInfo> sfLive = new MutableLiveData<>();
    public final MutableLiveData<PlaybackInfo> playbackLive = new MutableLiveData<>();
    // Logos and looks.
    public final MutableLiveData<LogoCache> logoCache = new MutableLiveData<>(new LogoCache());
    public final MutableLiveData<Integer> omriLogoCount = new MutableLiveData<>();
    public final MutableLiveData<Integer> userLogoCount = new MutableLiveData<>();
    public final MutableLiveData<Integer> themeId = new MutableLiveData<>();

    /**
     * Given the service by onServiceStarted through flush.
     */
    public final ScanServiceClient scanClient = new ScanServiceClient();
    /**
     * Built with this view model, so it works on the same LiveData fields.
     */
    public final ServiceSync serviceSync = new ServiceSync(this);
    /** Messages to the player activity. */
    public Handler uiHandler;
    /** The receiver, once the DabService has opened it. */
    public DabTuner tuner;
    public Context context;
    public boolean demoMode;
    public ServiceFilter filter = new ServiceFilter(ServiceFilter.ALL, -1, -1);
    /**
     * Used by startStation and post to run work on the main thread from anywhere.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The station asked for whose tuning has not run yet: a second step in the same turn goes on from it. */
    private SubChannelInfo pendingStation;

    /** Loads the stations and starts the DabService, which opens the receiver (the simulated one in demo mode). */
    public void initTuner(Context ctx, boolean demo) {
        // Keeps the application context, which lives as long as the view model that outlasts
        // activities.
        context = ctx.getApplicationContext();
        demoMode = demo;
        // Uses ALL when no filter has been saved.
        filter = new ServiceFilter(prefs().getInt(PREF_FILTER, ServiceFilter.ALL), -1, -1);
        reloadStations();
        loadLogos();
        Logger.info(TAG, "initTuner demo=" + demo);
        // The demo flag reaches the service as the "demo_mode" extra.
        context.startService(new Intent(context, DabService.class).putExtra("demo_mode", demo));
    }

    /** Called by the DabService once its receiver is open. */
    public void onServiceStarted(DabService service) {
        // If the service starts before initTuner has set a context, the lists and logos are loaded
        // here first.
        if (context == null) {
            context = service.getApplicationContext();
            reloadStations();
            loadLogos();
        }
        tuner = service.tuner;
        // capabilities starts with a value, so getValue is not null here; TUNER is set to whether
        // the service has a tuner.
        capabilities.setValue(capabilities.getValue().with(StationScanCapabilities.TUNER, tuner != null));
        scanClient.flush(service);
    }

    public void onServiceStopped() {
        tuner = null;
        // TUNER off, playback STOPPED and scanState idle, so the screens show a stopped receiver.
        capabilities.setValue(capabilities.getValue().with(StationScanCapabilities.TUNER, false));
        playbackState.setValue(new PlaybackState(PlaybackState.STOPPED));
        scanState.setValue(0);
    }

    public void shutdown() {
        Logger.info(TAG, "shutdown");
        // Does nothing before initTuner or onServiceStarted has set a context.
        if (context != null) {
            context.stopService(new Intent(context, DabService.class));
        }
    }

    /** Reloads the lists and hands every current value to the observers again. */
    public void refreshState() {
        if (context == null) {
            return;
        }
        reloadStations();
        loadLogos();
        // Only these fields are sent again; the others keep the values observers already have.
        for (MutableLiveData<?> v : new MutableLiveData<?>[]{capabilities, scanState, tunerStatus, stationScanStatus, currentService,
                signalInfo, dynamicLabel, serviceFollowing}) {
            refresh(v);
        }
    }

    /**
     * Setting a LiveData to its own value still notifies its active observers; a null value is
     * left alone.
     */
    private static <T> void refresh(MutableLiveData<T> v) {
        if (v.getValue() != null) {
            v.setValue(v.getValue());
        }
    }

    /**
     * Reads the app preferences through PrefsUtils with the stored context.
     */
    SharedPreferences prefs() {
        return PrefsUtils.getPreferences(context);
    }

    /** All stations of the store that pass the filter, favourites in the user's order, others by label. */
    public ServiceListAndMetadata servicesFor(ServiceFilter f) {
        ArrayList<SubChannelInfo> list = new ArrayList<>();
        if (context != null) {
            // Every call loads all stations from the store and filters them in memory.
            for (SubChannelInfo s : StationDatabase.get(context).loadStations()) {
                if (f.matches(s)) {
                    list.add(s);
                }
            }
            boolean favourites = f.type == ServiceFilter.FAVORITES;
            // Only the favourites filter loads the saved order; every other filter passes null.
            list = StationSortingStore.sortStations(list, favourites, favourites ? StationSortingStore.loadSorting(context) : null);
        }
        // Without a context the list is empty but still carries the filter.
        return new ServiceListAndMetadata(f, list);
    }

    public ServiceListAndMetadata findStations(ServiceFilter query) {
        return servicesFor(query);
    }

    public int getStationCount() {
        // 0 before any context is set.
        return context == null ? 0 : StationDatabase.get(context).countStations();
    }

    /** Shows the lists of this filter from now on, and keeps it for the next start. */
    public void setFilter(ServiceFilter f) {
        filter = f;
        if (context != null) {
            prefs().edit().putInt(PREF_FILTER, f.type).apply();
        }
        reloadStations();
    }

    /** Publishes the station lists from the store, where they have changed. */
    public void reloadStations() {
        if (context == null) {
            return;
        }
        // Each call reads the store twice, once for the filtered list and once for the full list.
        ServiceListAndMetadata current = servicesFor(filter);
        ServiceListAndMetadata all = servicesFor(new ServiceFilter(ServiceFilter.ALL, -1, -1));
        if (changed(serviceListAndMetadata.getValue(), current)) {
            // stationList gets its own list object, separate from the one kept in
            // serviceListAndMetadata.
            stationList.setValue(new ArrayList<>(current.services));
            serviceListAndMetadata.setValue(current);
        }
        if (changed(serviceListData.getValue(), all)) {
            serviceListData.setValue(all);
        }
        // Set on every call, even when neither list changed.
        stationCount.setValue(all.services.size());
    }

    private static boolean changed(ServiceListAndMetadata old, ServiceListAndMetadata now) {
        // Lists count as equal when their filters are equal and their toString texts match; having
        // no earlier value always counts as a change.
        return old == null || !old.filter.equals(now.filter) || !old.services.toString().equals(now.services.toString());
    }

    /** Marks a station as favourite (last in the order) or not; false when the store does not know it. */
    public boolean setFavoriteState(SubChannelInfo station, boolean favorite) {
        // Returns before touching the saved order when the store refuses the station.
        if (context == null || !StationDatabase.get(context).setFavorite(station, favorite)) {
            return false;
        }
        ArrayList<StationSortEntry> order = StationSortingStore.loadSorting(context);
        // New entries go last: with three favourites already saved, the new one gets position 3.
        StationSortEntry entry = new StationSortEntry(order.size(), station.frequency, station.ensembleId, station.serviceId, station.subChannelId, station.label);
        if (favorite && !order.contains(entry)) {
            order.add(entry);
        }
        if (!favorite) {
            order.remove(entry);
        }
        // Renumbers after a removal so positions run 0 to n-1 without gaps; removing position 1 of
        // 0,1,2 leaves 0,1.
        for (int i = 0; i < order.size(); i++) {
            order.get(i).position = i;
        }
        StationSortingStore.saveSorting(context, order);
        // Updates the caller's object too, so it matches the store.
        station.favorite = favorite;
        reloadStations();
        return true;
    }

    public boolean startNextStation(Context ctx) {
        return step(1);
    }

    public boolean startPreviousStation(Context ctx) {
        return step(-1);
    }

    /** Plays the station next to the current one in the current list, wrapping around at its ends. */
    private boolean step(int direction) {
        ArrayList<SubChannelInfo> list = stationList.getValue();
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Uses the pending station while a tune is queued, so two quick steps move two places
        // instead of landing on the same neighbour.
        int index = list.indexOf(pendingStation != null ? pendingStation : currentService.getValue());
        // With 5 stations at index 0, a step of -1 gives (0 - 1 + 5) % 5 = 4. A station not in the
        // list starts at the first for next and at the last for previous.
        int next = index < 0 ? (direction > 0 ? 0 : list.size() - 1) : (index + direction + list.size()) % list.size();
        return startStation(context, list.get(next));
    }

    /** Plays a station; false when it cannot be tuned now. */
    public boolean startStation(Context ctx, SubChannelInfo station) {
        if (context == null || station == null) {
            return false;
        }
        // The station is saved as the last played before tuning, even when no service runs.
        prefs().edit().putString(PREF_LAST_SERVICE, station.frequency + ":" + station.ensembleId + ":" + station.serviceId + ":" + station.subChannelId).apply();
        DabService service = DabService.instance;
        // Without a running service the station only becomes currentService, and false tells the
        // caller that nothing was tuned.
        if (service == null) {
            currentService.setValue(new SubChannelInfo(station));
            return false;
        }
        // Tuning reports the new station on the next turn of the main loop: callers (the player's
        // adjacent-station overlay) still see the station of before.
        pendingStation = station;
        // The posted tune runs on the next turn of the main loop.
        main.post(() -> {
            // Clears the pending station only if no later call has replaced it, so a newer step
            // stays pending.
            if (pendingStation == station) {
                pendingStation = null;
            }
            service.tune(station);
        });
        return true;
    }

    /** The station played last, if the store still has it. */
    public SubChannelInfo lastStation() {
        // A null key matches no station, so with nothing saved the method returns null.
        String key = prefs().getString(PREF_LAST_SERVICE, null);
        for (SubChannelInfo s : servicesFor(new ServiceFilter(ServiceFilter.ALL, -1, -1)).services) {
            if ((s.frequency + ":" + s.ensembleId + ":" + s.serviceId + ":" + s.subChannelId).equals(key)) {
                return s;
            }
        }
        return null;
    }

    /** After a station scan: when nothing plays, play the station of before the scan if the list still has it, else the first. */
    public void onScanFinished(Context ctx) {
        PlaybackState state = playbackState.getValue();
        ArrayList<SubChannelInfo> list = stationList.getValue();
        // playbackState starts with a value, so state is not null. A current service missing from
        // the list gives index -1, which Math.max raises to 0, the first station.
        if (state.code != PlaybackState.PLAYING && state.code != PlaybackState.TUNING && list != null && !list.isEmpty()) {
            int index = list.indexOf(currentService.getValue());
            startStation(ctx, list.get(Math.max(index, 0)));
        }
    }

    /** Reads the logo files into the logo cache and counts them (broadcast logos and the user's own). */
    public void loadLogos() {
        if (context == null) {
            return;
        }
        LogoCache cache = new LogoCache();
        // Broadcast logos are read first, so a user logo with the same service id replaces one in
        // the cache.
        int omri = addLogos(cache, LogoFiles.directory(context));
        int user = addLogos(cache, LogoFiles.userDirectory(context));
        // A new cache is published only when the files differ; the counts and LOGOS_READY are set
        // on every call.
        if (!sameFiles(cache, logoCache.getValue())) {
            logoCache.setValue(cache);
        }
        omriLogoCount.setValue(omri);
        userLogoCount.setValue(user);
        capabilities.setValue(capabilities.getValue().with(StationScanCapabilities.LOGOS_READY, true));
    }

    /** Whether the caches hold the same logo files (entries without a file aside). */
    private static boolean sameFiles(LogoCache a, LogoCache b) {
        if (b == null) {
            return false;
        }
        HashMap<Integer, String> fa = new HashMap<>();
        HashMap<Integer, String> fb = new HashMap<>();
        // Compares only the path stored under each id; flags are not compared.
        a.logos.forEach((k, e) -> {
            if (e.file != null) {
                fa.put(k, e.file.getPath());
            }
        });
        b.logos.forEach((k, e) -> {
            if (e.file != null) {
                fb.put(k, e.file.getPath());
            }
        });
        return fa.equals(fb);
    }

    private static int addLogos(LogoCache cache, File dir) {
        int count = 0;
        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            String name = f.getName();
            if (!f.isFile() || !name.endsWith(".png")) {
                continue;
            }
            try {
                // The file name without ".png" is parsed as a hex service id: "d210.png" gives
                // 0xD210 = 53776. Names that fail to parse are skipped and not counted.
                cache.logos.put(Integer.parseInt(name.substring(0, name.length() - 4), 16), new LogoEntry(f, 0));
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        return count;
    }

    /** Sets a value from any thread. */
    public <T> void post(MutableLiveData<T> value, T v) {
        // On the main thread the value is set at once; from any other thread the set is queued, so
        // a read right after post may still see the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value.setValue(v);
        } else {
            main.post(() -> value.setValue(v));
        }
    }
}
