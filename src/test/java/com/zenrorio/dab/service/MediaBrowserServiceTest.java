/*
 * Exercises DabMediaBrowserService under Robolectric, together with DabService driven by a
 * simulated tuner that reads a temporary ensemble file. setUp writes one ensemble with three
 * services and stores its path in the preference SimulatedDabTuner reads. Tests then build
 * DabService from the start request the app queued and create the browser service, registering its
 * binder so MediaBrowserCompat binds can reach it. waitFor advances the main looper in small steps
 * until asynchronous connections and callbacks have arrived. For the media button test, the
 * session's controller binder is swapped by reflection so that buttons sent through controllers
 * reach the session.
 */
package com.zenrorio.dab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import androidx.media.MediaBrowserServiceCompat;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.tuner.SimulatedDabTuner;
import common.PrefsUtils;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.ManageListsViewModel;
import model.PlaybackState;
import model.SubChannelInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import stationlists.StationDatabase;

/** The media browser service: clients, foreground, media buttons and the last unbind. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserServiceTest {
    /**
     * The browse action that MediaBrowserServiceCompat clients bind with; it builds the browser
     * service, keys the bind registration and is passed to onUnbind in the last test.
     */
    private static final Intent BROWSE = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
    private DabApplication app;
    private ManageListsViewModel vm;
    private ServiceController<DabService> dab;
    private ServiceController<DabMediaBrowserService> browser;

    @Before
    public void setUp() throws Exception {
        app = (DabApplication) RuntimeEnvironment.getApplication();
        File file = File.createTempFile("ensembles", ".txt");
        // One ensemble line and three service lines labelled Alpha, Bravo and Charlie; the media
        // button test steps between these labels.
        Files.write(file.toPath(), String.join("\n", "ensemble 5C 10C1 North",
                "service D301 5 Alpha", "service D302 4 Bravo", "service D303 3 Charlie").getBytes());
        // commit writes synchronously, so the file path is stored before any test starts the
        // tuner.
        PrefsUtils.getPreferences(app).edit().putString(SimulatedDabTuner.PREF_FILE, file.getPath()).commit();
        vm = app.getViewModel();
    }

    @After
    public void tearDown() {
        // Only services a test actually built are destroyed; the browser goes first, while
        // DabService still exists.
        if (browser != null) browser.destroy();
        if (dab != null) dab.destroy();
        StationDatabase.release();
    }

    private void startDabService() {
        // initTuner makes the app request DabService; that queued start intent is taken from the
        // shadow application, used to build the service and then delivered through startCommand.
        vm.initTuner(app, false);
        dab = Robolectric.buildService(DabService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Creates the browser service and lets bindService calls for the browse action reach its binder. */
    private DabMediaBrowserService createBrowser() {
        // The service is only created, not started: each test calls startCommand itself when it
        // wants onStartCommand to run.
        browser = Robolectric.buildService(DabMediaBrowserService.class, BROWSE).create();
        ComponentName name = new ComponentName(app, DabMediaBrowserService.class);
        // Robolectric delivers no binder for bindService unless one is registered; this maps binds
        // with the browse action and this component to the binder that onBind returned.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BROWSE).setComponent(name), name,
                browser.get().onBind(BROWSE));
        return browser.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 20 ms looper time, about 8 s in all, each with a 5 ms real sleep
        // that gives other threads time to post their results; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void clientGetsTheEmptyRootAndTheSessionOfDabService() throws Exception {
        // DabService is started first so that DabService.instance and its session exist when the
        // client connects.
        startDabService();
        createBrowser();
        List<String> children = new ArrayList<>();
        MediaBrowserCompat client = new MediaBrowserCompat(app, new ComponentName(app, DabMediaBrowserService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        client.connect();
        // connect is asynchronous; the bind and the root exchange only complete as the looper
        // runs.
        waitFor(client::isConnected);
        assertEquals("empty_root_id", client.getRoot());
        // Clients get DabService's session token, not one owned by the browser service.
        assertEquals(DabService.instance.mediaSession.getSessionToken(), client.getSessionToken());
        client.subscribe(client.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children.add(parentId + ":" + items.size());
            }
        });
        waitFor(() -> !children.isEmpty());
        // Subscribing to the root yields exactly one load, with no items.
        assertEquals("[empty_root_id:0]", children.toString());
        client.disconnect();
    }

    @Test
    public void startsAndBindsDabServiceThenGoesToTheForegroundUntilPlaybackStops() throws Exception {
        DabMediaBrowserService service = createBrowser();
        // Creating the browser by itself already queued a start of DabService and bound to it
        // through dabServiceConnection.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DabService.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(service.dabServiceConnection));
        // No session token is set until the connection to DabService has been made.
        assertFalse(service.sessionTokenSet);
        dab = Robolectric.buildService(DabService.class, started).create();
        // Robolectric connects at bind time; the system connects once DabService runs.
        service.dabServiceConnection.onServiceConnected(started.getComponent(), dab.get().onBind(started));
        assertEquals(DabService.instance.mediaSession.getSessionToken(), service.getSessionToken());

        browser.startCommand(0, 1);
        assertEquals(4711, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(DabService.instance.browserServiceCallback instanceof TaggedCallback);
        // Stopping playback in DabService is enough to end the browser's foreground state; the
        // browser itself is never stopped directly here.
        DabService.instance.stopPlayback();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void mediaButtonsStepThroughTheReceiverStations() throws Exception {
        startDabService();
        // Runs a full scan and waits until it has ended at 100% progress, so the station list
        // holds Alpha, Bravo and Charlie before any button is sent.
        vm.scanClient.sendCommandWithArgs("startStationScan", 3, 0, 0);
        waitFor(() -> !vm.stationScanStatus.getValue().running && vm.stationScanStatus.getValue().progress == 100);
        // This is done before any button is sent: with no system media session service,
        // controllers of this session would have nowhere to pass media buttons.
        routeControllerButtonsToSession(DabService.instance.mediaSession);
        createBrowser();
        // The first listed station is Alpha, so NEXT leads to Bravo and PREVIOUS leads back to
        // Alpha.
        vm.startStation(app, vm.stationList.getValue().get(0));
        waitFor(() -> vm.playbackState.getValue().code == PlaybackState.PLAYING);

        // NEXT arrives as a broadcast to DabMediaButtonReceiver, while the later buttons arrive as
        // start commands to the browser service with rising start ids, so both routes to the
        // session are covered.
        app.sendBroadcast(button(KeyEvent.KEYCODE_MEDIA_NEXT).setClass(app, DabMediaButtonReceiver.class));
        waitFor(() -> "Bravo".equals(label(vm.currentService.getValue())));
        browser.withIntent(button(KeyEvent.KEYCODE_MEDIA_PREVIOUS)).startCommand(0, 2);
        waitFor(() -> "Alpha".equals(label(vm.currentService.getValue())));
        browser.withIntent(button(KeyEvent.KEYCODE_MEDIA_PAUSE)).startCommand(0, 3);
        waitFor(() -> vm.playbackState.getValue().code == PlaybackState.PAUSED);
        browser.withIntent(button(KeyEvent.KEYCODE_MEDIA_PLAY)).startCommand(0, 4);
        waitFor(() -> vm.playbackState.getValue().code == PlaybackState.PLAYING);
    }

    @Test
    public void lastClientUnbindingLeavesTheForegroundAndStops() {
        startDabService();
        DabMediaBrowserService service = createBrowser();
        // Before the unbind, the browser has been started into the foreground and has one bound
        // client.
        browser.startCommand(0, 1).bind();
        browser.unbind();
        // After the controller's unbind the browser is still in the foreground; the direct
        // onUnbind with the browse intent is what ends the foreground, stops the service and
        // clears DabService's callback.
        assertFalse(shadowOf(service).isForegroundStopped());
        service.onUnbind(BROWSE);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, DabService.instance.browserServiceCallback);
    }

    private static Intent button(int keyCode) {
        // Only a key-down event is sent; no key-up follows.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static String label(SubChannelInfo s) {
        // Returns null for a null service, so a wait on the label simply keeps polling.
        return s == null ? null : s.label;
    }

    /**
     * Robolectric has no system media session service: controllers of the session get a binder
     * that hands their media buttons to the session, as the system does.
     */
    private static void routeControllerButtonsToSession(MediaSessionCompat session) throws Exception {
        MediaSession framework = (MediaSession) session.getMediaSession();
        // The framework session's callback binder; the proxy calls its onMediaButtonFromController
        // for each button.
        Object callbackStub = ReflectionHelpers.getField(framework, "mCbStub");
        Method onButton = callbackStub.getClass().getMethod("onMediaButtonFromController", String.class, int.class, int.class, Intent.class);
        Class<?> controllerType = Class.forName("android.media.session.ISessionController");
        // The token's original controller binder; every call other than sendMediaButton is passed
        // on to it unchanged.
        Object system = ReflectionHelpers.getField(framework.getSessionToken(), "mBinder");
        Object binder = Proxy.newProxyInstance(controllerType.getClassLoader(), new Class<?>[] {controllerType}, (proxy, method, args) -> {
            if (!method.getName().equals("sendMediaButton")) return method.invoke(system, args);
            // The test process's own pid and uid are given as the sender's, and the KeyEvent from
            // the second argument is wrapped in a media button intent.
            onButton.invoke(callbackStub, args[0], android.os.Process.myPid(), android.os.Process.myUid(),
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
            // Reports the button as handled to the controller.
            return true;
        });
        // Both the token and the session's existing controller get the proxy, which covers
        // controllers made from the token later as well as the one already made.
        ReflectionHelpers.setField(framework.getSessionToken(), "mBinder", binder);
        ReflectionHelpers.setField(session.getController().getMediaController(), "mSessionBinder", binder);
    }
}
