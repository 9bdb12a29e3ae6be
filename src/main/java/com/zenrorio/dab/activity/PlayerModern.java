/*
 * Hosts the player screen: it builds the shared ManageListsViewModel from the application's
 * ViewModelStore, chooses a portrait or landscape layout, wires the navigation bar to a
 * NavController, and mirrors view-model LiveData (signal, scan, recording, service following,
 * playback) onto nav-bar icons. onCreate sets the theme, inflates the binding, posts the nav-bar
 * setup, starts the tuner on a fresh start only and registers receivers; onDestroy undoes this.
 * The configChanged flag, kept across recreation through the saved-instance Bundle, tells a
 * recreation apart from a real start, so the tuner and view model survive it. Static helpers take
 * the activity as a parameter so observer objects can call them, and onSharedPreferenceChanged
 * reacts live to settings for system UI, theme, media controls and key handling.
 */
package com.zenrorio.dab.activity;

import androidx.appcompat.app.ActionBar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.service.DabMediaBrowserService;
import com.zenrorio.dab.service.DabMediaButtonReceiver;

import common.PrefsUtils;
import common.UiHandler;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import concurrent.PoolThreadFactory;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.ColorUtils;


import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import layout.LandscapeBinding;
import layout.PlayerBinding;
import layout.PortraitBinding;

import logging.Logger;

import model.FollowingState;
import model.ManageListsViewModel;
import model.PlaybackState;
import model.RecordingInfo;
import model.ServiceListAndMetadata;
import model.SubChannelInfo;
import model.StationScanCapabilities;

import com.google.android.material.navigation.NavigationBarView;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;

import androidx.navigation.ui.NavigationUI;

import player.AdjacentStationRunnable;
import player.BasePlayerActivity;
import player.DelayedRunnable;
import player.InsetsListener;
import player.PlayerObserver;
import player.PlayerRunnable;
import player.ShowStationHelper;
import player.SystemUiListener;
import player.ThreadNamer;

import receiver.IrKeyReceiver;

import scenario.ScenarioObserver;

import scan.ScanStatus;

import station.SfUtils;

import system.TimeReceiver;

import testloop.TestLoopController;


import com.google.android.material.color.MaterialColors;

import util.PerfEvent;
import util.PerfTracker;
import util.ScenarioRunnable;
import util.ViewInfo;
import util.ViewUtils;

import androidx.lifecycle.viewmodel.CreationExtras;


