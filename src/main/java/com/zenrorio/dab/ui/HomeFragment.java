/*
 * Builds and drives a radio home screen: it inflates one of two layout variants chosen by the
 * station list orientation, binds a set of settings overlays, and wires click and touch listeners
 * plus LiveData observers onto a ManageListsViewModel taken from the application's ViewModelStore.
 * Station list visibility is controlled by animating a ConstraintLayout guideline percent towards
 * 1.0 and back, with stationListGuidePercent recording where to return and a StationListHideTimer
 * restarted on resume and on show. Overlay buttons write integer preferences (text size deltas,
 * station and logo offsets, slideshow scale) that applyTextSizes, showTextScaleOverlay and
 * recreateStationList read back. Service logos are loaded by LogoLoader tasks on a single-thread
 * executor that onDestroy shuts down. onCreateView must have run before onViewCreated, onResume
 * and onClick, because they dereference binding and overlayBinding without a null check.
 */
package com.zenrorio.dab.ui;

import androidx.appcompat.app.ActionBar;

import anim.AnimatorStarter;

import animation.AnimationEndListener;

import binding.LayoutBinding;

import compat.ViewApi26;

import databinding.HomeVariantA;
import databinding.HomeVariantB;
import databinding.OverlayBinding;

import drawable.DelayedDrawable;

import enums.EnumOrdinals;

import gesture.GestureHandler;

import hint.PendingRequest;
import hint.ScreenEdge;

import homeui.BackPressCallback;
import base.BaseFragment;
import homeui.DelayedShow;
import homeui.GuideAnimationListener;
import homeui.GuideUpdateListener;
import homeui.HomeCallback;
import homeui.HomeObserver;
import homeui.LabelListener;
import homeui.LogoLoader;
import homeui.OverlayPoster;
import homeui.StationListHideTimer;

import homeview.HomeBinding;
import stationlist.StationListAdapter;
import homeview.TextSizeItem;

import imagetouch.ImageTouchHandler;

import included.IncludedViewBinding;

import logging.Logger;

import logo.LogoEntry;

import model.LogoCache;
import model.ManageListsViewModel;
import model.ScanServiceClient;
import model.ServiceFilter;
import model.ServiceListAndMetadata;

import common.PrefsUtils;

import androidx.core.content.res.ResourcesCompat;

import scanner.DabScanner;

import model.SubChannelInfo;

import slider.SliderLabelFormatter;

import util.TouchListener;
import util.ViewInfo;

import viewcompat.ViewApi30;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.activity.SignalLevelImage;
import com.zenrorio.dab.ui.home.StationListFilterView;
import com.zenrorio.dab.ui.home.StationListFragment;
import com.zenrorio.dab.ui.home.StationListLayoutManager;
import com.zenrorio.dab.ui.home.StationListRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import androidx.navigation.NavController;

