/*
 * Receiver events arrive on the receiver's thread and are moved to the main thread by main.post or
 * by the view model's post before they touch live data or the session. Apart from bufferedMs,
 * logoScanning and the recording fields, all state is therefore used on the main thread only.
 * Client commands take the same route through post and execute. A tune goes out through tune and
 * returns through onTuned, and a scan goes out through startScan and returns through
 * onScanProgress and onScanFinished. Every session state change rebuilds the notification and
 * enters or leaves the foreground.
 */
package com.zenrorio.dab.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.media.session.MediaButtonReceiver;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.tuner.DabTuner;
import com.zenrorio.dab.tuner.SimulatedDabTuner;
import common.PrefsUtils;
import data.SfInfo;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import logging.Logger;
import model.EnsembleInfo;
import model.FollowingState;
import model.ManageListsViewModel;
import model.PlaybackState;
import model.RecordingInfo;
import model.ScanServiceClient;
import model.ServiceFilter;
import model.SignalInfo;
import model.SubChannelInfo;
import scan.ScanStatus;
import stationlists.StationDatabase;
import status.StatusCodes;
import util.LogoFiles;
import util.StorageUtils;
import viewmodel.PlaybackInfo;
import viewmodel.TimeShiftInfo;

/**
 * The foreground service that owns the receiver and the media session: it carries out the commands of the
 * ScanServiceClient and posts what the receiver reports to the view model. Runs its work on the main thread;
 * the receiver calls back on its own thread.
 */
public class DabService extends Service implements DabTuner.Listener {
    private static final String TAG = "DabService";
    public static final int NOTIFICATION_ID = 4711;
    private static final int SEEK_STEP_MS = 10000;
    private static final int MAX_BUFFER_MS = 2 * 3600 * 1000;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static DabService instance;

    public MediaSessionCompat mediaSession;
    public BrowserServiceCallback browserServiceCallback;
    public DabTuner tuner;
    public boolean demoMode;
    private ManageListsViewModel vm;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * True from startScan until onScanFinished runs on the main thread; stopScans alone leaves it
     * set.
     */
    private boolean scanning;
    /**
     * Records whether startForeground was called, so a non-playing state detaches and re-posts the
     * notification only after it was shown.
     */
    private boolean foreground;
    private int scanMode;
    /**
     * Volatile because the logo thread reads it in its loop while the main thread clears it to end
     * that loop.
     */
    private volatile boolean logoScanning;
    // Recording: the open WAV file and its byte count.
    private RandomAccessFile recording;
    private File recordingFile;
    private long recordingStart;
    /**
     * Audio bytes written after the 44-byte header; wavHeader takes it as the data size.
     */
    private long recordedBytes;
    // Time shift: how much audio is buffered, and how far behind live playback is.
    private volatile long bufferedMs;
    /**
     * How far playback is behind live, with 0 meaning live; seek keeps it within 0 to bufferedMs.
     */
    private long behindMs;
    // Service following: the other frequencies of the service kept.
    private ArrayList<SubChannelInfo> sfCandidates = new ArrayList<>();
    private boolean following;
    /**
     * Index of the next candidate that followNext tunes; it equals the list size once all have
     * been tried.
     */
    private int sfIndex;