import androidx.core.view.WindowCompat;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PlayerModern extends BasePlayerActivity implements NavigationBarView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * Broadcast action built from the class name plus ".ACTION_STARTED"; onCreate sends it once per
    * fresh start, limited to this package.
    */
   public static final String ACTION_PLAYER_STARTED = PlayerModern.class.getName().concat(".ACTION_STARTED");
   /**
    * Fixes both the core and the maximum size of the executor below.
    */
   public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
   public static final ThreadNamer THREAD_FACTORY = new ThreadNamer();
   /**
    * Colour resources indexed directly by signal level, so the six entries cover levels 0 to 5 in
    * updateSignalLevel; any other level is rejected before the lookup.
    */
   public static final int[] SIGNAL_LEVEL_COLORS = {2131100658, 2131100659, 2131100660, 2131100661, 2131100662, 2131100663};
   /**
    * Wraps either the portrait or the landscape layout; assigned in onCreate, and left null in an
    * instance that finishes itself as a duplicate.
    */
   public PlayerBinding binding;
   public Intent startIntent;
   public final String logTag = ViewInfo.tag(this);
   public final ThreadPoolExecutor executor;
   /**
    * Looked up in bindUi; null until the navigation bar has been set up, so every caller checks it
    * first.
    */
   public SignalLevelImage signalLevelImage;
   /**
    * Lives in the application's ViewModelStore, not the activity's, so it outlives a recreation;
    * onDestroy clears that store only when configChanged is false.
    */
   public ManageListsViewModel viewModel;
   /**
    * Replaced by any start intent carrying a "UsbDevice" extra; handleStartIntent warns when the
    * device name differs.
    */
   public UsbDevice usbDevice;
   public StationScanCapabilities scanState;
   /**
    * Last seen running flag of the station scan; onScanInfoChanged compares it with the new status
    * to spot the moment a scan ends.
    */
   public boolean scanning;
   /**
    * True while this instance is being rebuilt after a configuration change; saved in the Bundle
    * so the next onCreate skips tuner start-up and duplicate detection, and read by onDestroy to
    * keep the view model.
    */
   public boolean configChanged;
   /**
    * Orientation used for the last layout; onCreate compares it with the current one after a
    * recreation to pick the matching binding.
    */
   public int savedOrientation;
   /**
    * True between onResume and onPause; showAdjacentStation does nothing while it is set unless
    * forced.
    */
   public boolean resumed;
   public ShowStationHelper playerController;
   /**
    * Marks an instance that found another player already current; onDestroy then returns early
    * without touching shared state.
    */
   public boolean duplicateInstance;
   /**
    * Uptime of the last accepted media key, used by handleMediaKey to drop presses closer than 200
    * ms.
    */
   public long lastKeyPressMillis;
   public final UiHandler uiHandler;
   /**
    * These three observers watch LiveData with the application as lifecycle owner, so they are not
    * removed automatically; they are fields so onDestroy can remove the same instances.
    */
   public final PlayerObserver playbackStateObserver;
   public final PlayerObserver timeObserver;
   public final PlayerObserver clockObserver;
   /**
    * Guards the IR key receiver so it is registered once in onCreate and unregistered once in
    * onDestroy.
    */
   public boolean receiverRegistered;
   public final IrKeyReceiver irKeyReceiver;
   /**
    * Obtained from the application in onResume and released in onDestroy; null while nothing is
    * held.
    */
   public TimeReceiver timeReceiver;

   /**
    * Only fields are set up here; resources, preferences and the window are used from onCreate on,
    * once the activity is attached.
    */
   public PlayerModern() {
      LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
      TimeUnit unit = TimeUnit.SECONDS;
      AtomicLong threadCount = new AtomicLong(0L);
      PoolThreadFactory threadFactory = new PoolThreadFactory(THREAD_FACTORY, threadCount, 0);
      // Core and maximum size are equal and the queue is unbounded, so there are never more than
      // CPU_COUNT threads and tasks are queued rather than rejected. Core threads time out too, so
      // the 5 second keep-alive retires idle threads.
      this.executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 5L, unit, queue, threadFactory);
      this.executor.allowCoreThreadTimeOut(true);
      this.signalLevelImage = null;
      this.viewModel = null;
      this.usbDevice = null;
      this.scanState = new StationScanCapabilities();
      this.scanning = false;
      this.configChanged = false;
      this.savedOrientation = 0;
      this.resumed = false;
      this.playerController = null;
      this.duplicateInstance = false;
      this.lastKeyPressMillis = 0L;
      // Handed to the view model in onCreate on both fresh start and recreation.
      this.uiHandler = new UiHandler(this, Looper.getMainLooper(), 2);
      this.playbackStateObserver = new PlayerObserver(this, 0);
      this.timeObserver = new PlayerObserver(this, 1);
      this.clockObserver = new PlayerObserver(this, 2);
      this.receiverRegistered = false;
      this.irKeyReceiver = new IrKeyReceiver(2, this);
      this.timeReceiver = null;
   }

   /**
    * Static so a PlayerObserver can forward playback changes with its activity; all other codes
    * are ignored.
    */
   public static void onPlaybackStateChanged(PlayerModern activity, PlaybackState state) {
      String TAG = activity.logTag;
      int code = state.code;
      // Playback states 1 and 2 send the user to destination 2131362350, which replaces the one
      // shown before.
      if (code == 2 || code == 1) {
         try {
            Logger.info(TAG, "navigate home due to " + state);
            // popUpTo with inclusive true drops that destination and everything above it before
            // navigating to it, so the back stack ends with a single copy.
            NavOptions replaceHome = new NavOptions.Builder().setPopUpTo(2131362350, true).build();
            Navigation.findNavController(activity, 2131362351).navigate(2131362350, null, replaceHome);
         } catch (Throwable e) {
            Logger.error(TAG, "onDabAudioPlaybackStateChanged " + e);
         }
      }
   }

   /**
    * Detects the end of a scan: if the last state was scanning and the new status is not running,
    * the view model is told and the signal image switches back to playing. Example: scanning true,
    * running false gives onScanFinished, setPlaying(true), then scanning becomes false and
    * setScanning(false).
    */
   public static void onScanInfoChanged(PlayerModern activity, ScanStatus scanInfo) {
      boolean wasScanning = activity.scanning;
      if (scanInfo != null) {
         if (wasScanning && !scanInfo.running) {
            ManageListsViewModel v = activity.viewModel;
            if (v != null) {
               v.onScanFinished(activity.getApplicationContext());
            }

            SignalLevelImage image = activity.signalLevelImage;
            if (image != null) {
               image.setPlaying(true);
            }
         }

         // The new flag is stored only after the comparison above, which needs the previous value.
         boolean scanning = activity.scanning = scanInfo.running;
         SignalLevelImage image = activity.signalLevelImage;
         if (image != null) {
            image.setScanning(scanning);
         }
      } else {
         Logger.warn(activity.logTag, "onStationScanInfoChanged scanInfo null");
      }
   }

   /**
    * A missing following state counts as inactive; nothing happens until both the view model and
    * the icon exist.
    */
   public static void onServiceFollowingChanged(PlayerModern activity) {
      ImageView sfIcon = (ImageView) activity.binding.navBar.findViewById(2131362517);
      ManageListsViewModel v = activity.viewModel;
      if (v != null && sfIcon != null) {
         FollowingState state = v.serviceFollowing.getValue();
         boolean active = state != null && state.active;
         updateServiceFollowingIcon(activity, activity.viewModel, sfIcon, active);
      }
   }

   /**
    * A null info or a missing icon leaves the icon unchanged.
    */
   public static void onRecordingInfoChanged(PlayerModern activity, RecordingInfo info) {
      ImageView recIcon = (ImageView) activity.binding.navBar.findViewById(2131362451);
      if (info != null && recIcon != null) {
         Logger.debug(activity.logTag, "onRecordingInfoChanged: ongoing " + info.ongoing);
         updateRecordingIcon(activity, recIcon, info.ongoing);
      }
   }

   /**
    * Runs the icon's animation while recording and stops it otherwise; the three flags only feed
    * the log line. The icon is shown only while recording and only when the current destination is
    * not 2131362354.
    */
   public static void updateRecordingIcon(FragmentActivity activity, ImageView recIcon, boolean isRecording) {
      Drawable drawable = recIcon.getDrawable();
      boolean visible = true;
      boolean haveStarted;
      boolean wasRunning;
      boolean haveStopped;
      if (drawable instanceof Animatable) {
         if (!isRecording) {
            ((Animatable) drawable).stop();
            haveStopped = true;
            wasRunning = false;
            haveStarted = false;
         } else {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
               animatable.start();
               haveStarted = true;
               wasRunning = false;
               haveStopped = false;
            } else {
               wasRunning = true;
               haveStarted = false;
               haveStopped = false;
            }
         }
      } else {
         Logger.warn("PlayerModern", "updateRecordingInfo:recIconDrawable not Animatable");
         wasRunning = false;
         haveStarted = false;
         haveStopped = false;
      }

      // When no destination is available or the lookup throws, the id falls back to 2131362354,
      // which keeps the icon hidden.
      int destinationId;
      try {
         NavDestination destination = Navigation.findNavController(activity, 2131362351).getCurrentDestination();
         if (destination != null) {
            destinationId = destination.getId();
         } else {
            Logger.warn("PlayerModern", "currentDestination null");
            destinationId = 2131362354;
         }
      } catch (Throwable e) {
         Logger.error("PlayerModern", "updateRecordingInfoUi " + e);
         destinationId = 2131362354;
      }

      // the scan screen shows its own recording state
      if (destinationId == 2131362354 || !isRecording) {
         visible = false;
      }

      recIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
      Logger.debug("PlayerModern", "updateRecordingInfo:isRecording:" + isRecording + ",wasRunning:" + wasRunning + ",haveStarted:" + haveStarted + ",haveStopped:" + haveStopped + ",shouldIconBeVisible:" + visible);
   }

   /**
    * Visibility and animation are decided separately: the icon is shown only when service
    * following is enabled and the current service has a non-empty followingId, while the animation
    * follows active. Example: enabled, empty followingId and active gives a started animation on a
    * GONE icon.
    */
   public static void updateServiceFollowingIcon(Context context, ManageListsViewModel v, ImageView sfIcon, boolean active) {
      boolean enabled = SfUtils.isServiceFollowingEnabled(context);
      SubChannelInfo service = v.currentService.getValue();
      boolean wasRunning = true;
      boolean hasFollowingId = service != null ? !ViewInfo.isEmpty(service.followingId) : false;
      boolean possible = enabled && hasFollowingId;
      Logger.debug("PlayerModern", "isSfPossibleCurrentService:" + possible);
      Drawable drawable = sfIcon.getDrawable();
      boolean haveStopped;
      boolean haveStarted;
      if (drawable instanceof Animatable) {
         Animatable animatable = (Animatable) drawable;
         if (active) {
            if (!animatable.isRunning()) {
               animatable.start();
               haveStopped = false;
               haveStarted = true;
               wasRunning = false;
            } else {
               haveStarted = false;
               haveStopped = false;
            }
         } else if (animatable.isRunning()) {
            animatable.stop();
            // The tint is applied only on the running-to-stopped transition, not when the
            // animation was already stopped.
            drawable.setTint(context.getColor(2131100656));
            haveStarted = false;
            haveStopped = true;
         } else {
            haveStarted = false;
            haveStopped = false;
            wasRunning = false;
         }
      } else {
         Logger.warn("PlayerModern", "updateServiceFollowingInfo:sfIconDrawable not Animatable");
         haveStarted = false;
         haveStopped = false;
         wasRunning = false;
      }

      sfIcon.setVisibility(possible ? View.VISIBLE : View.GONE);
      Logger.debug("PlayerModern", "updateServiceFollowingInfo:isPossible:" + possible + ",wasRunning:" + wasRunning + ",haveStarted:" + haveStarted + ",haveStopped:" + haveStopped);
   }

   /**
    * Nothing changes when preferences are unavailable, when the level is outside 0 to 5, or when
    * resources cannot be obtained.
    */
   public static void updateSignalLevel(Context context, SignalLevelImage image, int level) {
      SharedPreferences preferences = PrefsUtils.getPreferences(context);
      if (preferences == null) {
         return;
      }

      if (level >= 0 && level <= 5) {
         // Level 0 is never coloured, whatever the style.
         boolean colored = level != 0;
         try {
            Resources resources = ViewUtils.getResources(context);
            if (resources != null) {
               // The style preference is stored as a string and parsed to an int, then compared
               // with two integer resources; a non-numeric value throws and ends up in the catch
               // below.
               int style = Integer.parseInt(preferences.getString(context.getString(2132017604), context.getString(2132017530)));
               int monochromeStyle = resources.getInteger(2131427417);
               // Stays -1 for a style that matches neither resource, and that -1 is still passed
               // to setLevel for levels 1 to 5.
               int color = -1;
               if (style == monochromeStyle) {
                  colored = false;
               } else if (style == resources.getInteger(2131427416)) {
                  // Example: level 3 with the colour style takes SIGNAL_LEVEL_COLORS[3], resolved
                  // against the current theme.
                  color = resources.getColor(SIGNAL_LEVEL_COLORS[level], context.getTheme());
               }

               if (colored) {
                  image.setLevel(level, color);
               } else {
                  image.setLevel(level, 0);
               }
            }
         } catch (Exception e) {
            // invalid style preference: leave the image as it is
         }
      }
   }

   @Override
   public final boolean onNavigationItemSelected(MenuItem item) {
      String TAG = this.logTag;
      Logger.info(TAG, "onNavigationItemSelected:" + item.getTitle());
      try {
         NavController controller = Navigation.findNavController(this, 2131362351);
         NavDestination dest = controller.getCurrentDestination();
         if (dest != null && dest.getId() == item.getItemId()) {
            Logger.debug(TAG, " same id -> return");
            return false;
         }

         // popBackStack with inclusive false returns to the destination when it is already on the
         // back stack and keeps it there; only otherwise is a new copy pushed.
         if (controller.popBackStack(item.getItemId(), false)) {
            Logger.debug(TAG, item.getTitle() + " found in backstack");
         } else {
            controller.navigate(item.getItemId(), null);
         }
      } catch (Throwable e) {
         Logger.error(TAG, "onNavigationItemSelected " + e);
         return false;
      }

      // The recording icon is re-evaluated here because its visibility depends on the destination
      // just reached.
      ManageListsViewModel v = this.viewModel;
      if (v != null) {
         RecordingInfo ri = v.recordingInfo.getValue();
         ImageView recIcon = (ImageView) this.binding.navBar.findViewById(2131362451);
         if (ri != null && recIcon != null) {
            updateRecordingIcon(this, recIcon, ri.ongoing);
         }
      }

      return true;
   }

   @Override
   public final void finalize() throws Throwable {
      super.finalize();
      Logger.debug(this.logTag, "finalize");
   }

   /**
    * Called after the navigation bar is connected, so the views looked up here exist.
    */
   public final void bindUi() {
      Logger.debug(this.logTag, "bindUi");
      this.signalLevelImage = (SignalLevelImage) this.binding.navBar.findViewById(2131362527);
      String prefsName = PrefsUtils.getPrefsName(this);
      // The same preference key is handled live in onSharedPreferenceChanged, using the same
      // boolean resource default.
      boolean visible = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(this.getString(2132017540), this.getResources().getBoolean(2131034117));
      View view = this.binding.navBar.findViewById(2131362618);
      if (view != null) {
         view.setVisibility(visible ? View.VISIBLE : View.GONE);
      }

      if (this.viewModel != null) {
         DabApplication app = DabApplication.getInstance();
         // Observers owned by the activity stop with its lifecycle; those owned by the application
         // keep receiving updates while the activity is stopped and must be removed explicitly in
         // onDestroy.
         this.viewModel.signalInfo.observe(this, new PlayerObserver(this, 3));
         this.viewModel.stationScanStatus.observe(this, new PlayerObserver(this, 4));
         this.viewModel.playbackState.observe(app, this.playbackStateObserver);
         this.viewModel.audioState.observe(this, new PlayerObserver(this, 5));
         this.viewModel.recordingInfo.observe(this, new PlayerObserver(this, 6));
         this.viewModel.serviceFollowing.observe(this, new PlayerObserver(this, 7));
         this.viewModel.currentService.observe(this, new PlayerObserver(this, 8));
         this.viewModel.timeInfo.observe(app, this.timeObserver);
         this.viewModel.clockInfo.observe(app, this.clockObserver);
      }
   }

   /**
    * Turns the media-button receiver and the media browser service on or off to match the
    * preference. The states read are the PackageManager constants default (0), enabled (1),
    * disabled (2) and disabled by user (3); flag 1 is DONT_KILL_APP.
    */
   public final void setMediaControlsEnabled(boolean enable) {
      String TAG = this.logTag;
      Logger.debug(TAG, "enableMediaControls " + enable);
      PackageManager pm = this.getPackageManager();
      if (pm != null) {
         ComponentName[] components = {new ComponentName(this, DabMediaButtonReceiver.class), new ComponentName(this, DabMediaBrowserService.class)};
         for (int i = 0; i < 2; i++) {
            ComponentName cn = components[i];
            try {
               int current = pm.getComponentEnabledSetting(cn);
               // Default counts as enabled. Example: current 0 with enable false gives 2 and a
               // write; current 2 with enable true gives 1; current 2 with enable false writes
               // nothing.
               boolean currentEnabled = current == 0 || current == 1;
               int result;
               // a component disabled by the user is left alone
               if (current == 3) {
                  Logger.info(TAG, "User disabled " + cn);
                  result = current;
               } else if (currentEnabled && !enable) {
                  result = 2;
               } else if (!currentEnabled && enable) {
                  result = 1;
               } else {
                  result = current;
               }

               if (result != current) {
                  Logger.info(TAG, "enableMediaControls new:" + enable + " old:" + currentEnabled + " on " + cn);
                  pm.setComponentEnabledSetting(cn, result, 1);
               }
            } catch (Throwable e) {
               Logger.error(TAG, "enableMediaControls", e);
            }
         }
      }
   }

   public final void finishTheApp() {
      String TAG = this.logTag;
      Logger.info(TAG, "finishTheApp");
      // Skips finish() once the activity is already destroyed.
      if (!this.isDestroyed()) {
         Logger.info(TAG, "finish()");
         this.finish();
      }
   }

   /**
    * Run from onCreate and from onNewIntent, so a later intent can update the USB device and send
    * the task to the back again.
    */
   public final void handleStartIntent(Intent intent) {
      if (intent == null) {
         return;
      }

      String TAG = this.logTag;
      Logger.debug(TAG, "handleStartIntent");
      UsbDevice extraUsbDevice = (UsbDevice) intent.getParcelableExtra("UsbDevice");
      if (extraUsbDevice != null) {
         UsbDevice current = this.usbDevice;
         if (current != null && !current.getDeviceName().equals(extraUsbDevice.getDeviceName())) {
            Logger.warn(TAG, "overwrite UsbDevice with " + extraUsbDevice);
         }

         this.usbDevice = extraUsbDevice;
      }

      Intent startedBy = (Intent) intent.getParcelableExtra("StartedByIntent");
      // The task goes to the back in three cases: a USB attach start when the background
      // preference allows it, a boot start with the same preference, or a remain_background extra
      // set to true regardless of the preference.
      if (startedBy != null) {
         boolean mayBackground = this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getBoolean(this.getString(2132017585), this.getResources().getBoolean(2131034133));
         String action = startedBy.getAction();
         boolean moveToBack;
         if (action != null && action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED") && mayBackground) {
            Logger.info(TAG, "started by USB_DEVICE_ATTACHED -> background");
            moveToBack = true;
         } else {
            moveToBack = false;
         }

         if (startedBy.getBooleanExtra("started_by_boot_complete", false) && mayBackground) {
            Logger.info(TAG, "started by BOOT_COMPLETED -> background");
            moveToBack = true;
         }

         if (startedBy.hasExtra("remain_background") && startedBy.getBooleanExtra("remain_background", false)) {
            Logger.info(TAG, "started with remain_background=true -> background");
            moveToBack = true;
         }

         if (moveToBack) {
            this.moveTaskToBack(true);
         }
      }
   }

   /**
    * Only acts when a window exists and the preference asks for hidden bars.
    */
   public final void hideSystemUi() {
      Window w = this.getWindow();
      if (w == null) {
         return;
      }

      if (!this.shouldHideSystemUi()) {
         return;
      }

      Logger.info(this.logTag, "hideSystemUI");
      // From API 30 the content is laid out behind the bars; older versions get the legacy system
      // UI visibility flags instead.
      if (Build.VERSION.SDK_INT >= 30) {
         WindowCompat.setDecorFitsSystemWindows(w, false);
      } else {
         w.getDecorView().setSystemUiVisibility(3846);
      }

      // The insets controller then hides the system bars on every API level.
      WindowInsetsControllerCompat insets = WindowCompat.getInsetsController(w, w.getDecorView());
      if (insets != null) {
         insets.hide(WindowInsetsCompat.Type.systemBars());
      }
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      String TAG = this.logTag;
      Logger.info(TAG, "onConfigurationChanged");
      boolean changed = this.configChanged;
      if (!changed) {
         if (!changed) {
            Logger.info(TAG, "set config_changed true");
            this.configChanged = true;
         }

         this.recreate();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      PerfTracker.mark(PerfEvent.PLAYER_ACTIVITY_CREATE);
      // The flag and the orientation must be restored before the duplicate check and the layout
      // choice below read them.
      if (savedInstanceState != null) {
         this.configChanged = savedInstanceState.getBoolean("config_changed");
         this.savedOrientation = savedInstanceState.getInt("orientation");
      }

      int navBarPosition = DabApplication.getNavBarPosition(this);
      String TAG = this.logTag;
      if (this.configChanged) {
         Logger.info(TAG, "onCreate after config change, navBarPosition:".concat(ViewInfo.navBarPositionName(navBarPosition)));
      } else {
         // A fresh start while another player is current finishes at once and skips all setup;
         // binding stays null and duplicateInstance makes onDestroy skip teardown.
         if (BasePlayerActivity.current != null) {
            Logger.info(TAG, "onCreate duplicate");
            this.duplicateInstance = true;
            this.finishTheApp();
            return;
         }

         Logger.info(TAG, "onCreate, navBarPosition:".concat(ViewInfo.navBarPositionName(navBarPosition)));
      }

      this.startIntent = this.getIntent();
      Logger.info(TAG, "started by " + this.startIntent);
      // The key is the default ViewModelProvider key plus the qualified class name, the same key
      // get(Class) uses, so every lookup of this class in the application store returns one shared
      // instance.
      if (this.viewModel == null) {
         DabApplication app = DabApplication.getInstance();
         boolean hasDefaults = app instanceof HasDefaultViewModelProviderFactory;
         ViewModelProvider.Factory factory;
         if (hasDefaults) {
            factory = ((HasDefaultViewModelProviderFactory) app).getDefaultViewModelProviderFactory();
         } else {
            factory = ViewModelProvider.NewInstanceFactory.getInstance();
         }

         CreationExtras extras;
         if (hasDefaults) {
            extras = ((HasDefaultViewModelProviderFactory) app).getDefaultViewModelCreationExtras();
         } else {
            extras = CreationExtras.Empty.INSTANCE;
         }

         ViewModelStore store = app.viewModelStore;
         ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
         KClass kClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
         String className = ViewUtils.qualifiedName(kClass);
         if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
         }

         this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), ManageListsViewModel.class);
      }

      // A theme id held by the view model wins, which keeps the theme across recreation. Otherwise
      // the preference name is resolved and stored when valid, or 2132083428 is used. setTheme
      // must run before inflation so the views pick it up.
      Integer savedTheme = this.viewModel.themeId.getValue();
      int newThemeId;
      if (savedTheme != null && savedTheme.intValue() != 0) {
         newThemeId = savedTheme;
      } else {
         newThemeId = DabApplication.getThemeResId(this, this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getString(this.getString(2132017614), ""));
         if (newThemeId != 0) {
            this.viewModel.themeId.setValue(newThemeId);
         } else {
            newThemeId = 2132083428;
         }
      }

      this.setTheme(newThemeId);
      Configuration config = this.getResources().getConfiguration();
      // After a config change whose orientation differs from the saved one, the real orientation
      // decides. Otherwise navBarPosition 3 forces the portrait binding and 2 the landscape one,
      // and any other value follows the orientation. Example: saved PORTRAIT, now LANDSCAPE after
      // a change, gives the landscape binding.
      if (this.configChanged && this.savedOrientation != config.orientation) {
         if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.binding = new PlayerBinding(PortraitBinding.inflate(this.getLayoutInflater()));
         } else {
            this.binding = new PlayerBinding(LandscapeBinding.inflate(this.getLayoutInflater()));
         }
      } else if (navBarPosition == 3) {
         this.binding = new PlayerBinding(PortraitBinding.inflate(this.getLayoutInflater()));
      } else if (navBarPosition == 2) {
         this.binding = new PlayerBinding(LandscapeBinding.inflate(this.getLayoutInflater()));
      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
         this.binding = new PlayerBinding(PortraitBinding.inflate(this.getLayoutInflater()));
      } else {
         this.binding = new PlayerBinding(LandscapeBinding.inflate(this.getLayoutInflater()));
      }

      int orientation = config.orientation;
      // Stored for onSaveInstanceState, so the next recreation can compare against it.
      this.savedOrientation = orientation;
      String orientationName = orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT"
              : orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE"
              : orientation == Configuration.ORIENTATION_UNDEFINED ? "UNDEFINED" : "???";
      Logger.debug(TAG, "activityPlayerVariant:" + this.binding.playerVariant.getText() + " orientation:" + orientationName);
      this.setContentView(this.binding.layoutBinding.getRoot());
      Window w = this.getWindow();
      if (w != null) {
         // Drawing the system bar backgrounds is needed for the bar colours set below to take
         // effect.
         w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         // Only in night mode with the fallback theme are the bars set to the window background
         // colour at alpha 128, half transparent.
         if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES && newThemeId == 2132083428) {
            int mixedColor = ColorUtils.setAlphaComponent(MaterialColors.getColor(this.binding.layoutBinding.getRoot(), android.R.attr.colorBackground), 128);
            w.setStatusBarColor(mixedColor);
            w.setNavigationBarColor(mixedColor);
            Logger.debug(TAG, "Mono Dark statusBarColor #" + Integer.toHexString(mixedColor));
         }
      }

      // The toolbar becomes the support action bar, giving the home item to onOptionsItemSelected,
      // but is kept hidden.
      Toolbar toolbar = (Toolbar) this.findViewById(2131361881);
      if (toolbar != null) {
         this.setSupportActionBar(toolbar);
         ActionBar bar = this.getSupportActionBar();
         if (bar != null) {
            bar.hide();
         }
      }

      NavigationBarView navigationBarView = this.binding.navBar;
      // Nav-bar setup is posted to the main looper rather than run inline, so it runs after
      // onCreate has returned.
      new Handler(Looper.getMainLooper()).post(new DelayedRunnable(this, navigationBarView, 1));
      UiHandler handler = this.uiHandler;
      // The tuner is started only on a fresh start and only when the shared view model has none
      // yet; after a recreation only the handler is reattached.
      if (!this.configChanged) {
         if (this.viewModel.tuner == null) {
            int demoMode = 0;
            boolean scenarioActive = false;
            if (this.startIntent != null) {
               demoMode = this.startIntent.getIntExtra("demo_mode", 0);
               String action = this.startIntent.getAction();
               // With the test-loop action and a positive scenario, a TestLoopController gets the
               // shared view model from the same store and key and watches tunerStatus with the
               // application as owner. Only scenario 1 starts a runner thread; any positive
               // scenario forces demo mode and skips the normal tuner start below.
               if (action != null && action.equals("com.google.intent.action.TEST_LOOP")) {
                  int scenario = this.startIntent.getIntExtra("scenario", 0);
                  if (scenario > 0) {
                     TestLoopController tlc = new TestLoopController();
                     ScenarioObserver so = new ScenarioObserver(2, tlc);
                     tlc.observer = so;
                     tlc.step = 0;
                     DabApplication app = DabApplication.getInstance();
                     tlc.activity = this;
                     boolean hasDefaults = app instanceof HasDefaultViewModelProviderFactory;
                     ViewModelProvider.Factory factory;
                     if (hasDefaults) {
                        factory = ((HasDefaultViewModelProviderFactory) app).getDefaultViewModelProviderFactory();
                     } else {
                        factory = ViewModelProvider.NewInstanceFactory.getInstance();
                     }

                     CreationExtras defaultViewModelCreationExtras;
                     if (hasDefaults) {
                        defaultViewModelCreationExtras = ((HasDefaultViewModelProviderFactory) app).getDefaultViewModelCreationExtras();
                     } else {
                        defaultViewModelCreationExtras = CreationExtras.Empty.INSTANCE;
                     }

                     ViewModelStore owner = app.viewModelStore;
                     ViewModelProvider p = new ViewModelProvider(owner, factory, defaultViewModelCreationExtras);
                     KClass kClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
                     String className = ViewUtils.qualifiedName(kClass);
                     if (className == null) {
                        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                     }

                     ManageListsViewModel testViewModel = p.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), ManageListsViewModel.class);
                     tlc.viewModel = testViewModel;
                     testViewModel.tunerStatus.observe(app, so);
                     if (scenario == 1) {
                        Executors.newFixedThreadPool(1).execute(new ScenarioRunnable(tlc, 0));
                     }

                     demoMode = 1;
                     scenarioActive = true;
                  }
               }
            }

            ManageListsViewModel v = this.viewModel;
            if (v != null) {
               v.uiHandler = handler;
               // a test-loop scenario drives the tuner itself
               if (!scenarioActive) {
                  PerfTracker.mark(PerfEvent.TUNER_INIT_START);
                  // Demo mode is on only when the "demo_mode" extra is 1 or a scenario set it.
                  this.viewModel.initTuner(this.getApplicationContext(), demoMode == 1);
               }
            }

            // Component state is synced with the media-controls preference once per fresh start;
            // later changes come through onSharedPreferenceChanged.
            this.setMediaControlsEnabled(this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getBoolean(this.getString(2132017568), this.getResources().getBoolean(2131034122)));
            String packageName = this.getPackageName();
            try {
               Intent intent = new Intent(ACTION_PLAYER_STARTED);
               // setPackage limits delivery of the broadcast to receivers in this package.
               intent.setPackage(packageName);
               this.sendBroadcast(intent);
               Logger.info(TAG, "sent " + ACTION_PLAYER_STARTED);
            } catch (Exception e) {
               Logger.error(TAG, "broadcastPlayerStarted " + e);
            }
         }
      } else {
         this.viewModel.uiHandler = handler;
      }

      // The flag is set even when registration threw, which is why the unregister in onDestroy
      // catches its exception.
      if (!this.receiverRegistered) {
         IntentFilter irKeyFilter = new IntentFilter();
         irKeyFilter.addAction("com.microntek.irkeyDown");
         try {
            ContextCompat.registerReceiver(this, this.irKeyReceiver, irKeyFilter, 2);
         } catch (Throwable e) {
            Logger.error(TAG, "onCreate " + e);
         }

         this.receiverRegistered = true;
      }

      // From API 30 the bar behaviour is set and an insets listener installed; older versions
      // listen for system UI visibility changes instead.
      if (Build.VERSION.SDK_INT >= 30) {
         Window insetsWindow = this.getWindow();
         if (insetsWindow != null) {
            View decorView = insetsWindow.getDecorView();
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(insetsWindow, decorView);

            controller.setSystemBarsBehavior(2);
            this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(this));
         }
      } else if (this.getWindow() != null) {
         this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
      }

      this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
      // Marked current only after setup, so a later onCreate treats a new instance as a duplicate
      // only from this point.
      BasePlayerActivity.current = this;
      // Start intent handling comes last, so moving the task back happens on a fully built
      // activity.
      this.handleStartIntent(this.startIntent);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // The flag is cleared first so teardown runs at most once per registration.
      if (this.receiverRegistered) {
         this.receiverRegistered = false;
         try {
            this.unregisterReceiver(this.irKeyReceiver);
         } catch (Exception e) {
            // receiver was not registered
         }
      }

      String TAG = this.logTag;
      Logger.debug(TAG, "unBindUi");
      ManageListsViewModel v = this.viewModel;
      // The application-owned observers are removed through the same field instances that bindUi
      // registered.
      if (v != null) {
         v.signalInfo.removeObserver(new PlayerObserver(this, 3));
         this.viewModel.stationScanStatus.removeObserver(new PlayerObserver(this, 4));
         this.viewModel.playbackState.removeObserver(this.playbackStateObserver);
         this.viewModel.audioState.removeObserver(new PlayerObserver(this, 5));
         this.viewModel.recordingInfo.removeObserver(new PlayerObserver(this, 6));
         this.viewModel.serviceFollowing.removeObserver(new PlayerObserver(this, 7));
         this.viewModel.currentService.removeObserver(new PlayerObserver(this, 8));
         this.viewModel.timeInfo.removeObserver(this.timeObserver);
         this.viewModel.clockInfo.removeObserver(this.clockObserver);
      }

      this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
      // A duplicate never became current and must not shut down the shared view model or clear
      // current, which belongs to the running instance.
      if (this.duplicateInstance) {
         Logger.info(TAG, "onDestroy fast");
         return;
      }

      Logger.info(TAG, "onDestroy");
      ShowStationHelper helper = this.playerController;
      if (helper != null) {
         helper.dismiss();
         this.playerController = null;
      }

      ManageListsViewModel model = this.viewModel;
      // Only on a real finish: the view model is shut down and the application store cleared, so
      // the next start builds a fresh one. During a recreation both are kept.
      if (model != null && !this.configChanged) {
         model.shutdown();
         DabApplication app = DabApplication.getInstance();
         try {
            app.viewModelStore.clear();
         } catch (Throwable e) {
            e.printStackTrace();
         }

         this.viewModel = null;
      }

      // The time receiver is unregistered only when the application still marks it registered; the
      // field is cleared either way.
      try {
         DabApplication app = DabApplication.getInstance();
         app.unregisterActivity(this);
         TimeReceiver receiver = this.timeReceiver;
         if (receiver != null) {
            if (app.timeReceiverRegistered) {
               Logger.debug("DabApplication", "unregisterTimeReceiver context=" + this);
               app.timeReceiverRegistered = false;
               try {
                  this.unregisterReceiver(receiver);
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            this.timeReceiver = null;
         }
      } catch (Throwable e) {
         Logger.warn(TAG, "exception " + e);
      }

      // Clearing current lets the next start pass the duplicate check in onCreate.
      BasePlayerActivity.current = null;
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      String TAG = this.logTag;
      Logger.info(TAG, "onKeyDown " + KeyEvent.keyCodeToString(keyCode));
      // The media next and previous keys are handled only while media controls are enabled;
      // otherwise they go to the default handling.
      if (this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getBoolean(this.getString(2132017568), this.getResources().getBoolean(2131034122))) {
         if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            this.handleMediaKey(103);
            return true;
         }

         if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            this.handleMediaKey(104);
            return true;
         }
      } else {
         Logger.info(TAG, "mediaControl disabled");
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final void onNewIntent(Intent intent) {
      // Applies the same USB and background rules as a start intent to intents sent to the running
      // instance.
      super.onNewIntent(intent);
      Logger.info(this.logTag, "onNewIntent " + intent);
      if (intent != null) {
         this.handleStartIntent(intent);
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      String TAG = this.logTag;
      Logger.debug(TAG, "onOptionsItemSelected ".concat(this.getResources().getResourceName(item.getItemId())));
      // Home goes back when no parent activity is declared, otherwise up within the same task.
      if (item.getItemId() == android.R.id.home) {
         if (this.getSupportParentActivityIntent() == null) {
            Logger.debug(TAG, "onOptionsItemSelected -> back");
            this.onBackPressed();
         } else {
            Logger.debug(TAG, "onOptionsItemSelected -> up");
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
         }

         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPause() {
      super.onPause();
      if (this.configChanged) {
         Logger.info(this.logTag, "onPause after config_changed");
      } else {
         Logger.info(this.logTag, "onPause");
      }

      // Cleared so showAdjacentStation may show the overlay while the player is in the background.
      this.resumed = false;
      ManageListsViewModel v = this.viewModel;
      if (v != null) {
         v.refreshState();
      }
   }

   @Override
   public final void onRestart() {
      super.onRestart();
      if (this.configChanged) {
         Logger.info(this.logTag, "onRestart after config_changed");
      } else {
         Logger.info(this.logTag, "onRestart");
      }
   }

   /**
    * This runs after onCreate has used the restored flag and clears it, so this instance's later
    * onDestroy does shut the view model down and a later configuration change recreates again.
    */
   @Override
   public final void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      this.configChanged = savedInstanceState.getBoolean("config_changed");
      String TAG = this.logTag;
      Logger.info(TAG, "onRestoreInstanceState config_changed=" + this.configChanged + " orientation=" + this.savedOrientation);
      if (this.configChanged) {
         Logger.info(TAG, "set config_changed false");
         this.configChanged = false;
      }
   }

   @Override
   public final void onResume() {
      boolean newer = true;
      super.onResume();
      String TAG = this.logTag;
      if (this.configChanged) {
         Logger.info(TAG, "onResume after config_changed");
      } else {
         Logger.info(TAG, "onResume");
      }

      // Set before anything else here, so showAdjacentStation stops showing overlays once the
      // player is in front.
      this.resumed = true;
      ManageListsViewModel v = this.viewModel;
      if (v != null) {
         v.refreshState();
      }

      // Stream 3 is the music stream, so hardware volume keys adjust playback volume while the
      // player is shown.
      this.setVolumeControlStream(3);
      // Queues the same background task that onSharedPreferenceChanged queues for three preference
      // keys.
      this.executor.execute(new PlayerRunnable(this, 0));
      if (this.binding != null) {
         ArrayList<View> views = new ArrayList<>();
         NavigationBarView navigationBarView = this.binding.navBar;
         views.add(navigationBarView);
         views.add(navigationBarView.findViewById(2131362350));
         views.add(navigationBarView.findViewById(2131362353));
         views.add(navigationBarView.findViewById(2131362354));
         views.add(navigationBarView.findViewById(2131362356));
         this.getResources();
         // Only views that are currently focusable are changed; ids missing from the bar give null
         // and are skipped.
         for (View view : views) {
            if (view != null && (view.isFocusable() || view.isFocusableInTouchMode())) {
               view.setFocusable(false);
               view.setFocusableInTouchMode(false);
            }
         }
      }

      // An empty stored version counts as an upgrade. Otherwise the stored and current versions
      // are split into three parts and compared in order: a lower part leaves the labelled block
      // with newer still true, a higher part ends the loop and makes it false, and all equal parts
      // also give false.
      String lastRunVersion = this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getString(this.getString(2132017622), this.getString(2132017532));
      boolean upgrade = lastRunVersion.isEmpty();
      if (!upgrade) {
         versionCheck: {
            if (!lastRunVersion.equals("2.0.239")) {
               String[] lastParts = lastRunVersion.split("\\.", 3);
               String[] currentParts = "2.0.239".split("\\.", 3);
               // Example: "2.0.100" keeps 2 and 0, then 100 < 239 gives an upgrade; "2.1.0" has 1
               // > 0 and gives none. A stored value without three parts is never an upgrade.
               if (lastParts.length == 3 && currentParts.length == 3) {
                  // compare major, minor and patch in order
                  for (int i = 0; i < 3; i++) {
                     try {
                        if (Integer.parseInt(lastParts[i]) < Integer.parseInt(currentParts[i])) {
                           break versionCheck;
                        }

                        if (Integer.parseInt(lastParts[i]) > Integer.parseInt(currentParts[i])) {
                           break;
                        }
                     } catch (Throwable e) {
                        Logger.error("Strings", "isNewerVersion", e);
                     }
                  }

                  newer = false;
               } else {
                  newer = false;
               }
            } else {
               newer = false;
            }
         }

         upgrade = newer;
      }

      // Storing the current version makes the upgrade task below run once per version.
      if (upgrade) {
         this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).edit().putString(this.getString(2132017622), "2.0.239").apply();
      }

      if (upgrade) {
         this.runOnUiThread(new PlayerRunnable(this, 4));
      }

      // Registration with the application happens on every resume; the time receiver is requested
      // only while the field is null and is released in onDestroy.
      try {
         DabApplication app = DabApplication.getInstance();
         app.registerActivity(this);
         if (this.timeReceiver == null) {
            this.timeReceiver = app.registerTimeReceiver(this);
         }
      } catch (Throwable e) {
         Logger.warn(TAG, "exception " + e);
      }
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      boolean configChanged = this.configChanged;
      int orientation = this.savedOrientation;
      outState.putBoolean("config_changed", configChanged);
      outState.putInt("orientation", orientation);
      Logger.info(this.logTag, "onSaveInstanceState config_changed=" + configChanged + " orientation=" + orientation);
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Dispatches on the key: each handled key is compared with its string resource, and unknown
      // keys are ignored.
      if (sharedPreferences != null && key != null) {
         String TAG = this.logTag;
         if (key.equals(this.getString(2132017572))) {
            if (this.shouldHideSystemUi()) {
               this.hideSystemUi();
            } else {
               // Showing the bars reverses hideSystemUi: the decor fits the system windows again,
               // the legacy flags are cleared, and the controller shows the bars.
               Window w = this.getWindow();
               if (w != null) {
                  Logger.info(TAG, "showSystemUI");
                  if (Build.VERSION.SDK_INT >= 30) {
                     WindowCompat.setDecorFitsSystemWindows(w, true);
                  } else {
                     w.getDecorView().setSystemUiVisibility(0);
                  }

                  WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(w, w.getDecorView());
                  if (controller != null) {
                     controller.show(7);
                  }
               }
            }
         } else if (key.equals(this.getString(2132017543))) {
            try {
               DabApplication.reloadSettings();
            } catch (Throwable e) {
               Logger.error(TAG, "onSharedPreferenceChanged " + e);
            }
         } else if (key.equals(this.getString(2132017614))) {
            // The new theme is stored in the view model before recreating, so the recreated
            // onCreate applies it; recreateActivity keeps the view model alive. Nothing happens
            // without a view model, and an unknown name is only logged.
            String themeName = sharedPreferences.getString(key, "");
            int newThemeId = DabApplication.getThemeResId(this, themeName);
            if (newThemeId != 0) {
               if (this.viewModel != null) {
                  this.setTheme(newThemeId);
                  this.viewModel.themeId.setValue(newThemeId);
                  this.recreateActivity();
               }
            } else {
               Logger.warn(TAG, "unhandled theme name '" + themeName + "'");
            }
         } else if (key.equals(this.getString(2132017540))) {
            // Same key and default as in bindUi, so the view's visibility matches at start-up and
            // after a change.
            boolean visible = sharedPreferences.getBoolean(key, this.getResources().getBoolean(2131034117));
            View view = this.binding.navBar.findViewById(2131362618);
            if (view != null) {
               view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
         } else if (!key.equals(this.getString(2132017618)) && !key.equals(this.getString(2132017620)) && !key.equals(this.getString(2132017524))) {
            if (key.equals(this.getString(2132017581))) {
               this.recreateActivity();
            } else if (key.equals(this.getString(2132017612))) {
               this.recreateActivity();
            } else if (key.equals(this.getString(2132017568))) {
               this.setMediaControlsEnabled(sharedPreferences.getBoolean(key, this.getResources().getBoolean(2131034122)));
            }
         } else {
            this.executor.execute(new PlayerRunnable(this, 0));
         }
      }
   }

   @Override
   public final boolean onSupportNavigateUp() {
      // Up in the toolbar behaves like back.
      Logger.debug(this.logTag, "onSupportNavigateUp -> back");
      this.onBackPressed();
      return true;
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      Logger.info(this.logTag, "windowFocus " + hasFocus);
      // Hiding is applied again each time the window regains focus.
      if (hasFocus && this.shouldHideSystemUi()) {
         this.hideSystemUi();
      }
   }

   public final boolean shouldHideSystemUi() {
      // Boolean preference with a resource default; read on each call so it reflects the latest
      // setting.
      return this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getBoolean(this.getString(2132017572), this.getResources().getBoolean(2131034125));
   }

   public final void handleMediaKey(int what) {
      // The swap preference exchanges next and previous before debouncing, so the debounce log
      // shows the swapped code.
      boolean swapNextPrev = this.getSharedPreferences(PrefsUtils.getPrefsName(this), Context.MODE_PRIVATE).getBoolean(this.getString(2132017613), this.getResources().getBoolean(2131034146));
      String TAG = this.logTag;
      if (swapNextPrev) {
         if (what == 103) {
            Logger.info(TAG, "NEXT->PREV");
            what = 104;
         } else if (what == 104) {
            Logger.info(TAG, "PREV->NEXT");
            what = 103;
         }
      }

      long now = SystemClock.uptimeMillis();
      // Presses within 200 ms of the last accepted one are dropped, and only accepted presses move
      // the timestamp. Example: accepted at 1000, a press at 1150 is dropped and one at 1250 is
      // accepted. uptimeMillis is used because it does not jump with wall-clock changes.
      if (now - this.lastKeyPressMillis <= 200L) {
         Logger.warn(TAG, "Debounced what=" + what);
         return;
      }

      this.lastKeyPressMillis = now;
      if (what == 103) {
         ManageListsViewModel v = this.viewModel;
         if (v != null) {
            // The overlay is requested only when the view model reports the station change
            // succeeded, with +1 for next and -1 for previous.
            if (!v.startNextStation(this)) {
               Logger.error(TAG, "startNextStation failed");
            } else {
               this.showAdjacentStation(1, false);
            }
         }
      } else if (what == 104) {
         ManageListsViewModel v = this.viewModel;
         if (v != null) {
            if (!v.startPreviousStation(this)) {
               Logger.error(TAG, "startPreviousStation failed");
            } else {
               this.showAdjacentStation(-1, false);
            }
         }
      }
   }

   public final void setupNavigationBar(NavigationBarView navigationBarView) {
      try {
         NavController controller = Navigation.findNavController(this, 2131362351);
         // The graph is set here, then NavigationUI connects the bar; setting this activity's
         // listener afterwards replaces the one NavigationUI installed, so selection goes through
         // onNavigationItemSelected.
         controller.setGraph(controller.getNavInflater().inflate(2131820544), null);
         NavigationUI.setupWithNavController(navigationBarView, controller);
         navigationBarView.setOnItemSelectedListener(this);
         // Observers and the nav-bar views are bound only after the bar is connected.
         this.bindUi();
      } catch (Throwable e) {
         Logger.error(this.logTag, "onNavigationBarViewInflated " + e);
         // On failure the setup is retried through the main looper after 500 ms.
         new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, navigationBarView, 0), 500L);
      }
   }

   /**
    * This sets configChanged before going through onConfigurationChanged, which then leaves the
    * recreate to the one call below; a later call before the recreate finds the flag set and does
    * nothing. Because of that, onDestroy keeps the shared view model and the next onCreate does
    * not start the tuner again. A plain recreate() alone would shut the view model down.
    */
   public final void recreateActivity() {
      Logger.debug(this.logTag, "recreateWithPseudoConfigChange");
      // A default configuration is enough here, because onConfigurationChanged only passes it to
      // super before checking the flag.
      Configuration config = new Configuration();
      config.setToDefaults();
      boolean changed = this.configChanged;
      this.configChanged = true;
      this.onConfigurationChanged(config);
      if (!changed) {
         this.recreate();
      }
   }

   public final void showAdjacentStation(int move, boolean force) {
      // Media-key callers pass force false, so the overlay appears only while the player is not in
      // the foreground.
      if (this.resumed && !force) {
         return;
      }

      boolean enabled = ShowStationHelper.isEnabled(this);
      String TAG = this.logTag;
      if (!enabled) {
         Logger.info(TAG, "showPrevCurrNextStation disabled");
         return;
      }

      ManageListsViewModel v = this.viewModel;
      if (v == null) {
         return;
      }

      SubChannelInfo current = v.currentService.getValue();
      ServiceListAndMetadata serviceList = this.viewModel.serviceListAndMetadata.getValue();
      if (current != null && serviceList != null) {
         // This works on a copy, so the indexes stay consistent while the lookups below run.
         // indexOf relies on SubChannelInfo equality.
         ArrayList list = new ArrayList<>(serviceList.services);
         // The list index is found from the current service, and the station shown is move steps
         // away from it.
         int currentIndex = list.indexOf(current);
         int size = list.size();
         if (currentIndex == -1) {
            Logger.warn(TAG, "showPrevCurrNextStation: not found in services: " + current);
            return;
         }

         int index = currentIndex + move;
         // Nothing is shown when the target falls off either end. Example: index 4 of 5 with move
         // +1 gives 5, which is skipped, and index 0 with move -1 gives -1, also skipped.
         if (index >= 0 && index < size) {
            // The neighbours wrap around: for target 0 of 5 the previous is 4; for target 4 the
            // next is 0. With a single service the previous, current and next are all the same
            // entry.
            SubChannelInfo prevService = (SubChannelInfo) list.get(index > 0 ? index - 1 : size - 1);
            if (prevService == null) {
               return;
            }

            SubChannelInfo nextService = (SubChannelInfo) list.get(index < size - 1 ? index + 1 : 0);
            if (nextService == null) {
               return;
            }

            SubChannelInfo currentService = (SubChannelInfo) list.get(index);
            if (currentService == null) {
               return;
            }

            // The overlay is built on the UI thread, because media keys can arrive while the
            // activity is in the background.
            this.runOnUiThread(new AdjacentStationRunnable(this, prevService, currentService, nextService, 0));
         }
      }
   }
}