/**
 * One onClick serves every view registered in onCreateView and dispatches on the clicked view's
 * id, so a view added to that registration list also needs a matching branch in onClick; otherwise
 * its clicks only produce the "unhandled" error log.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public final String logTag = ViewInfo.tag(this);

    /**
     * Passed by onResume as the delay argument of showDelayedView, which hands it unchanged to
     * DelayedShow.
     */
    private static final long DELAY_STATION_LIST_HIDE = 2000;

    /**
     * Stays null until the first onCreateView, which only fetches it when null. Later view
     * recreations therefore keep the same instance, and because it comes from the application's
     * store it is shared with anything else that asks that store for ManageListsViewModel under
     * the default key.
     */
    public ManageListsViewModel viewModel = null;

    /**
     * A single worker thread runs LogoLoader tasks one at a time in submission order, so a later
     * logo load can't finish before an earlier one starts. After onDestroy calls shutdown(),
     * further execute calls are rejected by the executor.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Assigned only when null inside onCreateView, so on a later onCreateView the existing binding
     * and its root view are returned again instead of inflating a new layout.
     */
    public HomeBinding binding;

    public OverlayBinding overlayBinding;

    /**
     * Attached to the root layout of whichever variant was inflated, through a TouchListener
     * created in onCreateView.
     */
    public final GestureHandler gestureHandler = new GestureHandler(24, HomeFragment.this);

    /**
     * Looked up inside the signal container in onCreateView; it stays null if onCreateView ran
     * without a Context.
     */
    public SignalLevelImage     signalLevelView = null;

    /**
     * Filled in onCreateView by id lookups inside the icon and text containers. Each container
     * field falls back to its text view when no separate wrapper exists, so setTextOrGone can
     * always toggle the visibility of a non-null container.
     */
    public ImageView            primaryIcon        = null;
    public ImageView            secondaryIcon      = null;
    public TextView             primaryText         = null;
    public View                 primaryTextContainer    = null;
    public TextView             secondaryText      = null;
    public View                 secondaryTextContainer = null;
    public TextView             tertiaryText        = null;
    public View                 tertiaryTextContainer = null;
    public TextView             dlsText   = null;

    // App State
    public SubChannelInfo currentService = null;
    public boolean enabled = true;

    /**
     * Gate for animateOverlayToOriginalBounds: that method returns at once while this is false and
     * sets it back to false when it starts, so each true value allows one restore animation.
     */
    public boolean animationPending = false;
    /**
     * Kept so the next restore can cancel a running set before starting another one on the same
     * properties.
     */
    public AnimatorSet currentAnimator = null;
    /**
     * Replaced in onCreateView by the platform short animation time; 100 remains only if that
     * lookup throws.
     */
    public int animationDuration = 100; // default

    /**
     * Registered with the back-press dispatcher in onAttach. Its weak references are filled later:
     * contextRef in onAttach and activityRef in onCreateView, while viewRef keeps the null set in
     * the constructor.
     */
    public final BackPressCallback backPressCallback;

    /**
     * Set on the MotImage through a TouchListener in onCreateView.
     */
    public final ImageTouchHandler imageTouchHandler = new ImageTouchHandler(3, HomeFragment.this);

    /**
     * Supplies the X and Y targets of the restore animation, so it must be non-null whenever
     * animationPending is true or animateOverlayToOriginalBounds throws.
     */
    public Rect originalBounds;

    /**
     * onResume schedules the delayed station list view only while this and the other two pending
     * requests are null; onDestroyView resets all three.
     */
    public PendingRequest pendingRequestA = null;

    /**
     * Target scale for both SCALE_X and SCALE_Y when the overlay image is animated back.
     */
    public float restScale;

    public PendingRequest pendingRequestB = null;

    public PendingRequest pendingRequestC = null;

    /**
     * The callback is created enabled, and its three references start null so that nothing is held
     * before onAttach and onCreateView fill them.
     */
    public HomeFragment() {
        new ArrayMap<>();
        BackPressCallback callback = new BackPressCallback(true);
        callback.contextRef = null;
        callback.activityRef = null;
        callback.viewRef = null;
        backPressCallback = callback;
    }

    /**
     * Moves the overlay image back to originalBounds.left/top and scales it to restScale in one
     * AnimatorSet, all four properties at once, over animationDuration with a decelerating curve.
     * It is called from the overlay-image click, from a service change and before the play overlay
     * is shown.
     */
    public final void animateOverlayToOriginalBounds() {
        if (!animationPending) return;

        // Cancelling first keeps two sets from animating the same X, Y and scale properties
        // against each other.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        final ImageView overlay = overlayBinding.overlayImage;

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(overlay, View.X, originalBounds.left))
                .with(ObjectAnimator.ofFloat(overlay, View.Y, originalBounds.top))
                .with(ObjectAnimator.ofFloat(overlay, View.SCALE_X, restScale))
                .with(ObjectAnimator.ofFloat(overlay, View.SCALE_Y, restScale));
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());

        // The end listener receives the overlay view to act on once the set finishes.
        set.addListener(new AnimationEndListener(HomeFragment.this, 2, overlay));
        set.start();

        // Storing the set lets the next call cancel it, and clearing the flag makes repeated calls
        // no-ops until something sets animationPending again.
        currentAnimator = set;
        animationPending = false;
    }

    /**
     * Built once in onViewCreated with six entries. onClick looks up the matching up or down
     * button in it, applyTextSizes resizes every entry, and showTextScaleOverlay highlights the
     * one whose labelRes matches; each of them skips its work while this is still null.
     */
    public TextSizeItem textSizeItems[] = null;
    public boolean pendingOverlayRestore = false;

    public boolean    textScaleOverlayVisible = false;

    public int         lastSelectedIndex = -1;
    /**
     * Passed as the tracker to showDelayedView from onResume and part of the all-null check that
     * decides whether that call happens at all.
     */
    public PendingRequest stationListHideRequest = null;
    /**
     * 0 means no hide has been recorded. hideStationList stores the guideline percent it starts
     * from, for example 0.6, then animates to 1.0; showStationList animates from 1.0 back to this
     * value. handleRemoteKey treats any non-zero value as a list that can be shown again.
     */
    public float       stationListGuidePercent = 0.0f;
    /**
     * In portrait, hideStationList copies the bottom guideline's percent here before animating the
     * station list guideline.
     */
    public float       savedGuidePercent = 0.0f;
    /**
     * Created on the first onResume and restarted on every resume and every showStationList.
     */
    public StationListHideTimer hideStationListTimer = null;

    /**
     * The sentinel differs from any mode the application reports, so the first onResume after
     * construction counts as a day/night change and rebuilds the station list; onPause then stores
     * the real mode for later comparisons.
     */
    public int lastNightMode = -100;

    /**
     * One instance is kept in a field because it is observed with the application as owner and has
     * to be removed with the same object in onDestroyView.
     */
    public final HomeObserver appStateObserver = new HomeObserver(HomeFragment.this, 1);

    /**
     * Hash of the logo cache map taken in onPause; onResume compares a fresh hash against it to
     * detect changed logos.
     */
    public int lastLogoHash = 0;
    /**
     * Uptime in milliseconds of the last recreateStationList attempt that passed the throttle; 0
     * lets the first call through.
     */
    public long lastRecreateTime = 0;

    /**
     * Set when the overlay view is clicked; the shown code never reads it back.
     */
    public boolean overlayDismissed = false;

    /**
     * Returns the last selected position of the station list, or -1 if there is none.
     */
    public final int getCurrentSelectedStationPosition() {
        StationListFragment ebuFragment;
        try {
            ebuFragment = (StationListFragment)
                    getChildFragmentManager().findFragmentById(2131362574);
        } catch (Throwable th) {
            Logger.error(logTag, "getCurrentSelectedStationListPosition ", th);
            return -1;
        }
        if (ebuFragment != null && ebuFragment.listAdapter != null) {
            return ebuFragment.listAdapter.lastPosition;
        }
        return -1;
    }

    // ==================================
    // KEY    INPUT
    // ==================================
    // Shows or hides the station list depending on the key, the orientation and the list's scroll state.
    public static boolean handleRemoteKey(HomeFragment f, int keyCode) {
        boolean ret = true;

        boolean orientationLandscape = false;
        Context context = f.getContext();
        if (context != null) {
            Resources res = ViewUtils.getResources(context);
            if (res == null) {
                orientationLandscape = false;
            } else {
                Configuration configuration = res.getConfiguration();
                if (configuration == null) {
                    orientationLandscape = false;
                } else {
                    orientationLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        } else {
            orientationLandscape = false;
        }

        // The list may be absent or of another type; then the instanceof checks below fail and the
        // list counts as not at the top.
        RecyclerView listView = (RecyclerView) f.binding.stationListContainer.findViewById(2131362589);

        RecyclerView.LayoutManager listLayoutManager;
        // The list is at the top only when it is a StationListRecyclerView with a
        // StationListLayoutManager whose first visible item position is exactly 0.
        boolean listIsAtTop = listView instanceof StationListRecyclerView
                && (listLayoutManager = ((StationListRecyclerView) listView).getLayoutManager()) instanceof StationListLayoutManager
                && ((StationListLayoutManager) listLayoutManager).findFirstVisibleItemPosition() == 0;

        // Only the ordinal returned by EnumOrdinals matters here; any value other than 0 to 3 is
        // passed on unconsumed.
        switch (EnumOrdinals.ordinal(keyCode)) {
            case 0:
            case 2:
            {
                // A non-zero stationListGuidePercent means a hide was recorded earlier; without
                // one there is nothing to animate back to and the key is not consumed.
                boolean stationListIsVisible = f.stationListGuidePercent != 0.0f;
                if (stationListIsVisible) {
                    f.showStationList();
                } else {
                    ret = false;
                }
                break;
            }
            case 1:
            {
                // Hides when the list is at the top or the screen isn't landscape. In landscape
                // with the list scrolled down the key is passed on.
                boolean trigger_hide = listIsAtTop || !orientationLandscape;
                if (trigger_hide) {
                    f.hideStationList();
                } else {
                    ret = false;
                }
                break;
            }
            case 3:
            {
                // The mirror of the previous case: it hides only in landscape with the list
                // scrolled away from the top, so in landscape exactly one of these two cases
                // consumes a given scroll state.
                boolean trigger_hide = !listIsAtTop && orientationLandscape;
                if (trigger_hide) {
                    f.hideStationList();
                } else {
                    ret = false;
                }
                break;
            }

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Main method for showing views with consistent throttling and visibility management
     */
    public final void showDelayedView(final Context context,
                                 final LifecycleOwner lifecycleOwner,
                                 final PendingRequest tracker,
                                 final View targetView,
                                 final ScreenEdge edge,
                                 final int viewNameRes,
                                 final String prefsOffsetKey,
                                 long delay,
                                 final HomeCallback onScrollCompleted,
                                 final HomeCallback onExpired
    ) {
        new Handler(Looper.getMainLooper()).post(new DelayedShow(
                HomeFragment.this, tracker, context, lifecycleOwner, viewNameRes, prefsOffsetKey,
                onScrollCompleted, targetView, edge, delay, onExpired));
    }

    /**
     * Animates the station list to hide and when finished sets it to visibility gone
     */
    public final void hideStationList() {
        // Each missing Context, Resources or Configuration makes the call a silent no-op.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = ViewUtils.getResources(context);
        if (res == null) {
            return;
        }

        Configuration configuration = res.getConfiguration();
        if (configuration == null) {
            return;
        }

        // The cast assumes ConstraintLayout.LayoutParams; other params types throw ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.stationListGuideline.getLayoutParams();
        if (lp == null) {
            Logger.warn(logTag, "hideStationList guideline params null");
            return;
        }

        // Only percents in (0, 1] go further; 0 or a negative value, or anything above 1, is
        // logged and ignored, and exactly 1.0 counts as already hidden.
        float percent = lp.guidePercent;
        if (percent <= 0.0f || percent > 1.0f) {
            Logger.warn(logTag, "hideStationList guideline percent:"+percent);
            return;
        }

        if (percent == 1.0f) {
            Logger.verbose(logTag, "hideStationList already hidden");
            return;
        }

        // Only variant B layouts bind a bottom guideline, so the null check keeps variant A
        // working; its percent is saved in portrait only.
        View bottomGuideline = binding.bottomGuideline;
        if (bottomGuideline != null) {
            lp = (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();
            if (lp != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                savedGuidePercent = lp.guidePercent;
            }
        }

        // Recording the start percent is what lets showStationList return the list to the same
        // place, for example 0.6.
        stationListGuidePercent = percent;

        // Animates the guideline from its current percent to 1.0 over one second; the update
        // listener writes each value and the end listener handles the finish.
        ValueAnimator anim = ValueAnimator.ofFloat(percent,1.0f);
        anim.setDuration(1000); // quadratic
        anim.setInterpolator(new AccelerateInterpolator());

        anim.addUpdateListener(new GuideUpdateListener(HomeFragment.this, 1));

        anim.addListener(new GuideAnimationListener(HomeFragment.this, 0));

        // Starting through a main-looper post runs the animator on the UI thread even if this
        // method is reached from another thread.
        new Handler(Looper.getMainLooper()).post(new AnimatorStarter(6, anim));
    }

    /**
     * Animates the station list to show
     */
    public final void showStationList() {
        // Outside (0, 1] there is no recorded hide position, typically because hideStationList
        // never ran, so the list is left where it is.
        if (stationListGuidePercent <= 0.0f || stationListGuidePercent > 1.0f) {
            Logger.debug(logTag, "showStationList guideline:"+stationListGuidePercent);
            return;
        }

        // Animates from fully hidden back to the recorded percent in 200 ms, much faster than the
        // one-second hide. The recorded percent is not reset, so later shows reuse it.
        ValueAnimator anim = ValueAnimator.ofFloat(1.0f, stationListGuidePercent);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());

        anim.addUpdateListener(new GuideUpdateListener(HomeFragment.this, 0));

        anim.addListener(new GuideAnimationListener(HomeFragment.this, 1));

        new Handler(Looper.getMainLooper()).post(new AnimatorStarter(6, anim));

        if (hideStationListTimer != null) {
            // Any CountDownTimer held by hideStationListTimer is cancelled and released before
            // restart() is called.
            if (hideStationListTimer.timer != null) {
                Logger.debug("HideStationListTimer", "cancel");
                hideStationListTimer.timer.cancel();
                hideStationListTimer.timer = null;
            }
            hideStationListTimer.restart();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // The field is copied to a local before super.onAttach so the same instance is both
        // registered and given the Context.
        BackPressCallback backPressCallbackRef = backPressCallback;
        super.onAttach(context);

        Logger.debug(logTag, "onAttach");

        try {
            FragmentActivity activity = requireActivity();
            // Registering with this fragment as lifecycle owner ties the callback to the
            // fragment's lifecycle, so the dispatcher stops using it once the fragment is
            // destroyed; failures such as a missing activity are only logged.
            activity.getOnBackPressedDispatcher().addCallback(HomeFragment.this, backPressCallbackRef);
        } catch (Throwable th) {
            Logger.error(logTag, "onAttach ", th);
        }

        // Provide a reference to the Context to the backpress callback
        backPressCallbackRef.contextRef = new WeakReference<>(context);
    }

    @Override
    public final void onClick(View view) {

        final int id = view.getId();
        Context context1 = getContext();
        if (context1 == null) {
            Logger.warn(logTag, "onClick: no Context");
            return;
        }

        String resourceName;
        try {
            resourceName = getResources().getResourceEntryName(id);
        } catch (Throwable th) {
            Logger.error(logTag, "failed to get resource name of id 0x" + Integer.toHexString(id), th);
            resourceName = null;
        }

        Logger.debug(logTag, "onClick " + resourceName);

        // Asks the view model to start the previous station; a false result is only logged and
        // nothing is retried.
        if (id == 2131361951) {
            if (viewModel != null) {
                if (!viewModel.startPreviousStation(context1)) {
                    Logger.warn(logTag, "startPreviousStation failed");
                }
            }
        } else if (id == 2131361949) {
            if (viewModel != null) {
                if (!viewModel.startNextStation(context1)) {
                    Logger.warn(logTag, "startNextStation failed");
                }
            }
        } else if (id == 2131362129) {
            this.animateOverlayToOriginalBounds();
        } else if (id == 2131361968) {
            if (viewModel != null) {
                StationListFilterView fb = this.binding.filterView;
                fb.setClickable(false);
                ServiceListAndMetadata slm = viewModel.serviceListAndMetadata.getValue();
                if (slm != null && slm.filter != null) {
                    fb.selectedFilter = slm.filter.type;
                    // toggle the filter
                    ServiceFilter toggleFilter = StationListFilterView.getOtherFilter(slm.filter);
                    Logger.debug("StationListFilterView", "toggleFilter to " + toggleFilter);
                    ServiceListAndMetadata slmNext = viewModel.servicesFor(toggleFilter);
                    int countNext = slmNext.services.size();
                    // With results, the new filter is sent to the scan service and the filter view
                    // is shown and extended with the icon and label that match FAVORITES or the
                    // other type.
                    if (countNext > 0) {
                        // non-zero results, set the filter
                        ScanServiceClient scanClient = viewModel.scanClient;
                        if (scanClient != null) {
                            scanClient.sendCommand("setServicesFilter", ScanServiceClient.SET_SERVICES_FILTER, toggleFilter);
                        }

                        // animate filter text and background to the new setting
                        fb.show(true);
                        int iconResId = 0;
                        int textResId = 0;
                        if (toggleFilter.type == ServiceFilter.FAVORITES) {
                            iconResId = 2131230978;
                            textResId = 2132017176;
                        } else {
                            iconResId = 2131230917;
                            textResId = 2132017153;
                        }

                        Resources res = fb.getResources();
                        Drawable backgroundDrawable = ResourcesCompat.getDrawable(res, iconResId, null);
                        fb.setIcon(backgroundDrawable);
                        fb.setText(textResId);
                        fb.extend(true);
                    } else {
                        // Reset to all services if the filter returned zero items
                        ServiceFilter filterAll = new ServiceFilter(ServiceFilter.ALL, -1, -1);

                        ScanServiceClient scanClient = viewModel.scanClient;
                        if (scanClient != null) {
                            scanClient.sendCommand("setServicesFilter", ScanServiceClient.SET_SERVICES_FILTER, filterAll);
                        }
                        fb.show(false);
                    }
                } else {
                    Logger.warn("StationListFilterView", "toggleFilter: no serviceListAndMetadata");
                }
            }
        } else if (id == 2131362413) {

            showPlayOverlay(false);

            if (viewModel != null)  {
                ScanServiceClient scanClient = viewModel.scanClient;
                if (scanClient != null) {
                    DabScanner dabScanner = scanClient.scanner;
                    if (dabScanner != null) {
                        try {
                            dabScanner.stopScan();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }

        } else if (id == 2131361950) {

            if (viewModel != null) {
                ScanServiceClient scanClient = viewModel.scanClient;
                if (scanClient != null) {
                    DabScanner dabScanner = scanClient.scanner;
                    if (dabScanner != null) {
                        try {
                            dabScanner.rescan();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }

        } else if (id == 2131361980) {

            // Slider values are floats and the cast truncates, so 57.9 is stored as 57. The
            // preference is written with apply(), which doesn't wait for the disk write, before
            // the scale container is hidden and navigation returns to settings.
            int percent = (int)overlayBinding.sizeSlider.getValue();
            SharedPreferences preferences =  context1.getSharedPreferences(PrefsUtils.getPrefsName(context1), Context.MODE_PRIVATE);
            preferences.edit()
                    .putInt(getString(2132017606), percent)
                    .apply();

            showSlsScale(false);

            navigateBackToSettings(2131362373);

        } else if (id == 2131361997) {

            // Closing the text scale overlay also removes the highlight backgrounds before
            // navigating back.
            showTextScaleOverlay(2131362384, false);

            navigateBackToSettings(2131362375);

        } else if (id == 2131361977 || id == 2131361978) {

            // Each press changes the stored value by 4, and the label shows the distance from the
            // resource default rather than the stored value. With a default of 10: one up press
            // stores 14 and shows "+4", two down presses from 10 store 2 and show "-8".
            int adjust = id == 2131361977 ? -4
                    :id == 2131361978 ? 4 : 0;

            Context context = getContext();
            if (context != null) {
                Resources res = ViewUtils.getResources(context);
                if (res != null) {
                    SharedPreferences preferences =  context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
                    if (preferences != null) {
                        int defaultValue = res.getInteger(2131427410);
                        int oldValue = preferences.getInt(getString(2132017609), defaultValue);
                        int newValue = oldValue+adjust;
                        int delta = (newValue - defaultValue);
                        preferences.edit()
                                .putInt(getString(2132017609), newValue)
                                .apply();
                        String deltaStr = (delta >= 0 ? "+" : "")+delta;
                        overlayBinding.stationOffsetValueText.setText(deltaStr);
                        // Rebuilding keeps the current selection; a rebuild within 500 ms of the
                        // last one is dropped by recreateStationList.
                        int posn = getCurrentSelectedStationPosition();
                        recreateStationList(posn);
                    }
                }
            }

        } else if (id == 2131361981 || id == 2131361982) {

            // Each press changes the stored value by 1, and unlike the station offset the label
            // shows the stored value itself. From 0, one down press stores -1 and shows "-1"; from
            // 2, one up press stores 3 and shows "+3".
            int adjust = id == 2131361982 ? 1
                    :id == 2131361981 ? -1 : 0;

            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences =  context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
                if (preferences != null) {
                    if (adjust != 0) {
                        String key = getString(2132017610);
                        int oldValue = preferences.getInt(key, getResources().getInteger(2131427411));
                        int newValue = oldValue + adjust;
                        preferences.edit()
                                .putInt(key, newValue)
                                .apply();

                        String valueStr = (newValue >= 0 ? "+" : "")+newValue;
                        overlayBinding.logoOffsetValueText.setText(valueStr);
                        int posn = getCurrentSelectedStationPosition();
                        recreateStationList(posn);
                    }
                }
            }

        } else if (id == 2131361983) {

            // Hides the offset container and navigates back to settings.
            showScaleStationListOverlay(false);

            navigateBackToSettings(2131362373);

        } else if (id == 2131361996 || id == 2131361995 || id == 2131361993 || id == 2131361994
                || id == 2131361987 || id == 2131361988 || id == 2131361991 || id == 2131361992
                || id == 2131361989 || id == 2131361990 || id == 2131361985 || id == 2131361986) {

            // These twelve ids are the up and down buttons of the six text size rows. The loop
            // stops at the first item whose down or up id matches, reads its stored delta with
            // that item's integer resource as default, adds -1 or +1, then stores and shows the
            // result: a stored 2 with an up press becomes 3.
            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences =  context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
                if (preferences != null) {

                    if (textSizeItems != null) {

                        int decrementValue = 0;
                        for (TextSizeItem item : textSizeItems) {
                            if (item.down == id) {
                                decrementValue = -1;
                            } else if (item.up == id) {
                                decrementValue = +1;
                            }

                            if (decrementValue != 0) {

                                int labelRes = item.labelRes;
                                String key = getString(labelRes);
                                // If the preference key is empty nothing is written, but the loop
                                // still stops because decrementValue is already non-zero.
                                if (!ViewInfo.isEmpty(key)) {

                                    Resources res = ViewUtils.getResources(context);
                                    int prefValue = 0;
                                    if (res != null) {
                                        SharedPreferences prefs = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
                                        String x = context.getString(labelRes);
                                        int defaultValue = res.getInteger(item.defaultRes);
                                        prefValue = prefs.getInt(x, defaultValue);
                                    }

                                    int newValue = prefValue + decrementValue;

                                    preferences.edit()
                                            .putInt(key, newValue).apply();

                                    String valueStr = Integer.toString(newValue);
                                    item.valueText.setText(valueStr);

                                    // Re-applies every text size at once, so the changed row takes
                                    // effect on screen immediately.
                                    applyTextSizes();
                                }

                                break;
                            }

                        }
                    }
                }
            }

        } else if (id == 2131362615) {

            // Only records the click; no view is hidden here.
            overlayDismissed = true;

        } else {

            // Ids without a branch reach here, for example a view registered for clicks in
            // onCreateView without a matching branch above.
            Logger.error(logTag, "onClick unhandled 0x" + Integer.toHexString(id));

        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Logger.debug(logTag, "onCreate savedInstance:"+savedInstance);

        try {
            // The listener is tied to this fragment's lifecycle, so results under
            // HomeCallback.REQUEST_KEY from the parent manager only arrive while the fragment is
            // at least started; registration errors are only logged.
            getParentFragmentManager()
                .setFragmentResultListener(HomeCallback.REQUEST_KEY, this, new HomeCallback(HomeFragment.this, 0));
        } catch (Throwable th) {
            Logger.error(logTag, "onCreate", th);
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // An orientation value of 3 selects the variant A layout; any other value inflates variant
        // B.
        final int stationListOrientation = DabApplication.getStationListOrientation(inflater.getContext());

        Logger.verbose(logTag, "onCreateView stationListOrientation:"+ ViewInfo.name(stationListOrientation) +" savedInstance:"+savedInstanceState);

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Held weakly so the back-press callback doesn't keep the activity alive.
            backPressCallback.activityRef = new WeakReference<>(activity);
        } else {
            Logger.warn(logTag, "onCreateView has no Activity");
        }

        // The action bar is hidden on every view creation; a missing one is only logged.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        } else {
            Logger.error(logTag, "onCreate: getActionBar null");
        }

        // Builds the key the same way ViewModelProvider does for get(Class), a default-key prefix
        // plus the canonical class name, so the instance is shared with anything else using the
        // application store and that key. The application's default factory and extras are used
        // when it provides them; otherwise NewInstanceFactory with empty extras.
        if (viewModel == null) {
            DabApplication application = DabApplication.getInstance();
            boolean hasDefaults = application instanceof HasDefaultViewModelProviderFactory;
            ViewModelProvider.Factory factory;
            if (hasDefaults) {
                factory = ((HasDefaultViewModelProviderFactory) application).getDefaultViewModelProviderFactory();
            } else {
                factory = ViewModelProvider.NewInstanceFactory.getInstance();
            }
            CreationExtras creationExtras;
            if (hasDefaults) {
                creationExtras = ((HasDefaultViewModelProviderFactory) application).getDefaultViewModelCreationExtras();
            } else {
                creationExtras = CreationExtras.Empty.INSTANCE;
            }
            ViewModelStore store = application.viewModelStore;
            ViewModelProvider provider = new ViewModelProvider(store, factory, creationExtras);
            KClass<ManageListsViewModel> modelClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
            String canonicalName = ViewUtils.qualifiedName(modelClass);
            // Local and anonymous classes have no canonical name, so no key can be formed for them
            // and an IllegalArgumentException is thrown.
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName),
                    ManageListsViewModel.class);
        }

        // The labelled blocks act as a chain of required lookups: before each lookup missingId is
        // set to the id being checked, and the first null breaks out to a NullPointerException
        // naming that id. Reaching the end builds the binding and leaves the outer block.
        bindHome: {
            if (this.binding == null) {
                if (stationListOrientation == 3) {

                    View root = inflater.inflate(2131558459, container, false);
                    int missingId = 2131361931;
                    missing: {
                        // The result of this first lookup is discarded and missingId starts at the
                        // next id, so variant A only requires the views from that id onward.
                        ViewBindings.findChildViewById(root, 2131361930);
                        if (ViewBindings.findChildViewById(root, 2131361931) == null) break missing;
                        missingId = 2131361949;
                        ImageButton nextButton = ViewBindings.findChildViewById(root, 2131361949);
                        if (nextButton == null) break missing;
                        missingId = 2131361950;
                        ImageView configurationButton = ViewBindings.findChildViewById(root, 2131361950);
                        if (configurationButton == null) break missing;
                        missingId = 2131361951;
                        ImageButton previousButton = ViewBindings.findChildViewById(root, 2131361951);
                        if (previousButton == null) break missing;
                        missingId = 2131361968;
                        StationListFilterView filterView = ViewBindings.findChildViewById(root, 2131361968);
                        if (filterView == null) break missing;
                        missingId = 2131362122;
                        TextView headerText = ViewBindings.findChildViewById(root, 2131362122);
                        if (headerText == null) break missing;
                        // The inflated root must be a FrameLayout, otherwise the cast throws
                        // ClassCastException; it is passed twice, once as the binding root and
                        // once as the root layout.
                        FrameLayout rootLayout = (FrameLayout) root;
                        missingId = 2131362154;
                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, 2131362154);
                        if (contentLayout == null) break missing;
                        missingId = 2131362155;
                        TextView titleText = ViewBindings.findChildViewById(root, 2131362155);
                        if (titleText == null) break missing;
                        missingId = 2131362170;
                        Guideline stationListGuideline = ViewBindings.findChildViewById(root, 2131362170);
                        if (stationListGuideline == null) break missing;
                        missingId = 2131362186;
                        LinearLayout textLayout = ViewBindings.findChildViewById(root, 2131362186);
                        if (textLayout == null) break missing;
                        missingId = 2131362318;
                        MotImage motImage = ViewBindings.findChildViewById(root, 2131362318);
                        if (motImage == null) break missing;
                        missingId = 2131362504;
                        TextView infoText = ViewBindings.findChildViewById(root, 2131362504);
                        if (infoText == null) break missing;
                        missingId = 2131362529;
                        FrameLayout signalLayout = ViewBindings.findChildViewById(root, 2131362529);
                        if (signalLayout == null) break missing;
                        missingId = 2131362574;
                        FragmentContainerView stationListFragmentView = ViewBindings.findChildViewById(root, 2131362574);
                        if (stationListFragmentView == null) break missing;
                        missingId = 2131362615;
                        View overlayView = ViewBindings.findChildViewById(root, 2131362615);
                        if (overlayView == null) break missing;
                        // The included overlay layout is wrapped with the same view passed as both
                        // its root and its content.
                        IncludedViewBinding overlayViewBinding = new IncludedViewBinding(overlayView, 1, overlayView);
                        missingId = 2131362651;
                        FrameLayout bottomLayout = ViewBindings.findChildViewById(root, 2131362651);
                        if (bottomLayout == null) break missing;
                        HomeVariantA homeVariantA = new HomeVariantA(rootLayout, nextButton, configurationButton,
                                previousButton, filterView, headerText, rootLayout, contentLayout,
                                titleText, stationListGuideline, textLayout, motImage, infoText,
                                signalLayout, stationListFragmentView, overlayViewBinding, bottomLayout);
                        // HomeBinding exposes the fields the rest of the fragment uses regardless
                        // of which variant it wraps.
                        this.binding = new HomeBinding(homeVariantA);
                        break bindHome;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
                }

                // Variant B requires every view variant A does, plus its first id and a second
                // guideline that hideStationList reads as the bottom guideline.
                View root = inflater.inflate(2131558460, container, false);
                int missingId = 2131361930;
                missing: {
                    if (ViewBindings.findChildViewById(root, 2131361930) == null) break missing;
                    missingId = 2131361931;
                    if (ViewBindings.findChildViewById(root, 2131361931) == null) break missing;
                    missingId = 2131361949;
                    ImageButton nextButton = ViewBindings.findChildViewById(root, 2131361949);
                    if (nextButton == null) break missing;
                    missingId = 2131361950;
                    ImageView configurationButton = ViewBindings.findChildViewById(root, 2131361950);
                    if (configurationButton == null) break missing;
                    missingId = 2131361951;
                    ImageButton previousButton = ViewBindings.findChildViewById(root, 2131361951);
                    if (previousButton == null) break missing;
                    missingId = 2131361968;
                    StationListFilterView filterView = ViewBindings.findChildViewById(root, 2131361968);
                    if (filterView == null) break missing;
                    missingId = 2131362122;
                    TextView headerText = ViewBindings.findChildViewById(root, 2131362122);
                    if (headerText == null) break missing;
                    FrameLayout rootLayout = (FrameLayout) root;
                    missingId = 2131362154;
                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, 2131362154);
                    if (contentLayout == null) break missing;
                    missingId = 2131362155;
                    TextView titleText = ViewBindings.findChildViewById(root, 2131362155);
                    if (titleText == null) break missing;
                    missingId = 2131362170;
                    Guideline stationListGuideline = ViewBindings.findChildViewById(root, 2131362170);
                    if (stationListGuideline == null) break missing;
                    missingId = 2131362171;
                    Guideline bottomGuideline = ViewBindings.findChildViewById(root, 2131362171);
                    if (bottomGuideline == null) break missing;
                    missingId = 2131362186;
                    LinearLayout textLayout = ViewBindings.findChildViewById(root, 2131362186);
                    if (textLayout == null) break missing;
                    missingId = 2131362318;
                    MotImage motImage = ViewBindings.findChildViewById(root, 2131362318);
                    if (motImage == null) break missing;
                    missingId = 2131362504;
                    TextView infoText = ViewBindings.findChildViewById(root, 2131362504);
                    if (infoText == null) break missing;
                    missingId = 2131362529;
                    FrameLayout signalLayout = ViewBindings.findChildViewById(root, 2131362529);
                    if (signalLayout == null) break missing;
                    missingId = 2131362574;
                    FragmentContainerView stationListFragmentView = ViewBindings.findChildViewById(root, 2131362574);
                    if (stationListFragmentView == null) break missing;
                    missingId = 2131362615;
                    View overlayView = ViewBindings.findChildViewById(root, 2131362615);
                    if (overlayView == null) break missing;
                    IncludedViewBinding overlayViewBinding = new IncludedViewBinding(overlayView, 1, overlayView);
                    missingId = 2131362651;
                    FrameLayout bottomLayout = ViewBindings.findChildViewById(root, 2131362651);
                    if (bottomLayout == null) break missing;
                    HomeVariantB homeVariantB = new HomeVariantB(rootLayout, nextButton, configurationButton,
                            previousButton, filterView, headerText, rootLayout, contentLayout,
                            titleText, stationListGuideline, bottomGuideline, textLayout,
                            motImage, infoText, signalLayout, stationListFragmentView, overlayViewBinding,
                            bottomLayout);
                    this.binding = new HomeBinding(homeVariantB);
                    break bindHome;
                }
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
            }
        }
        Logger.debug(logTag, "fragmentHomeVariant:"+binding.statusText.getText());

        // The root layout of the active variant is both the search root for the overlay views and
        // the view returned to the framework.
        LayoutBinding variantBinding = this.binding.variantBinding;
        FrameLayout rootView;
        if (variantBinding instanceof HomeVariantA) {
            rootView = ((HomeVariantA) variantBinding).rootLayout;
        } else {
            rootView = ((HomeVariantB) variantBinding).rootLayout;
        }

        // The overlay views live inside the same root. Several ids are only checked for presence
        // and not kept, so a layout lacking any of them fails here even though no field refers to
        // them.
        bindOverlay: {
            if (overlayBinding == null) {
                int missingId = 2131361977;
                missing: {
                    Button stationOffsetDownButton = ViewBindings.findChildViewById(rootView, 2131361977);
                    if (stationOffsetDownButton == null) break missing;
                    missingId = 2131361978;
                    Button stationOffsetUpButton = ViewBindings.findChildViewById(rootView, 2131361978);
                    if (stationOffsetUpButton == null) break missing;
                    missingId = 2131361980;
                    Button slsScaleSaveButton = ViewBindings.findChildViewById(rootView, 2131361980);
                    if (slsScaleSaveButton == null) break missing;
                    missingId = 2131361983;
                    Button stationListScaleSaveButton = ViewBindings.findChildViewById(rootView, 2131361983);
                    if (stationListScaleSaveButton == null) break missing;
                    missingId = 2131361981;
                    Button logoOffsetDownButton = ViewBindings.findChildViewById(rootView, 2131361981);
                    if (logoOffsetDownButton == null) break missing;
                    missingId = 2131361982;
                    Button logoOffsetUpButton = ViewBindings.findChildViewById(rootView, 2131361982);
                    if (logoOffsetUpButton == null) break missing;
                    missingId = 2131361985;
                    Button textScale5UpButton = ViewBindings.findChildViewById(rootView, 2131361985);
                    if (textScale5UpButton == null) break missing;
                    missingId = 2131361986;
                    Button textScale5DownButton = ViewBindings.findChildViewById(rootView, 2131361986);
                    if (textScale5DownButton == null) break missing;
                    missingId = 2131361987;
                    Button textScale2UpButton = ViewBindings.findChildViewById(rootView, 2131361987);
                    if (textScale2UpButton == null) break missing;
                    missingId = 2131361988;
                    Button textScale2DownButton = ViewBindings.findChildViewById(rootView, 2131361988);
                    if (textScale2DownButton == null) break missing;
                    missingId = 2131361989;
                    Button textScale4UpButton = ViewBindings.findChildViewById(rootView, 2131361989);
                    if (textScale4UpButton == null) break missing;
                    missingId = 2131361990;
                    Button textScale4DownButton = ViewBindings.findChildViewById(rootView, 2131361990);
                    if (textScale4DownButton == null) break missing;
                    missingId = 2131361991;
                    Button textScale3UpButton = ViewBindings.findChildViewById(rootView, 2131361991);
                    if (textScale3UpButton == null) break missing;
                    missingId = 2131361992;
                    Button textScale3DownButton = ViewBindings.findChildViewById(rootView, 2131361992);
                    if (textScale3DownButton == null) break missing;
                    missingId = 2131361993;
                    Button textScale1UpButton = ViewBindings.findChildViewById(rootView, 2131361993);
                    if (textScale1UpButton == null) break missing;
                    missingId = 2131361994;
                    Button textScale1DownButton = ViewBindings.findChildViewById(rootView, 2131361994);
                    if (textScale1DownButton == null) break missing;
                    missingId = 2131361995;
                    Button textScale0UpButton = ViewBindings.findChildViewById(rootView, 2131361995);
                    if (textScale0UpButton == null) break missing;
                    missingId = 2131361996;
                    Button textScale0DownButton = ViewBindings.findChildViewById(rootView, 2131361996);
                    if (textScale0DownButton == null) break missing;
                    missingId = 2131361997;
                    Button textScaleSaveButton = ViewBindings.findChildViewById(rootView, 2131361997);
                    if (textScaleSaveButton == null) break missing;
                    missingId = 2131362129;
                    ImageView overlayImage = ViewBindings.findChildViewById(rootView, 2131362129);
                    if (overlayImage == null) break missing;
                    missingId = 2131362181;
                    TextView stationOffsetValueText = ViewBindings.findChildViewById(rootView, 2131362181);
                    if (stationOffsetValueText == null) break missing;
                    missingId = 2131362182;
                    if (ViewBindings.findChildViewById(rootView, 2131362182) == null) break missing;
                    missingId = 2131362413;
                    ImageView playIcon = ViewBindings.findChildViewById(rootView, 2131362413);
                    if (playIcon == null) break missing;
                    missingId = 2131362414;
                    ConstraintLayout playOverlay = ViewBindings.findChildViewById(rootView, 2131362414);
                    if (playOverlay == null) break missing;
                    missingId = 2131362415;
                    if (ViewBindings.findChildViewById(rootView, 2131362415) == null) break missing;
                    missingId = 2131362416;
                    ConstraintLayout slsScaleContainer = ViewBindings.findChildViewById(rootView, 2131362416);
                    if (slsScaleContainer == null) break missing;
                    missingId = 2131362417;
                    if (ViewBindings.findChildViewById(rootView, 2131362417) == null) break missing;
                    missingId = 2131362418;
                    ConstraintLayout stationOffsetContainer = ViewBindings.findChildViewById(rootView, 2131362418);
                    if (stationOffsetContainer == null) break missing;
                    missingId = 2131362419;
                    if (ViewBindings.findChildViewById(rootView, 2131362419) == null) break missing;
                    missingId = 2131362420;
                    ConstraintLayout textScaleContainer = ViewBindings.findChildViewById(rootView, 2131362420);
                    if (textScaleContainer == null) break missing;
                    missingId = 2131362476;
                    if (ViewBindings.findChildViewById(rootView, 2131362476) == null) break missing;
                    missingId = 2131362477;
                    TextView slsTitle = ViewBindings.findChildViewById(rootView, 2131362477);
                    if (slsTitle == null) break missing;
                    missingId = 2131362478;
                    Slider sizeSlider = ViewBindings.findChildViewById(rootView, 2131362478);
                    if (sizeSlider == null) break missing;
                    missingId = 2131362575;
                    if (ViewBindings.findChildViewById(rootView, 2131362575) == null) break missing;
                    missingId = 2131362620;
                    TextView textSize5Value = ViewBindings.findChildViewById(rootView, 2131362620);
                    if (textSize5Value == null) break missing;
                    missingId = 2131362621;
                    if (ViewBindings.findChildViewById(rootView, 2131362621) == null) break missing;
                    missingId = 2131362622;
                    TextView textSize2Value = ViewBindings.findChildViewById(rootView, 2131362622);
                    if (textSize2Value == null) break missing;
                    missingId = 2131362623;
                    if (ViewBindings.findChildViewById(rootView, 2131362623) == null) break missing;
                    missingId = 2131362624;
                    TextView textSize4Value = ViewBindings.findChildViewById(rootView, 2131362624);
                    if (textSize4Value == null) break missing;
                    missingId = 2131362625;
                    if (ViewBindings.findChildViewById(rootView, 2131362625) == null) break missing;
                    missingId = 2131362626;
                    TextView textSize3Value = ViewBindings.findChildViewById(rootView, 2131362626);
                    if (textSize3Value == null) break missing;
                    missingId = 2131362627;
                    if (ViewBindings.findChildViewById(rootView, 2131362627) == null) break missing;
                    missingId = 2131362628;
                    TextView textSize1Value = ViewBindings.findChildViewById(rootView, 2131362628);
                    if (textSize1Value == null) break missing;
                    missingId = 2131362629;
                    if (ViewBindings.findChildViewById(rootView, 2131362629) == null) break missing;
                    missingId = 2131362630;
                    TextView textSize0Value = ViewBindings.findChildViewById(rootView, 2131362630);
                    if (textSize0Value == null) break missing;
                    missingId = 2131362631;
                    if (ViewBindings.findChildViewById(rootView, 2131362631) == null) break missing;
                    missingId = 2131362632;
                    TextView logoOffsetValueText = ViewBindings.findChildViewById(rootView, 2131362632);
                    if (logoOffsetValueText == null) break missing;
                    missingId = 2131362633;
                    TextView textScaleLabel = ViewBindings.findChildViewById(rootView, 2131362633);
                    if (textScaleLabel == null) break missing;
                    overlayBinding = new OverlayBinding(rootView, stationOffsetDownButton, stationOffsetUpButton,
                            slsScaleSaveButton, stationListScaleSaveButton, logoOffsetDownButton, logoOffsetUpButton,
                            textScale5UpButton, textScale5DownButton, textScale2UpButton, textScale2DownButton,
                            textScale4UpButton, textScale4DownButton, textScale3UpButton, textScale3DownButton,
                            textScale1UpButton, textScale1DownButton, textScale0UpButton, textScale0DownButton,
                            textScaleSaveButton, overlayImage, stationOffsetValueText, playIcon, playOverlay,
                            slsScaleContainer, stationOffsetContainer, textScaleContainer, slsTitle, sizeSlider,
                            textSize5Value, textSize2Value, textSize4Value, textSize3Value, textSize1Value,
                            textSize0Value, logoOffsetValueText, textScaleLabel);
                    break bindOverlay;
                }
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
            }
        }

        // Non-null at this point, because the block above assigns it whenever it was null.
        ManageListsViewModel vm = viewModel;

        Logger.debug(logTag, "bindUiElements");

        LifecycleOwner owner = getViewLifecycleOwner();
        Context ctx = getContext();

        // Without a Context none of the view lookups, click listeners or observers below are set
        // up, yet the root view is still returned.
        if (ctx != null) {
            primaryIcon = (ImageView) binding.iconContainer.findViewById(2131362451);
            secondaryIcon = (ImageView) binding.iconContainer.findViewById(2131362517);
            signalLevelView = (SignalLevelImage) binding.signalContainer.findViewById(2131362527);

            primaryText = (TextView) binding.textContainer.findViewById(2131362087);
            primaryTextContainer = binding.textContainer.findViewById(2131362088);
            // When no wrapper view exists, the text view is its own container, so hiding the
            // container hides the text itself.
            if (primaryTextContainer == null) {
                primaryTextContainer = primaryText;
            }
            secondaryText = (TextView) binding.textContainer.findViewById(2131362093);
            secondaryTextContainer = binding.textContainer.findViewById(2131362094);
            if (secondaryTextContainer == null) {
                secondaryTextContainer = secondaryText;
            }
            tertiaryText = (TextView) binding.textContainer.findViewById(2131362090);
            tertiaryTextContainer = binding.textContainer.findViewById(2131362091);
            if (tertiaryTextContainer == null) {
                tertiaryTextContainer = tertiaryText;
            }
            dlsText = (TextView) binding.textContainer.findViewById(2131362096);

            // Every clickable control of the home screen and its overlays routes to onClick; the
            // array holds views, not ids, so a view missing from the binding would throw a
            // NullPointerException here.
            View[] views = new View[] {
                binding.primaryButton,
                binding.topPanel,
                binding.secondaryButton,
                overlayBinding.overlayImage,
                binding.filterView,
                overlayBinding.playIcon,
                overlayBinding.slsScaleSaveButton,
                overlayBinding.textScaleSaveButton,
                overlayBinding.textScale0DownButton,
                overlayBinding.textScale0UpButton,
                overlayBinding.textScale1DownButton,
                overlayBinding.textScale1UpButton,
                overlayBinding.textScale2DownButton,
                overlayBinding.textScale2UpButton,
                overlayBinding.textScale3DownButton,
                overlayBinding.textScale3UpButton,
                overlayBinding.textScale4DownButton,
                overlayBinding.textScale4UpButton,
                overlayBinding.textScale5DownButton,
                overlayBinding.textScale5UpButton,
                overlayBinding.stationOffsetDownButton,
                overlayBinding.stationOffsetUpButton,
                overlayBinding.logoOffsetDownButton,
                overlayBinding.logoOffsetUpButton,
                overlayBinding.stationListScaleSaveButton,
                binding.overlayView,
            };
            for (View view : views) { view.setOnClickListener(this); }

            // TextView marquee scrolling only runs while the view is selected, so
            // setSelected(true) is what makes long texts scroll.
            TextView[] textViews = new TextView[] {
                    primaryText,
                    secondaryText,
                    tertiaryText
            };
            for (TextView textView : textViews) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSelected(true);
            }

            MotImage motImageView = binding.motImage;
            // The MotImage bounds follow the display size in pixels and are only reset and redrawn
            // when they differ from the stored ones and both are positive.
            int viewWidth = getResources().getDisplayMetrics().widthPixels;
            int viewHeight = getResources().getDisplayMetrics().heightPixels;
            if (viewWidth > 0 && viewHeight > 0
                    && (motImageView.maxWidth != viewWidth || motImageView.maxHeight != viewHeight)) {
                Logger.debug("MotImage", "setMaxDimensions " + viewWidth + "x" + viewHeight);
                motImageView.maxWidth = viewWidth;
                motImageView.maxHeight = viewHeight;
                motImageView.postInvalidate();
            }

            // The stored slideshow size is a whole percent; a value of 80 gives a maximum scale
            // factor of 0.8, while values outside 0 to 100 leave the image's own limit in place.
            int savedMaxLogoPercent = ctx.getSharedPreferences(PrefsUtils.getPrefsName(ctx), Context.MODE_PRIVATE).getInt(getString(2132017606), getResources().getInteger(2131427409));
            if (savedMaxLogoPercent >= 0 && savedMaxLogoPercent <= 100) {
                binding.motImage.setMaxScaleFactor(savedMaxLogoPercent / 100f);
            }

            motImageView.setOnTouchListener(
                new TouchListener(ctx, motImageView, imageTouchHandler)
            );

            // Register touch listener using variant binding's root view
            final LayoutBinding variantBinding2 = binding.variantBinding;
            // Same variant test as above, so touch gestures are captured on the active layout's
            // root.
            final View rootView2 = variantBinding2 instanceof HomeVariantA
                    ? ((HomeVariantA) variantBinding2).rootLayout
                    : ((HomeVariantB) variantBinding2).rootLayout;
            rootView2.setOnTouchListener(new TouchListener(ctx, rootView2, gestureHandler));

            // A ScrollingMovementMethod lets the text view scroll its content when the text is
            // longer than the view.
            dlsText.setMovementMethod(new ScrollingMovementMethod());

            Slider slider = overlayBinding.sizeSlider;
            slider.clearOnChangeListeners(); // the overlay binding is reused: add the listener once
            slider.addOnChangeListener(new LabelListener(HomeFragment.this));
            // The slider labels are formatted by SliderLabelFormatter, built with 5.
            overlayBinding.sizeSlider.setLabelFormatter(new SliderLabelFormatter(5));

            // Observed with the view lifecycle owner, so LiveData stops delivering to these
            // observers once the view is destroyed; each observer receives this fragment and a
            // numeric selector.
            vm.tunerStatus.observe(owner, new HomeObserver(HomeFragment.this, 8));
            vm.signalInfo.observe(owner, new HomeObserver(HomeFragment.this, 7));

            vm.serviceListAndMetadata.observe(owner, new HomeObserver(HomeFragment.this, 5));
            vm.currentService.observe(owner, new HomeObserver(HomeFragment.this, 4));

            vm.dynamicLabel.observe(owner, new HomeObserver(HomeFragment.this, 2));

            vm.slideshow.observe(owner, new HomeObserver(HomeFragment.this, 6));
            vm.dlPlusInfo.observe(owner, new HomeObserver(HomeFragment.this, 9));

            vm.signalInfo.observe(owner, new HomeObserver(HomeFragment.this, 3));

            vm.programInfo.observe(owner, new HomeObserver(HomeFragment.this, 0));

            // The application is the lifecycle owner here, so this observation outlives the
            // fragment's view until onDestroyView removes the same appStateObserver instance.
            DabApplication app = DabApplication.getInstance();
            vm.playbackState.observe(app, appStateObserver);
        }

        try {
            // Read after the views are bound; if the platform resource can't be read the field
            // keeps its default of 100.
            animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        } catch (Throwable ignored) {
            // Fallback to default if resource not found
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // shutdown() lets queued logo tasks finish but rejects new ones, so loadServiceLogoAsync
        // must not run after this point.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Observers registered with the view lifecycle owner are detached by LiveData when that
        // lifecycle ends; playbackState was registered with the application as owner, so only its
        // removal through the same appStateObserver instance stops it.
        super.onDestroyView();
        Logger.debug(logTag, "onDestroyView");

        Logger.debug(logTag, "unBindUiElements");

        ManageListsViewModel vm = viewModel;
        if (vm != null) {
            vm.dynamicLabel.removeObserver(new HomeObserver(HomeFragment.this, 2));
            vm.signalInfo.removeObserver(new HomeObserver(HomeFragment.this, 3));
            vm.currentService.removeObserver(new HomeObserver(HomeFragment.this, 4));
            vm.serviceListAndMetadata.removeObserver(new HomeObserver(HomeFragment.this, 5));
            vm.slideshow.removeObserver(new HomeObserver(HomeFragment.this, 6));
            vm.signalInfo.removeObserver(new HomeObserver(HomeFragment.this, 7));
            vm.tunerStatus.removeObserver(new HomeObserver(HomeFragment.this, 8));
            vm.dlPlusInfo.removeObserver(new HomeObserver(HomeFragment.this, 9));
            vm.programInfo.removeObserver(new HomeObserver(HomeFragment.this, 0));

            vm.playbackState.removeObserver(appStateObserver);
        }

        // Clearing the three pending requests lets the next onResume pass its all-null check and
        // schedule the delayed station list view again.
        pendingRequestA = null;
        pendingRequestC = null;
        pendingRequestB = null;

    }

    @Override
    public final void onPause() {
        Logger.debug(logTag, "onPause");
        super.onPause();

        ManageListsViewModel vm = viewModel;
        if (vm != null) {
            LogoCache logoCache = vm.logoCache.getValue();
            if (logoCache != null) {
                // Objects.hashCode gives 0 for a null map, the same as the field's initial value.
                lastLogoHash = Objects.hashCode(logoCache.logos);
            }
        }

        // remembered so onResume can rebuild the station list if the night mode changed meanwhile
        lastNightMode = DabApplication.getInstance().appliedNightMode;
    }

    @Override
    public final void onResume() {
        Logger.debug(logTag, "onResume");
        super.onResume();

        Context context = getContext();

        HomeBinding b = this.binding;
        if (b != null) {
            List<View> nonFocusables = new ArrayList<>();
            nonFocusables.add(binding.secondaryButton);
            nonFocusables.add(binding.primaryButton);
            nonFocusables.add(binding.topPanel);
            nonFocusables.add(binding.filterView);
            nonFocusables.add(binding.motImage);
            nonFocusables.add(binding.serviceNameText);
            nonFocusables.add(binding.serviceSubtitleText);
            nonFocusables.add(binding.textContainer.findViewById(2131362087));
            nonFocusables.add(binding.textContainer.findViewById(2131362093));
            nonFocusables.add(binding.textContainer.findViewById(2131362090));
            nonFocusables.add(binding.textContainer.findViewById(2131362096));
            nonFocusables.add(binding.stationListContainer);
            nonFocusables.add(binding.stationListContainer.findViewById(2131362589));
            nonFocusables.add(binding.overlayView);

            // Set them as non-focusable
            getResources();
            for (View view : nonFocusables) {
                if (view != null) {
                    if (view.isFocusable() || view.isFocusableInTouchMode()) {
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                    }
                }
            }
        }

        if (context == null) {
            return;
        }

        // Check if the station list was previously hidden when stopped
        int defaultComponentVisibility = StationListHideTimer.autoHideSeconds(context);
        if (defaultComponentVisibility == 0) {
            if (stationListGuidePercent != 0.0f) {
                showStationList();
            }
        }

        // The timer is created once with a HomeCallback built with 1 and restarted on every
        // resume.
        if (hideStationListTimer == null) {
            hideStationListTimer = new StationListHideTimer(context, new HomeCallback(HomeFragment.this, 1));
        }
        hideStationListTimer.restart();

        // The delayed view is scheduled only when no earlier request is still tracked and a
        // Context is available.
        Context validatedContext = getContext();
        if (pendingRequestC == null && pendingRequestB == null
                && pendingRequestA == null && stationListHideRequest == null
                && validatedContext != null)
        {
            showDelayedView(
                    validatedContext, getViewLifecycleOwner(),
                    stationListHideRequest, binding.stationListContainer,
                    ScreenEdge.TOP, 2132017304,
                    "_HIDE_STATION_LIST", DELAY_STATION_LIST_HIDE,
                    new HomeCallback(HomeFragment.this, 2),
                    new HomeCallback(HomeFragment.this, 3)
            );
        }

        // A layout mode of 3 forces the signal and icon containers visible; other modes leave
        // their visibility unchanged.
        int layoutModeFromViewModel = DabApplication.getLayoutMode(context);
        if (layoutModeFromViewModel == 3) {
            binding.signalContainer.setVisibility(View.VISIBLE);
            binding.iconContainer.setVisibility(View.VISIBLE);
        }

        // Rebuild the station list if the logo cache or the day/night mode has changed.
        boolean recreate = false;

        ManageListsViewModel vm = viewModel;
        if (vm != null) {
            LogoCache logoCache = vm.logoCache.getValue();
            if (logoCache != null) {
                // For example, a hash of 1234 saved in onPause against 5678 now means the logo map
                // changed; the new hash is stored so the next resume compares against it.
                int newHash = Objects.hashCode(logoCache.logos);
                if (newHash != lastLogoHash) {
                    lastLogoHash = newHash;
                    Logger.verbose(logTag, "updateUi logo cache changed");
                    recreate = true;
                }
            }
        }

        // The do/while(false) exists only so that break can skip the update when the mode is
        // unchanged. An exception is logged and leaves recreate as it was.
        do {
            try {
                int newMode = DabApplication.getInstance().appliedNightMode;
                if (newMode == lastNightMode) {
                    break;
                }
                lastNightMode = newMode;
                Logger.verbose(logTag, "updateUi day/night changed");
                recreate = true;
            } catch (Throwable th) {
                Logger.error(logTag,"getAppliedNightMode", th);
            }
        } while(false);

        // The rebuild keeps the selected station; it still passes through recreateStationList's
        // 500 ms throttle.
        if (recreate) {
            int visPos = getCurrentSelectedStationPosition();
            recreateStationList(visPos);
        }

    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(logTag, "onSaveInstanceState");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(logTag, "onViewCreated savedInstance:"+savedInstanceState);

        HomeBinding b = binding;
        if (b != null && textSizeItems == null) {
            Logger.debug(logTag, "getInitialTextSizes");

            textSizeItems = new TextSizeItem[]{

                    new TextSizeItem(2132017594, 2131427407, binding.serviceNameText.getTextSize(),
                            binding.serviceNameText, binding.serviceNameText,
                            2131361995, 2131361996, overlayBinding.textSize0Value,
                            2132017228),

                    new TextSizeItem(2132017570, 2131427404, binding.serviceSubtitleText.getTextSize(),
                            binding.serviceSubtitleText, binding.serviceSubtitleText,
                            2131361993, 2131361994, overlayBinding.textSize1Value,
                            2132017175),

                    new TextSizeItem(2132017549, 2131427400, primaryText.getTextSize(),
                            primaryText, primaryTextContainer,
                            2131361987, 2131361988, overlayBinding.textSize2Value,
                            2132017156),

                    new TextSizeItem(2132017551, 2131427402, secondaryText.getTextSize(),
                            secondaryText, secondaryTextContainer,
                            2131361991, 2131361992, overlayBinding.textSize3Value,
                            2132017258),

                    new TextSizeItem(2132017550, 2131427401, tertiaryText.getTextSize(),
                            tertiaryText, tertiaryTextContainer,
                            2131361989, 2131361990, overlayBinding.textSize4Value,
                            2132017205),

                    new TextSizeItem(2132017552, 2131427403, dlsText.getTextSize(),
                            dlsText, dlsText,
                            2131361985, 2131361986, overlayBinding.textSize5Value,
                            2132017170),

            };
        } else if (b == null) {
            Logger.error(logTag, "getInitialTextSizes: binding null");
        } else {
            Logger.debug(logTag, "getInitialTextSizes skipped");
        }

        // When a service is already playing and the MotImage source is not 2, the service logo is
        // loaded without enforcing the default.
        ManageListsViewModel vm = viewModel;
        if (vm != null) {
            currentService = vm.currentService.getValue();
            if (currentService != null) {
                if (binding.motImage.getSource() != 2) {
                    loadServiceLogoAsync(currentService, false);
                }
            }
        } else {
            Logger.warn(logTag, "onViewCreated model null");
        }

    }

    // Keep track of current service we're playing to detect changes
    public final void onCurrentServiceChanged(SubChannelInfo service) {
        String TAG = logTag;

        if (service != null) {
            Logger.debug(TAG, "onCurrentServicePlayingChanged "+ service);

            binding.serviceNameText.setText(service.label);

            String strSub = service.getSubtitle();
            binding.serviceSubtitleText.setText(strSub);

        } else {
            Logger.debug(TAG, "onCurrentServicePlayingChanged null");

            binding.serviceNameText.setText("");
            binding.serviceSubtitleText.setText("");
        }

        SubChannelInfo oldService = currentService;
        currentService = service;

        // Check if service has actually changed
        if (oldService != null && service != null && !service.equals(oldService) || oldService == null && service != null) {
            Logger.debug(TAG, "onCurrentServicePlayingChanged clear DLS");

            // Auto-hide text scale layout when service changes
            showTextScaleOverlay(2131362384, false);

            setTextOrGone(primaryText, primaryTextContainer, null);

            setTextOrGone(secondaryText, secondaryTextContainer, null);

            setTextOrGone(tertiaryText, tertiaryTextContainer, null);

            setTextOrGone(dlsText, dlsText, null);

            this.applyTextSizes();

            animateOverlayToOriginalBounds();

            loadServiceLogoAsync(service, true);
        }
    }

    public final void loadServiceLogoAsync(SubChannelInfo service, boolean checkDefault) {
        // Reading service.label throws a NullPointerException for a null service before any work
        // is queued.
        Logger.debug(logTag, "asyncSetMotAsLogoOrDefault '"+service.label+"' enforce:"+checkDefault);

        // The worker receives a new SubChannelInfo built from the argument, not the caller's
        // instance. The argument must be non-null because its label is read for the log line.
        SubChannelInfo serviceDeepCopy = new SubChannelInfo(service);
        // The loader runs on the executor's single thread, so the fragment and the copy are used
        // off the main thread.
        LogoLoader workingRunnable = new LogoLoader(
                HomeFragment.this,serviceDeepCopy,checkDefault
        );
        executor.execute(workingRunnable);
    }

    /**
     * Calls within 500 ms of the previous attempt are dropped, for example attempts at 10000 ms
     * and 10400 ms uptime: the second is suppressed, while a third at 10600 ms proceeds. The time
     * is stored before the attached and thread checks, so a call blocked by those checks still
     * starts a new 500 ms window.
     */
    public final void recreateStationList(int preferredPosition) {

        final String LOG_METHOD = "recreateStationList";

        long currentTime = SystemClock.uptimeMillis();
        long timeSinceLastRecreate = currentTime - lastRecreateTime;
        if (timeSinceLastRecreate <= 500) {
            Logger.debug(logTag, "suppressed recreateStationList");
            return;
        }
        lastRecreateTime = currentTime;

        boolean added = this.isAdded();
        Logger.debug(logTag, LOG_METHOD+" preferredVisPos "+preferredPosition);

        if (!added) {
            Logger.error(logTag, LOG_METHOD+" blocked when not added to Activity");
            return;
        }

        // The view model's setValue and the RecyclerView calls below require the main thread, so
        // calls from any other thread are refused.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.warn(logTag, LOG_METHOD+" must be called from UiThread");
            return;
        }

        ManageListsViewModel vm = viewModel;

        // Entries whose flags have bit value 4 set are removed so the rebuilt list reloads them.
        // ConcurrentHashMap tolerates removal while its key set is being iterated, and setValue is
        // only called when at least one entry was removed, so observers are notified only on a
        // real change.
        LogoCache logoCache = vm != null ? vm.logoCache.getValue() : null;
        if (logoCache != null) {
            ConcurrentHashMap logoMap = logoCache.logos;
            int removeCount = 0;
            for (Object key : logoMap.keySet()) {
                Integer logoKey = (Integer) key;
                LogoEntry logoEntry = (LogoEntry) logoMap.get(logoKey);
                // drop cached default logos so that they are reloaded
                if (logoEntry != null && ((((Integer) logoEntry.flags).intValue() & 4) == 4)) {
                    logoMap.remove(logoKey);
                    removeCount++;
                }
            }
            if (removeCount > 0) {
                Logger.debug(logTag, LOG_METHOD+" removed "+removeCount+" cached default logos");
                viewModel.logoCache.setValue(logoCache);
            }
        }

        StationListFragment ebuFragment;
        try {
            ebuFragment = (StationListFragment) getChildFragmentManager().findFragmentById(2131362574);
        } catch (Throwable th) {
            Logger.error(logTag, LOG_METHOD, th);
            return;
        }

        if (ebuFragment != null)
        {
            RecyclerView.LayoutManager layoutManager = ebuFragment.binding.recyclerView.getLayoutManager();
            StationListAdapter adapter = ebuFragment.listAdapter;
            // A shimmer is shown while all child views are removed and the adapter rebuilds. The
            // preferred position wins when it is 0 or more; otherwise the adapter's own last
            // position is restored when valid; with both negative the rebuilt list keeps its
            // default position.
            if (layoutManager != null && adapter != null) {
                ebuFragment.setShimmerVisible(true);
                int currentPosition = adapter.lastPosition;
                layoutManager.removeAllViews();
                adapter.rebuild();

                if (preferredPosition >= 0) {
                    adapter.restorePosition(preferredPosition);
                } else if (currentPosition >= 0) {
                    adapter.restorePosition(currentPosition);
                }
                ebuFragment.setShimmerVisible(false);
            }
        }

    }

    /**
     * The drawable and delay are handed to a DelayedDrawable posted on the main looper, which
     * applies them.
     */
    public final void setBackgroundDrawableDelayed(final Drawable delayedBackground, final int delayMsec) {
        new Handler(Looper.getMainLooper()).post(
                new DelayedDrawable(HomeFragment.this,delayedBackground,delayMsec,2));
    }

    public final void setTextOrGone(TextView textView, View textViewContainer, String text) {

        String TAG = logTag;

        // The old visibility and text are read first so that only real transitions are logged.
        int hasVisibility = textViewContainer.getVisibility();

        CharSequence hadText = textView.getText();

        String resName;
        try {
            // The entry name is used only in log messages; when it can't be resolved the exception
            // text stands in.
            resName = getResources().getResourceEntryName(textView.getId());
        } catch (Throwable th) {
            Logger.error(TAG, "getResourceEntryName failed for "+textView.getId(), th);
            resName = th.toString();
        }
        // Null or empty text hides the container and clears the view; any other text makes the
        // container visible and sets the text only when it differs from the current one.
        if (!ViewInfo.isEmpty(text)) {
            textViewContainer.setVisibility(View.VISIBLE);

            if (!hadText.equals(text)) {
                textView.setText(text);
            }

            if (hasVisibility != View.VISIBLE) {
                Logger.debug(TAG, resName+" became visible '"+text+"'");
            }

        } else {
            textViewContainer.setVisibility(View.GONE);
            textView.setText("");

            if (hasVisibility != View.GONE) {
                Logger.debug(TAG, resName+" became gone '"+hadText+"'");
            }
        }

        // After every update the four info text views are forced non-clickable and non-focusable;
        // the API 26 and API 30 configure calls only run for views that were clickable.
        View[] allTextViews = {
                this.dlsText,
                this.tertiaryText,
                this.secondaryText,
                this.primaryText
        };
        for (View view : allTextViews) {
            if (view.isClickable()) {
                Logger.debug(TAG, "was clickable: "+view);
                view.setClickable(false);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ViewApi26.configure(view);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ViewApi30.configure(view);
                }
            }
        }
    }

    /**
     * Returns without changes when the binding or Context is missing.
     */
    public final void applyTextSizes() {

        Context ctx = getContext();
        if (binding == null || ctx == null) {
            return;
        }

        // a long DLS text with more than two visible text lines gets a smaller text appearance
        TextView[] textContainers = {
                primaryText,
                secondaryText,
                tertiaryText
        };
        // For example, three visible lines and a 31-character DLS text select the first
        // appearance; two visible lines or 30 characters keep the second.
        int nVisible = 0;
        for (TextView textView : textContainers) {
            if (textView.getVisibility() == View.VISIBLE) {
                nVisible++;
            }
        }
        CharSequence text = dlsText.getText();
        int textLen = text.length();
        if (nVisible > 2 && textLen > 30) {
            dlsText.setTextAppearance(2132083288);
        } else {
            dlsText.setTextAppearance(2132083287);
        }

        // Each item's size becomes its base size in pixels plus the stored integer, so a base of
        // 42 px with a stored 3 gives 45 px and a stored -2 gives 40 px; an unset preference uses
        // the item's integer resource default.
        SharedPreferences prefs = ctx.getSharedPreferences(PrefsUtils.getPrefsName(ctx), Context.MODE_PRIVATE);

        if (textSizeItems != null) {
            if (prefs != null) {

                for (TextSizeItem item : textSizeItems) {

                    float orgSize = prefs.getInt(getString(item.labelRes), getResources().getInteger(item.defaultRes));
                    float adjSize = item.baseSize + orgSize;
                    item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjSize);

                }

            } else {
                Logger.warn(logTag, "prefs null");
            }
        } else {
            Logger.warn(logTag, "mTextSizes null");
        }

    }

    /**
     * Showing first restores the overlay image, then makes the play icon fade from opaque to
     * transparent over one second and back, repeating until hidden; hiding clears that animation
     * before both views go GONE.
     */
    public final void showPlayOverlay(boolean show) {

        Logger.verbose(logTag, "showPlayOverlay "+show);

        final View playOverlay = overlayBinding.playOverlay;
        final View playIcon = overlayBinding.playIcon;

        if (show) {
            animateOverlayToOriginalBounds();
        }

        if (show) {
            AlphaAnimation playIconAnimation = new AlphaAnimation(1.0f, 0.0f);
            playIconAnimation.setDuration(1000);
            playIconAnimation.setInterpolator(new AccelerateInterpolator());
            playIconAnimation.setRepeatCount(Animation.INFINITE);
            playIconAnimation.setRepeatMode(Animation.REVERSE);
            playIcon.startAnimation(playIconAnimation);
        } else {
            playIcon.clearAnimation();
        }

        playOverlay.setVisibility(show ? View.VISIBLE : View.GONE);

        playIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows/hides the slsSize scale container and sets up its UI based on the current source
     *
     * @param show boolean to show or hide the layout
     */
    public final void showSlsScale(boolean show) {
        // Showing loads the stored percent into the slider only when it is between 0 and 100, then
        // reveals the container; hiding only sets the container to GONE.
        Logger.debug(logTag, "showSlsScale "+show);

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (show) {
            // Load current setting
            int savedMaxLogoPercent = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE)
                    .getInt(getString(2132017606), getResources().getInteger(2131427409));

            if (savedMaxLogoPercent >= 0 && savedMaxLogoPercent <= 100) {
                overlayBinding.sizeSlider.setValue(savedMaxLogoPercent);
            }

            // Show the overall scale container
            overlayBinding.slsScaleContainer.setVisibility(View.VISIBLE);

            // Determine current source and configure UI
            int source = binding.motImage.getSource();

            // Only MotImage sources 1 and 2 enable the slider; for any other source the slider is
            // disabled and the title changes.
            boolean isResizable = source == 2 || source == 1;
            if (isResizable) {
                overlayBinding.slsTitle.setText(2132017702);
                overlayBinding.sizeSlider.setEnabled(true);
            } else {
                overlayBinding.slsTitle.setText(2132017703);
                overlayBinding.sizeSlider.setEnabled(false);
            }
        } else {
            overlayBinding.slsScaleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows/hides the text scale rows for the given text size preference key.
     */
    public final void showTextScaleOverlay(int resourceId, boolean show) {
        // The label string is looked up only for logging; passing 2131362384, as the callers that
        // close the overlay do, skips that lookup.
        if (resourceId != 2131362384) {
            String switchOnLabel = null;
            try { switchOnLabel = getString(resourceId); } catch (Throwable th) {}
            Logger.debug(logTag, "showTextScaleOverlay " + show + " for: " + switchOnLabel);
        } else {
            Logger.debug(logTag, "showTextScaleOverlay " + show);
        }

        Context context = getContext();
        Activity myActivity = getActivity();
        if (context == null || myActivity == null) {
            return;
        }

        Resources res = ViewUtils.getResources(context);
        if (res == null) {
            return;
        }

        if (show) {

            // Show only the target row, hide all others
            int[][] rowConfig = {
                    {2131362631, 2132017594, 2131362630, 2132017228},
                    {2131362629, 2132017570, 2131362628, 2132017175},
                    {2131362623, 2132017549, 2131362622, 2132017156},
                    {2131362627, 2132017551, 2131362626, 2132017258},
                    {2131362625, 2132017550, 2131362624, 2132017205},
                    {2131362621, 2132017552, 2131362620, 2132017170},
            };

            for (int i = 0; i < rowConfig.length; i++) {
                int rowId = rowConfig[i][0];
                int labelId = rowConfig[i][1];
                int valueId = rowConfig[i][2];
                View rowView = myActivity.findViewById(rowId);
                if (rowView != null) {
                    if (resourceId == labelId) {
                        rowView.setVisibility(View.VISIBLE);
                        int textsize = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE).getInt(getString(resourceId), 0);
                        TextView valueView = myActivity.findViewById(valueId);
                        if (valueView != null) {
                            valueView.setText(Integer.toString(textsize));
                        }
                        TextView labelView = overlayBinding.textScaleLabel;
                        int labelTextView = rowConfig[i][3];
                        labelView.setText(labelTextView);
                    } else {
                        rowView.setVisibility(View.GONE);
                    }
                }

            }

            // The matching item's text view gets the highlight background. If its text is empty,
            // the item's hint is set through setTextOrGone so the container becomes visible while
            // its size is changed; exceptions there are ignored.
            if (textSizeItems != null) {
                Resources resources = this.getResources();
                Resources.Theme theme = context.getTheme();

                Drawable backgroundDrawable = ResourcesCompat.getDrawable(resources, 2131231069, theme);

                for (TextSizeItem viewItem : textSizeItems) {
                    if (viewItem.labelRes == resourceId) {

                        TextView itemView = viewItem.textView;
                        View textItemVisibilityContainer = viewItem.container;

                        if (textItemVisibilityContainer != null) {
                            // fills empty texts with a hint so they can be viewed while changing text size
                            try {
                                String text = itemView.getText().toString();
                                boolean emptyText = text.isEmpty();

                                if (emptyText) {
                                    String hintText = context.getString(viewItem.hintRes);
                                    setTextOrGone(itemView, textItemVisibilityContainer, hintText);
                                }

                                itemView.setBackground(backgroundDrawable);

                            } catch (Throwable th) {
                            }
                            // The loop stops at the first match with a container; a match whose
                            // container is null only logs a warning and the search continues.
                            break;
                        }

                        String resName = res.getResourceEntryName(resourceId);
                        Logger.warn(logTag, "showTextScaleOverlay textItemVisibilityContainer found null with " + resName+"=0x"+Integer.toHexString(resourceId)+" "+ Arrays.toString(textSizeItems));
                    }
                }
            }

            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The remaining overlay work is done by OverlayPoster posted on the main looper, built
            // with 0 when showing and with 1 when hiding.
            mainHandler.post(new OverlayPoster(HomeFragment.this, 0));

        } else {
            // Handle overlay closing

            // Set all the texts to use an empty background
            Resources resources = this.getResources();
            // Every text size item gets the same plain background, undoing the highlight from the
            // show branch.
            Resources.Theme theme = context.getTheme();
            Drawable backgroundDrawable = ResourcesCompat.getDrawable(resources, 2131231071, theme);
            TextSizeItem[] textSizeItems = this.textSizeItems;

            if (textSizeItems != null) {
                int itemsCount = textSizeItems.length;
                for (int index = 0; index < itemsCount; index++) {
                    TextSizeItem item = textSizeItems[index];
                    TextView textView = item.textView;
                    textView.setBackground(backgroundDrawable);
                }
            }

            final Handler mainHandler2 = new Handler(Looper.getMainLooper());
            mainHandler2.post(new OverlayPoster(HomeFragment.this, 1));
        }
    }

    /**
     * Shows/hides the station list scale container.
     *
     * @param show boolean to show or hide the layout
     */
    public final void showScaleStationListOverlay(boolean show) {
        // Both labels are refreshed before the container is toggled, so they match the stored
        // values even when hiding. The station offset shows its distance from the default and the
        // logo offset its raw value, formatted exactly as in onClick.
        Logger.debug(logTag, "showScaleStationListItemsOuterContainerOverlay "+show);

        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = ViewUtils.getResources(context);
        if (res == null) {
            return;
        }

        int defaultValue = res.getInteger(2131427410);
        int currentValue = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE).getInt(getString(2132017609), defaultValue);
        int delta = (currentValue - defaultValue);
        String deltaStr = (delta >= 0 ? "+" : "")+delta;
        overlayBinding.stationOffsetValueText.setText(deltaStr);

        currentValue = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE).getInt(getString(2132017610), getResources().getInteger(2131427411));
        String valueStr = (currentValue >= 0 ? "+" : "")+currentValue;
        overlayBinding.logoOffsetValueText.setText(valueStr);

        if (show) {
            overlayBinding.stationOffsetContainer.setVisibility(View.VISIBLE);
        } else {
            overlayBinding.stationOffsetContainer.setVisibility(View.GONE);
        }

    }

    // Helper method to navigate back to the settings fragment
    public final void navigateBackToSettings(int destinationId) {
        // popBackStack with inclusive false returns to the given destination when it is already on
        // the back stack; when it isn't, the destination is navigated to instead, and any failure,
        // such as a missing NavController, is only logged.
        final String TAG = logTag;

        try {
            NavController navController = NavHostFragment.findNavController(HomeFragment.this);
            boolean popBackStackSuccess = navController.popBackStack(destinationId, false);
            if (!popBackStackSuccess) {
                Logger.debug(TAG, "popBackStack failed, try navigate");
                navController.navigate(destinationId, null);
            } else {
                Logger.debug(TAG, "popBackStack ok");
            }
        } catch (Throwable th) {
            Logger.error(TAG, "navigationBackToSettingsLayout", th);
        }
    }

}