    /** Media buttons and controllers: play, pause and skip drive the view model. */
    public final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            resume();
        }

        @Override
        public void onPause() {
            stopPlayback();
        }

        @Override
        public void onStop() {
            stopPlayback();
        }

        @Override
        public void onSkipToNext() {
            skip(103);
        }

        @Override
        public void onSkipToPrevious() {
            skip(104);
        }
    };

    /** Next (103) or previous (104) station: through the player while one is open (its key handling), else directly. */
    void skip(int what) {
        // The player route is taken only while the view model has a UI handler and the application
        // lists an open activity; otherwise the view model changes station itself.
        if (vm.uiHandler != null && !DabApplication.getInstance().activities.isEmpty()) {
            vm.uiHandler.sendEmptyMessage(what);
        } else if (what == 103) {
            vm.startNextStation(this);
        } else {
            vm.startPreviousStation(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        vm = DabApplication.getInstance().getViewModel();
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(sessionCallback);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // The initial state already runs updateNotification, which builds a notification and so
        // creates the channel, but posts nothing because foreground is still false.
        setSessionState(PlaybackStateCompat.STATE_NONE);
        mediaSession.setActive(true);
        tuner = new SimulatedDabTuner(this);
        try {
            // After a failed open the service keeps running with tuner null, and tune, startScan
            // and startLogoScan then return at once.
            tuner.open(this);
        } catch (IOException e) {
            Logger.error(TAG, "open receiver", e);
            tuner = null;
            vm.tunerStatus.setValue(StatusCodes.NO_SERVICE);
        }
        vm.onServiceStarted(this);
        if (browserServiceCallback != null) {
            browserServiceCallback.onSessionChanged();
        }
        Logger.info(TAG, "onCreate receiver " + tuner);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A player opened anew has a new view model: the service reports to that one from now on.
        ManageListsViewModel current = DabApplication.getInstance().getViewModel();
        if (current != vm) {
            vm = current;
            vm.onServiceStarted(this);
        }
        // Media button intents go to the session and end in sessionCallback. Any other start may
        // carry demo_mode; without that extra the current value stays.
        if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        } else if (intent != null) {
            demoMode = intent.getBooleanExtra("demo_mode", demoMode);
            SubChannelInfo last = vm.lastStation();
            // A start while stopped retunes the last station. Otherwise, demo mode with no
            // stations and no running scan starts a scan with the saved scan option, or the
            // default.
            if (last != null && vm.playbackState.getValue().code == PlaybackState.STOPPED) {
                tune(last);
            } else if (demoMode && vm.getStationCount() == 0 && !scanning) {
                startScan(PrefsUtils.getPreferences(this).getInt(getString(R.string.stationScanOption),
                        getResources().getInteger(R.integer.stationScanDefault)));
            }
        }
        // The system does not recreate the service after killing it; only a new start command
        // brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first makes a running logo thread leave its loop. stopRecording runs
        // before the tuner closes, so the WAV header is written.
        logoScanning = false;
        stopRecording();
        if (tuner != null) {
            tuner.close();
        }
        tuner = null;
        mediaSession.setActive(false);
        mediaSession.release();
        instance = null;
        vm.onServiceStopped();
        if (browserServiceCallback != null) {
            browserServiceCallback.onPlaybackStopped();
        }
        super.onDestroy();
    }

    /** Carries out a client command on the main thread. */
    public void post(ScanServiceClient.Command c) {
        // Callable from any thread; commands run one at a time on the main looper, in the order
        // they were posted.
        main.post(() -> execute(c));
    }

    void execute(ScanServiceClient.Command c) {
        Logger.info(TAG, "execute " + c);
        switch (c.code) {
            case ScanServiceClient.START_STATION_SCAN:
                startScan(c.arg2);
                break;
            case ScanServiceClient.STOP_SCAN:
                stopScans();
                break;
            case ScanServiceClient.START_RECORDING:
                startRecording();
                break;
            case ScanServiceClient.STOP_RECORDING:
                stopRecording();
                break;
            case ScanServiceClient.START_SERVICE_FOLLOWING:
                startFollowing((SfInfo) c.payload);
                break;
            case ScanServiceClient.STOP_SERVICE_FOLLOWING:
                stopFollowing();
                break;
            case ScanServiceClient.DELETE_STATION:
                StationDatabase.get(this).deleteStation((SubChannelInfo) c.payload);
                vm.reloadStations();
                break;
            case ScanServiceClient.TIME_SHIFT_SEEK_BACK:
                // Back and forward move behindMs by one step and seek clamps the result. With 5 s
                // behind, forward asks for -5 s, which is clamped to 0, that is live.
                seek(behindMs + SEEK_STEP_MS);
                break;
            case ScanServiceClient.TIME_SHIFT_SEEK_FORWARD:
                seek(behindMs - SEEK_STEP_MS);
                break;
            case ScanServiceClient.TIME_SHIFT_BACK_TO_LIVE:
                seek(0);
                break;
            // The position becomes a distance from the live end: with 120 s buffered, arg1 = 30
            // gives 120000 - 30000 = 90000 ms behind.
            case ScanServiceClient.TIME_SHIFT_SEEK_TO:
                // arg1: seconds from the buffer start
                seek(bufferedMs - c.arg1 * 1000L);
                break;
            case ScanServiceClient.START_LOGO_SCAN:
                startLogoScan();
                break;
            case ScanServiceClient.SET_SERVICES_FILTER:
                vm.setFilter((ServiceFilter) c.payload);
                break;
            default:
                Logger.warn(TAG, "unknown command " + c);
        }
    }

    // ---- playback ----

    /** Plays a station: the receiver reports back through onTuned. */
    public void tune(SubChannelInfo station) {
        if (tuner == null) {
            return;
        }
        if (scanning) {
            stopScans();
        }
        // A recording belongs to one station, and the time-shift buffer starts empty again.
        stopRecording();
        bufferedMs = 0;
        behindMs = 0;
        // Works on a copy, so followingId is written to this object and not to the caller's.
        SubChannelInfo s = new SubChannelInfo(station);
        // followingId is set only when the store holds the same service on another frequency;
        // serviceId 255 gives "ff". It also decides whether sfLive gets an SfInfo.
        s.followingId = alternatives(s).isEmpty() ? null : Integer.toHexString(s.serviceId);
        vm.currentService.setValue(s);
        vm.sfLive.setValue(s.followingId != null ? new SfInfo(s.label, s.serviceId) : null);
        vm.playbackState.setValue(new PlaybackState(PlaybackState.TUNING));
        vm.tunerStatus.setValue(following ? StatusCodes.TUNE_AUTO : StatusCodes.TUNE);
        vm.dynamicLabel.setValue(null);
        vm.dlPlusInfo.setValue(null);
        vm.slideshow.setValue(null);
        setSessionState(PlaybackStateCompat.STATE_CONNECTING);
        // The answer comes back later through onTuned, which drops it if another station has been
        // chosen in the meantime.
        tuner.tune(s);
    }

    void resume() {
        SubChannelInfo s = vm.currentService.getValue();
        if (s == null) {
            s = vm.lastStation();
        }
        if (s != null) {
            vm.startStation(this, s);
        }
    }

    /** Stops playing (recording too) and leaves the foreground. */
    public void stopPlayback() {
        if (tuner != null) {
            tuner.stop();
        }
        stopRecording();
        vm.playbackState.setValue(new PlaybackState(PlaybackState.PAUSED));
        vm.audioState.setValue(false);
        vm.scanState.setValue(0);
        setSessionState(PlaybackStateCompat.STATE_PAUSED);
        if (browserServiceCallback != null) {
            browserServiceCallback.onPlaybackStopped();
        }
    }

    private void setSessionState(int state) {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        updateNotification(state == PlaybackStateCompat.STATE_PLAYING);
    }

    private void setMetadata(SubChannelInfo s, String text, Bitmap art) {
        MediaMetadataCompat.Builder b = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, s.label)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, s.ensembleLabel)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, text);
        if (art != null) {
            b.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
        }
        mediaSession.setMetadata(b.build());
    }

    private void updateNotification(boolean playing) {
        Notification n = new DabNotificationManager(this).buildNotification(mediaSession.getSessionToken(), -1);
        // Only the playing state takes the service into the foreground. Any other state, once in
        // the foreground, detaches the notification so it stays shown, and re-posts it so its
        // buttons update.
        if (playing) {
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(NOTIFICATION_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, n);
            }
            foreground = true;
        } else if (foreground) {
            stopForeground(STOP_FOREGROUND_DETACH);
            foreground = false;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
        }
    }

    // ---- station scan and logo scan ----

    /** Scans the band; mode says what happens to the stored stations (R.integer.stationScan*). */
    void startScan(int mode) {
        if (tuner == null || scanning) {
            return;
        }
        logoScanning = false;
        // The tuner serves the scan, so playback stops and the session pauses first.
        stopPlayback();
        scanning = true;
        scanMode = mode;
        vm.scanState.setValue(1);
        vm.tunerStatus.setValue(StatusCodes.SEARCH);
        // Same argument order as onScanProgress: running, 0 percent, -1 in the frequency place,
        // none found.
        vm.stationScanStatus.setValue(new ScanStatus(true, 0, -1, 0));
        tuner.startScan();
    }

    void stopScans() {
        // Only asks the tuner to stop; scanning stays true until onScanFinished arrives.
        logoScanning = false;
        if (scanning && tuner != null) {
            tuner.stopScan();
        }
    }

    void startLogoScan() {
        if (tuner == null || scanning || logoScanning) {
            return;
        }
        logoScanning = true;
        // The list is loaded on the main thread and the tuner is held in t, so the thread never
        // reads the tuner field, which onDestroy sets to null.
        ArrayList<SubChannelInfo> stations = StationDatabase.get(this).loadStations();
        DabTuner t = tuner;
        vm.logoScanStatus.setValue(new ScanStatus(true, 0, -1, 0));
        new Thread(() -> {
            int found = 0;
            // The flag is checked before every station, so stopScans, startScan or onDestroy ends
            // the loop after the current logo.
            for (int i = 0; i < stations.size() && logoScanning; i++) {
                SubChannelInfo s = stations.get(i);
                File logo = t.logo(s);
                if (logo != null && copy(logo, LogoFiles.logoFile(this, s.serviceId))) {
                    found++;
                }
                // Percent after each station: 4 stations give 25, 50, 75 and 100. An empty list
                // skips the loop, so there is no division by zero.
                vm.post(vm.logoScanStatus, new ScanStatus(true, (i + 1) * 100 / stations.size(), s.frequency, found));
            }
            int total = found;
            // The end state is set on the main thread, where clearing logoScanning lets a new logo
            // scan start.
            main.post(() -> {
                logoScanning = false;
                vm.loadLogos();
                vm.logoScanStatus.setValue(new ScanStatus(false, 100, -1, total));
            });
        }, "logo-scan").start();
    }

    private static boolean copy(File from, File to) {
        try {
            // An existing logo for the service is overwritten; a failed copy is logged and not
            // counted.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copy logo " + from, e);
            return false;
        }
    }

    @Override
    public void onScanProgress(int percent, int frequencyKHz, int found) {
        vm.post(vm.stationScanStatus, new ScanStatus(true, percent, frequencyKHz, found));
    }

    @Override
    public void onScanFinished(ArrayList<SubChannelInfo> services, boolean complete) {
        main.post(() -> {
            scanning = false;
            StationDatabase db = StationDatabase.get(this);
            // Only a complete scan clears the store, and never in keep-all-add-new mode;
            // clearStations gets true for delete-all-keep-favorites. An interrupted scan only adds
            // what it found.
            if (complete && scanMode != getResources().getInteger(R.integer.stationScanKeepAllAddNew)) {
                db.clearStations(scanMode == getResources().getInteger(R.integer.stationScanDeleteAllKeepFavorites));
            }
            db.addStations(services);
            PrefsUtils.getPreferences(this).edit().putLong(getString(R.string.pref_timeOfLastScan), System.currentTimeMillis()).apply();
            vm.reloadStations();
            vm.scanState.setValue(0);
            vm.tunerStatus.setValue(StatusCodes.WAITING);
            vm.stationScanStatus.setValue(new ScanStatus(false, 100, -1, services.size()));
            Logger.info(TAG, "scan finished, " + services.size() + " services, complete " + complete);
        });
    }

    // ---- what the receiver sends while playing ----

    @Override
    public void onTuned(SubChannelInfo service, EnsembleInfo ensemble) {
        main.post(() -> {
            SubChannelInfo current = vm.currentService.getValue();
            // A null service means the tune failed; while following, the next candidate is tried.
            if (service == null) {
                vm.tunerStatus.setValue(StatusCodes.NO_SERVICE);
                vm.playbackState.setValue(new PlaybackState(PlaybackState.STOPPED));
                setSessionState(PlaybackStateCompat.STATE_ERROR);
                if (following) {
                    followNext();
                }
                return;
            }
            if (current != null && !current.equals(service)) {
                // a station tuned before the current one
                return;
            }
            if (current != null) {
                // The receiver's object replaces the current one, so the followingId set in tune
                // is carried over to it.
                service.followingId = current.followingId;
            }
            vm.currentService.setValue(service);
            vm.ensembleInfo.setValue(ensemble);
            vm.programInfo.setValue(service.programmeType);
            vm.tunerStatus.setValue(StatusCodes.OK);
            vm.scanState.setValue(2);
            vm.playbackState.setValue(new PlaybackState(PlaybackState.PLAYING));
            if (following) {
                publishFollowing(StatusCodes.OK);
            }
            setMetadata(service, null, null);
            setSessionState(PlaybackStateCompat.STATE_PLAYING);
        });
    }

    @Override
    public void onDynamicLabel(String text, ArrayList<String> dlPlus) {
        main.post(() -> {
            vm.dynamicLabel.setValue(text);
            vm.dlPlusInfo.setValue(dlPlus);
            SubChannelInfo s = vm.currentService.getValue();
            if (s != null) {
                setMetadata(s, text, vm.slideshow.getValue());
            }
        });
    }

    @Override
    public void onSlideshow(File image) {
        // Decoding runs on the receiver thread; a null image clears the slideshow.
        vm.post(vm.slideshow, image != null ? BitmapFactory.decodeFile(image.getPath()) : null);
    }

    @Override
    public void onSignal(int level, int snr) {
        main.post(() -> {
            vm.signalInfo.setValue(new SignalInfo(level, snr));
            // Level 0 while following counts as a lost frequency and moves on to the next
            // candidate.
            if (following && level == 0) {
                followNext();
            }
        });
    }

    @Override
    public void onAudio(byte[] pcm, int length) {
        // With 16-bit samples a second of audio is rate * channels * 2 bytes, so a chunk of that
        // size adds 1000 ms. Integer division drops the remainder of each chunk.
        bufferedMs = Math.min(MAX_BUFFER_MS, bufferedMs + length * 1000L / (DabTuner.SAMPLE_RATE * DabTuner.CHANNELS * 2));
        // Shares the lock with startRecording and stopRecording, so the file is never closed or
        // replaced during a write.
        synchronized (this) {
            if (recording != null) {
                try {
                    recording.write(pcm, 0, length);
                    recordedBytes += length;
                } catch (IOException e) {
                    Logger.error(TAG, "recording", e);
                }
            }
        }
        if (!Boolean.TRUE.equals(vm.audioState.getValue())) {
            vm.post(vm.audioState, true);
        }
    }

    @Override
    public void onEnsembleTime(long millis) {
        main.post(() -> {
            vm.timeInfo.setValue(millis);
            publishPlayback();
        });
    }

    // ---- recording ----

    synchronized void startRecording() {
        SubChannelInfo s = vm.currentService.getValue();
        if (recording != null || s == null || vm.playbackState.getValue().code != PlaybackState.PLAYING) {
            return;
        }
        // Each run of characters other than ASCII letters and digits becomes one underscore, so "
        // Jazz & Blues" becomes "Jazz_Blues"; a local timestamp and .wav follow.
        String name = (s.label == null ? "dab" : s.label.trim().replaceAll("[^A-Za-z0-9]+", "_"))
                + new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
        recordingFile = new File(StorageUtils.getMusicDirectory(), name);
        try {
            recording = new RandomAccessFile(recordingFile, "rw");
            // Truncates any earlier content and reserves 44 zero bytes, which stopRecording
            // overwrites with the real header.
            recording.setLength(0);
            recording.write(new byte[44]);
        } catch (IOException e) {
            Logger.error(TAG, "start recording", e);
            recording = null;
            return;
        }
        recordedBytes = 0;
        recordingStart = System.currentTimeMillis();
        vm.recordingInfo.setValue(new RecordingInfo(true, recordingFile, recordingStart, 0));
    }

    /** Closes the recording with its WAV header. */
    synchronized void stopRecording() {
        if (recording == null) {
            return;
        }
        try {
            // The header can only be written now, once the data size is known.
            recording.seek(0);
            recording.write(wavHeader(recordedBytes));
            recording.close();
        } catch (IOException e) {
            Logger.error(TAG, "stop recording", e);
        }
        recording = null;
        vm.post(vm.recordingInfo, new RecordingInfo(false, recordingFile, recordingStart, System.currentTimeMillis()));
    }

    /**
     * A 44-byte little-endian PCM WAV header: RIFF size 36 + data, byte rate rate * channels * 2,
     * block align channels * 2, 16 bits per sample. For example, 1000 data bytes give a RIFF size
     * of 1036.
     */
    static byte[] wavHeader(long dataBytes) {
        int rate = DabTuner.SAMPLE_RATE;
        int ch = DabTuner.CHANNELS;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) ch).putInt(rate).putInt(rate * ch * 2).putShort((short) (ch * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt((int) dataBytes);
        return b.array();
    }

    // ---- time shift ----

    void seek(long behind) {
        // Asking for 150 s behind with 120 s buffered gives 120 s; negative requests give 0.
        behindMs = Math.max(0, Math.min(bufferedMs, behind));
        publishPlayback();
    }

    private void publishPlayback() {
        if (vm.playbackState.getValue().code != PlaybackState.PLAYING) {
            return;
        }
        long buffered = bufferedMs;
        // Values go out in seconds: 90000 ms buffered and 30000 ms behind pass true, 90, 60 and
        // 30.
        vm.playbackLive.setValue(new PlaybackInfo(behindMs > 0, buffered / 1000, (buffered - behindMs) / 1000, behindMs / 1000));
    }

    // ---- service following ----

    /** The same service on other ensembles, as the store knows them. */
    private ArrayList<SubChannelInfo> alternatives(SubChannelInfo s) {
        ArrayList<SubChannelInfo> list = new ArrayList<>();
        for (SubChannelInfo o : StationDatabase.get(this).loadStations()) {
            // Matches the service id on another frequency, so the station itself is never a
            // candidate.
            if (o.serviceId == s.serviceId && o.frequency != s.frequency) {
                list.add(o);
            }
        }
        return list;
    }

    void startFollowing(SfInfo info) {
        SubChannelInfo s = vm.currentService.getValue();
        if (s == null || info == null) {
            return;
        }
        sfCandidates = alternatives(s);
        sfIndex = 0;
        following = true;
        vm.serviceFollowing.setValue(new FollowingState(true));
        publishFollowing(StatusCodes.OK);
    }

    void stopFollowing() {
        following = false;
        vm.serviceFollowing.setValue(new FollowingState(false));
        // The last following state goes out with WAITING and keeps the candidate count and the
        // index reached.
        vm.timeShiftLive.setValue(new TimeShiftInfo(false, sfCandidates.size(), sfIndex, StatusCodes.WAITING, null));
    }

    /** The current frequency is lost: try the next one that carries the service. */
    private void followNext() {
        // Once every candidate has been tried, following reports NO_SERVICE and stays on the lost
        // station: with 2 candidates, the third loss ends here.
        if (sfIndex >= sfCandidates.size()) {
            publishFollowing(StatusCodes.NO_SERVICE);
            return;
        }
        // The index advances before tuning, so a failed tune coming back through onTuned tries the
        // next one.
        SubChannelInfo next = sfCandidates.get(sfIndex++);
        publishFollowing(StatusCodes.TUNE_AUTO);
        tune(next);
    }

    private void publishFollowing(int status) {
        SubChannelInfo s = vm.currentService.getValue();
        vm.timeShiftLive.setValue(new TimeShiftInfo(true, sfCandidates.size(), sfIndex, status,
                s == null ? null : new TimeShiftInfo.Station(s.frequency, s.label)));
    }
}
