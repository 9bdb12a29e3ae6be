/*
 * Starts with the process, keeps its single instance reachable through getInstance, and acts as
 * ViewModelStoreOwner and LifecycleOwner, so view models and observers can live outside any
 * screen. Its lifecycle is set to RESUMED at creation and never lowered here, so LiveData
 * observers bound to it stay active for the whole process. The static helpers turn stored
 * preference strings into the numeric modes the screens use.
 */
package com.zenrorio.dab;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.preference.PreferenceManager;
import common.PrefsUtils;
import java.util.ArrayList;
import logging.Logger;
import model.ManageListsViewModel;
import system.TimeReceiver;
import util.ViewUtils;

/** The application: owns the view models the screens share, and is a lifecycle owner that stays started. */
public class DabApplication extends Application implements ViewModelStoreOwner, LifecycleOwner {
    private static final String TAG = "DabApplication";
    /**
     * Set in onCreate and null before then, a case that reloadSettings checks for.
     */
    private static DabApplication instance;

    /**
     * View models stored here outlive every activity and fragment.
     */
    public final ViewModelStore viewModelStore = new ViewModelStore();
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * Activities in registration order, each listed once.
     */
    public final ArrayList<Activity> activities = new ArrayList<>();
    public boolean timeReceiverRegistered;
    /** The night mode bits of the configuration in force (Configuration.UI_MODE_NIGHT_*). */
    public int appliedNightMode;

    public static DabApplication getInstance() { return instance; }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // uiMode also carries type bits; the mask keeps only the night part, such as
        // UI_MODE_NIGHT_YES.
        appliedNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // The defaults of the other settings are stored before any screen listens, so that the theme's
        // default, stored when that screen first opens, is no change that recreates the player.
        PreferenceManager.setDefaultValues(this, R.xml.settings_other, false);
        Logger.info(TAG, "onCreate");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appliedNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() { return viewModelStore; }

    @NonNull
    @Override
    public Lifecycle getLifecycle() { return lifecycle; }

    /** The view model that all screens share. */
    public ManageListsViewModel getViewModel() {
        // Every call returns the same instance from viewModelStore, created on first use.
        return new ViewModelProvider(this).get(ManageListsViewModel.class);
    }

    public void registerActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    /**
     * Removing an activity that was never registered changes nothing.
     */
    public void unregisterActivity(Activity activity) { activities.remove(activity); }

    /** Registers a clock receiver on the activity, which unregisters it itself. */
    public TimeReceiver registerTimeReceiver(Activity activity) {
        TimeReceiver receiver = new TimeReceiver();
        // ACTION_TIME_TICK reaches only receivers registered at run time, like this one, and
        // arrives once a minute. The other two actions cover manual clock changes and time zone
        // changes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        activity.registerReceiver(receiver, filter);
        timeReceiverRegistered = true;
        return receiver;
    }

    private static SharedPreferences prefs(Context context) { return PrefsUtils.getPreferences(context); }

    /** 2 = navigation rail on the left (tablets only), 3 = bottom bar. */
    public static int getNavBarPosition(Context context) {
        String value = prefs(context).getString(context.getString(R.string.pref_key_navbar_position), context.getString(R.string.pref_default_navbar_position));
        // Either stored spelling means left. Left on a phone still gives 3, because the rail needs
        // a tablet.
        boolean left = value.equals(context.getString(R.string.pref_value_navbar_left)) || value.equals(context.getString(R.string.pref_value_navbar_left_alt));
        return left && ViewUtils.isTablet(context) ? 2 : 3;
    }

    /** 2 = horizontal station list, 3 = vertical. */
    public static int getStationListOrientation(Context context) {
        String value = prefs(context).getString(context.getString(R.string.pref_key_list_orientation), context.getString(R.string.pref_default_list_orientation));
        boolean horizontal = value.equals(context.getString(R.string.pref_value_list_horizontal)) || value.equals(context.getString(R.string.pref_value_list_horizontal_alt));
        // Either horizontal spelling gives 2; any other stored value gives 3.
        return horizontal ? 2 : 3;
    }

    /** The station list layout: 3 = vertical (grid) list, as getStationListOrientation. */
    public static int getLayoutMode(Context context) { return getStationListOrientation(context); }

    /** The style of a theme name, or 0 when there is no such theme. */
    public static int getThemeResId(Context context, String themeName) {
        if (themeName == null || themeName.isEmpty()) return 0;
        // getIdentifier also returns 0 when the app package has no style of that name.
        return context.getResources().getIdentifier(themeName, "style", context.getPackageName());
    }

    /** Reads the settings the application keeps again. */
    public static void reloadSettings() {
        DabApplication app = instance;
        if (app == null) return;
        app.appliedNightMode = app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode is read again from the current resources before the shared view model
        // refreshes.
        app.getViewModel().refreshState();
    }
}
