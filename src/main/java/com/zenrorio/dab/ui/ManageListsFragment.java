/*
 * Runs the station-list and logo management screen. It builds a binding from the inflated layout,
 * sends start and stop commands for station and logo scans through the view model's scan client,
 * and queues station and logo work on a one-thread executor. The fields stationScanRunning and
 * logoScanRunning are shared state: click handlers change them, and updateButtonStates reads them
 * to choose which start, stop and progress views are shown or enabled. onCreateView must assign
 * viewModel and binding before anything else here touches them. Because the executor has one
 * thread, tasks run one at a time in the order they were submitted.
 */
package com.zenrorio.dab.ui;

import common.PrefsUtils;
import common.ProgressRunnable;

import logo.UserLogoTask;

import util.ViewUtils;

import dialog.CancelListener;
import dialog.ExportListener;

import timer.LogoCountTimer;

import databinding.ManageListsBinding;

import model.ManageListsViewModel;
import model.ScanServiceClient;
import scan.ScanStatus;
import model.StationScanCapabilities;

import importer.ImportCallback;

import base.BaseFragment;
import fragment.ManageListsObserver;
import fragment.ScanSettingsMenuListener;
import fragment.StationLoadTask;

import station.Station;

import util.ViewInfo;

import logging.Logger;

import callback.ExportCallback;
import callback.RefreshCallback;

import androidx.navigation.Navigation;

import imports.ImportDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.ActionBar;

import network.ConnectivityUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//-----------------------------------------------------------------------------
/**
 * Manage Lists
 */
public class ManageListsFragment extends BaseFragment implements View.OnClickListener
{
    // ---------------------------------------------------------------------------
    // DebugLogTag
    // ---------------------------------------------------------------------------
    private static final String DLT = "ManageListsFragment";

    //-----------------------------------------------------------------------------
    // all instance members

    public ManageListsBinding binding;

    // ViewModel
    public ManageListsViewModel viewModel;

    // single thread executor for background tasks (e.g., station loading)
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holds the current timer so setLogoCountMonitoring can cancel it before starting another.
     * Null means no timer is held.
     */
    public LogoCountTimer logoCountTimer = null;

    /**
     * Together with scanCapabilities, this gates canScan in updateButtonStates. This class never
     * assigns either field, so until other code does, canScan is false and every scan control that
     * depends on it stays disabled.
     */
    public boolean stationScanAvailable = false;
    public StationScanCapabilities scanCapabilities = null;

    /**
     * Re-entry guards. While a flag is true, the matching calculate method returns at once. This
     * class sets both flags to true but never clears them itself.
     */
    public boolean omriLogosCalculating = false;
    public boolean userLogosCalculating = false;

    /**
     * These are seeded in onCreateView from the view model's current scan status. onClick also
     * sets stationScanRunning to true after a station scan start is accepted.
     */
    public boolean stationScanRunning = false;
    public boolean logoScanRunning = false;

    // stations offered for import
    public final ArrayList<Station> pendingImports = new ArrayList<>();

    //-----------------------------------------------------------------------------
    // Lifecycle Methods
    //-----------------------------------------------------------------------------

    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Logger.debug(DLT, "onCreateView");

        // The provider is keyed to the application instance rather than this fragment. The view
        // model therefore lives in the application's store and is shared by any code that asks the
        // same owner. It is not recreated with the fragment.
        viewModel = new ViewModelProvider(DabApplication.getInstance()).get(ManageListsViewModel.class);

        // get initial stationScanRunning status
        ScanStatus sss = viewModel.stationScanStatus.getValue();
        // LiveData.getValue returns null until a value has been set. In that case the flag keeps
        // its default of false.
        if (null != sss)
            stationScanRunning = sss.running;

        // get initial logoScanRunning status
        ScanStatus lss = viewModel.logoScanStatus.getValue();
        if (null != lss)
            logoScanRunning = lss.running;

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_manage_lists, container, false);
        // Each lookup may return null if the layout lacks that id. All of them are checked before
        // the binding is built.
        final Button logoScanStopButton         = ViewUtils.findView(view, R.id.logoScanStopButton);
        final Button logoScanStartButton        = ViewUtils.findView(view, R.id.logoScanStartButton);
        final Button stationScanStopButton      = ViewUtils.findView(view, R.id.stationScanStopButton);
        final ImageView stationScanSettingsButton     = ViewUtils.findView(view, R.id.stationScanSettingsButton);
        final View stationScanDivider           = ViewUtils.findView(view, R.id.stationScanDivider);
        final Button stationScanStartButton     = ViewUtils.findView(view, R.id.stationScanStartButton);
        final LinearLayout exportLayout         = ViewUtils.findView(view, R.id.exportLayout);
        final TextView exportDescriptionText    = ViewUtils.findView(view, R.id.exportDescriptionText);
        final TextView exportTitle              = ViewUtils.findView(view, R.id.exportTitle);
        final LinearLayout importLayout         = ViewUtils.findView(view, R.id.importLayout);
        final TextView importDescriptionText    = ViewUtils.findView(view, R.id.importDescriptionText);
        final RelativeLayout importLogosHeader  = ViewUtils.findView(view, R.id.importLogosHeader);
        final LinearLayout importLogosLayout    = ViewUtils.findView(view, R.id.importLogosLayout);
        final TextView importLogosDescriptionText = ViewUtils.findView(view, R.id.importLogosDescriptionText);
        final ImageView importLogosArrow        = ViewUtils.findView(view, R.id.importLogosArrow);
        final TextView importStatusText         = ViewUtils.findView(view, R.id.importStatusText);
        final TextView importListStatusText     = ViewUtils.findView(view, R.id.importListStatusText);
        final LinearLayout logoScanLayout       = ViewUtils.findView(view, R.id.logoScanLayout);
        final LinearLayout logoStatusLayout     = ViewUtils.findView(view, R.id.logoStatusLayout);
        final TextView manageLogosTitle         = ViewUtils.findView(view, R.id.manageLogosTitle);
        final ImageView manageLogosIcon         = ViewUtils.findView(view, R.id.manageLogosIcon);
        final CircularProgressIndicator logoScanProgress = ViewUtils.findView(view, R.id.logoScanProgress);
        final TextView logoScanTitle            = ViewUtils.findView(view, R.id.logoScanTitle);
        final LinearLayout manageListsLayout    = ViewUtils.findView(view, R.id.manageListsLayout);
        final TextView manageListsTitle         = ViewUtils.findView(view, R.id.manageListsTitle);
        final ImageView manageListsIcon         = ViewUtils.findView(view, R.id.manageListsIcon);
        final TextView manageListsStatusText    = ViewUtils.findView(view, R.id.manageListsStatusText);
        final LinearLayout manageLogosLayout    = ViewUtils.findView(view, R.id.manageLogosLayout);
        final TextView manageLogosDescriptionText = ViewUtils.findView(view, R.id.manageLogosDescriptionText);
        final TextView manageLogosStatusText    = ViewUtils.findView(view, R.id.manageLogosStatusText);
        final TextView importLogosTitle         = ViewUtils.findView(view, R.id.importLogosTitle);
        final ImageView importLogosIcon         = ViewUtils.findView(view, R.id.importLogosIcon);
        final CircularProgressIndicator stationScanProgress = ViewUtils.findView(view, R.id.stationScanProgress);
        final TextView stationScanTitle         = ViewUtils.findView(view, R.id.stationScanTitle);

        // the first missing view (in layout order) is reported
        int missingId = 0;
        // Only the first null in this chain is recorded. For example, if both exportTitle and
        // importLayout are missing, only exportTitle is reported, and the next missing view shows
        // up only after that one is fixed.
        if (null == logoScanStopButton)
            missingId = R.id.logoScanStopButton;
        else if (null == logoScanStartButton)
            missingId = R.id.logoScanStartButton;
        else if (null == stationScanStopButton)
            missingId = R.id.stationScanStopButton;
        else if (null == stationScanSettingsButton)
            missingId = R.id.stationScanSettingsButton;
        else if (null == stationScanDivider)
            missingId = R.id.stationScanDivider;
        else if (null == stationScanStartButton)
            missingId = R.id.stationScanStartButton;
        else if (null == exportLayout)
            missingId = R.id.exportLayout;
        else if (null == exportDescriptionText)
            missingId = R.id.exportDescriptionText;
        else if (null == exportTitle)
            missingId = R.id.exportTitle;
        else if (null == importLayout)
            missingId = R.id.importLayout;
        else if (null == importDescriptionText)
            missingId = R.id.importDescriptionText;
        else if (null == importLogosHeader)
            missingId = R.id.importLogosHeader;
        else if (null == importLogosLayout)
            missingId = R.id.importLogosLayout;
        else if (null == importLogosDescriptionText)
            missingId = R.id.importLogosDescriptionText;
        else if (null == importLogosArrow)
            missingId = R.id.importLogosArrow;
        else if (null == importStatusText)
            missingId = R.id.importStatusText;
        else if (null == importListStatusText)
            missingId = R.id.importListStatusText;
        else if (null == logoScanLayout)
            missingId = R.id.logoScanLayout;
        else if (null == logoStatusLayout)
            missingId = R.id.logoStatusLayout;
        else if (null == manageLogosTitle)
            missingId = R.id.manageLogosTitle;
        else if (null == manageLogosIcon)
            missingId = R.id.manageLogosIcon;
        else if (null == logoScanProgress)
            missingId = R.id.logoScanProgress;
        else if (null == logoScanTitle)
            missingId = R.id.logoScanTitle;
        else if (null == manageListsLayout)
            missingId = R.id.manageListsLayout;
        else if (null == manageListsTitle)
            missingId = R.id.manageListsTitle;
        else if (null == manageListsIcon)
            missingId = R.id.manageListsIcon;
        else if (null == manageListsStatusText)
            missingId = R.id.manageListsStatusText;
        else if (null == manageLogosLayout)
            missingId = R.id.manageLogosLayout;
        else if (null == manageLogosDescriptionText)
            missingId = R.id.manageLogosDescriptionText;
        else if (null == manageLogosStatusText)
            missingId = R.id.manageLogosStatusText;
        else if (null == importLogosTitle)
            missingId = R.id.importLogosTitle;
        else if (null == importLogosIcon)
            missingId = R.id.importLogosIcon;
        else if (null == stationScanProgress)
            missingId = R.id.stationScanProgress;
        else if (null == stationScanTitle)
            missingId = R.id.stationScanTitle;

        // getResourceName gives the full "package:type/entry" name of the id. The exception aborts
        // view creation, so the binding is never built with a null view.
        if (0 != missingId)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));

        // This cast requires the layout's root to be a ScrollView. Any other root type throws
        // ClassCastException here.
        final ScrollView root = (ScrollView) view;
        // Arguments are positional, so their order must match the ManageListsBinding constructor's
        // parameter order. Several looked-up views, such as importDescriptionText and
        // importLogosHeader, are checked above but not passed.
        binding = new ManageListsBinding(
            root,
            logoScanStopButton,
            logoScanStartButton,
            stationScanStopButton,
            stationScanSettingsButton,
            stationScanDivider,
            stationScanStartButton,
            exportLayout,
            exportTitle,
            importLayout,
            importLogosLayout,
            importStatusText,
            importListStatusText,
            manageLogosTitle,
            manageLogosIcon,
            logoScanProgress,
            logoScanTitle,
            manageListsLayout,
            manageListsTitle,
            manageListsIcon,
            manageListsStatusText,
            manageLogosLayout,
            manageLogosStatusText,
            importLogosTitle,
            importLogosIcon,
            stationScanProgress,
            stationScanTitle
        );

        // Observers bound to the view lifecycle owner are removed when the view is destroyed. A
        // fragment instance that keeps living without a view then stops receiving updates aimed at
        // the old binding.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        // navigation listeners
        final View [] clickables = {
            stationScanStartButton,
            stationScanStopButton,
            logoScanStartButton,
            logoScanStopButton,
            manageListsLayout,
            importLayout,
            exportLayout,
            importLogosLayout,
            manageLogosLayout,
            stationScanSettingsButton,
        };
        // All ten views share this fragment as their listener. onClick then tells them apart by
        // view id.
        for (View as : clickables)
            as.setOnClickListener(this);

        // enable/disable buttons, populate stationCountText
        updateButtonStates();

        // This queues a StationLoadTask with mode 0, and the next block queues one with mode 1.
        // The single-thread executor runs them in that order, followed by the user logo task
        // queued by calculateUserStoredLogos.
        refreshStations();

        Context context = getContext();
        // getContext is null when the fragment is not attached. In that case the second load is
        // skipped, and so is the first, because refreshStations checks the same condition.
        if (null != context) {
            StationLoadTask stationLoadTask = new StationLoadTask(this, context, 1);
            executor.execute(stationLoadTask);
        }
        calculateUserStoredLogos();

        // observe station scan status
        viewModel.stationScanStatus.observe(viewLifecycleOwner, new ManageListsObserver(this, 0));
        // observe logo scan status
        viewModel.logoScanStatus.observe(viewLifecycleOwner, new ManageListsObserver(this, 1));
        // observe omri logo count
        viewModel.omriLogoCount.observe(viewLifecycleOwner, new ManageListsObserver(this, 2));
        // Observe user logo count
        viewModel.userLogoCount.observe(viewLifecycleOwner, new ManageListsObserver(this, 3));
        // observe station count
        viewModel.stationCount.observe(viewLifecycleOwner, new ManageListsObserver(this, 4));

        // Returns the same object that was inflated, now typed as the ScrollView root.
        return root;
    }

    @Override
    public final void onDestroy()
    {
        // shutdown lets tasks already queued finish, but any later execute call is rejected. Since
        // the executor is final and created per instance, this fragment instance cannot queue work
        // after onDestroy.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // Only logs and calls super. Observers registered in onCreateView with the view lifecycle
        // owner are detached by the framework at this point.
        Logger.debug(DLT, "onDestroyView");

        // Super
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) 
    {
        // Super
        super.onViewCreated(view, savedInstanceState);

        Logger.debug(DLT, "onViewCreated");

        // getSupportActionBar comes from BaseFragment and can return null when the host has no
        // action bar. In that case only a debug line is logged.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setTitle(R.string.actionBarTitle);
            actionBar.show();
        }
        else
            Logger.debug(DLT, "has no actionbar");
    }

    @Override
    public final void onResume() 
    {
        // Super
        super.onResume();
        // Running updateButtonStates on every resume re-reads the station count from the view
        // model and re-triggers both logo calculations. The screen therefore reflects changes made
        // while another screen was shown.
        Logger.debug(DLT, "onResume");

        // enable/disable buttons, populate stationCountText
        updateButtonStates();
    }

    //-----------------------------------------------------------------------------
    // navigation and other stuff
    //-----------------------------------------------------------------------------
    /**
     * @brief clicked on something
     * @param view clicked view
     */
    @Override
    public final void onClick(View view)
    {
        // Dispatches on view id. Each branch handles one of the views registered in onCreateView,
        // and any other id only logs a warning.
        int id = view.getId();
        if (id == R.id.stationScanStartButton)
        {
            // The flag is captured before the command is sent. The UI switches to the running look
            // if the command went out or a scan was already marked as running.
            boolean oldStationScanRunning = stationScanRunning;

            Context context = getContext();
            if (null != context)
            {
                Resources res = ViewUtils.getResources(context);
                if (null != res)
                {
                    // Reads the saved scan option from the app's private preferences. If none is
                    // stored, it falls back to the stationScanDefault resource integer.
                    int stationScanOption = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE)
                                .getInt(context.getString(R.string.stationScanOption), res.getInteger(R.integer.stationScanDefault));
                    // translate "stationScanOption" to the scan mode
                    int startScan = -1;
                    // Maps the option to the scan mode argument: DeleteAll gives 0, KeepAllAddNew
                    // gives 1 and DeleteAllKeepFavorites gives 2. For example, a stored
                    // KeepAllAddNew option sends 1 as the last argument. An option matching none
                    // of these leaves -1, and nothing is sent.
                    if (stationScanOption == res.getInteger(R.integer.stationScanDeleteAll)) {
                        startScan = 0;
                        Logger.info(DLT, "station scan DeleteAll");
                    }
                    else if (stationScanOption == res.getInteger(R.integer.stationScanKeepAllAddNew)) {
                        startScan = 1;
                        Logger.info(DLT, "station scan KeepAllAddNew");
                    }
                    else if (stationScanOption == res.getInteger(R.integer.stationScanDeleteAllKeepFavorites)) {
                        startScan = 2;
                        Logger.info(DLT, "station scan DeleteAllKeepFavorites");
                    }

                    if (-1 != startScan)
                    {
                        // The null check short-circuits, so a missing scan client counts as not
                        // sent instead of throwing.
                        boolean sent = null != viewModel.scanClient && viewModel.scanClient.sendCommandWithArgs("startStationScan", ScanServiceClient.START_STATION_SCAN, 0, startScan);

                        // If the command was not sent and no scan was running, nothing changes on
                        // screen.
                        if (sent || oldStationScanRunning)
                        {
                            stationScanRunning = true;
                            binding.stationScanStatusText.setText(""); // remove time info
                            // indeterminate
                            binding.stationScanProgress.setIndeterminate(true);

                            // The count shows a calculating placeholder. updateButtonStates then
                            // takes its running branch, which never rewrites stationCountText, so
                            // the placeholder stays.
                            binding.stationCountText.setText(getString(R.string.scanCalculating));    
                            updateButtonStates();
                        }
                    }
                    else
                        Logger.warn(DLT, "onClickStationScanStart unknown stationScanOption " + stationScanOption);
                }
            }
        }
        else if (id == R.id.stationScanSettingsButton)
        {
            // Opens the scan-settings popup with the item matching the saved option already
            // checked.
            Context ctx = getContext();
            if (null != ctx)
            {
                Resources res = ViewUtils.getResources(ctx);
                if (null != res)
                {
                    int menuId = 0;
                    int prefOption = ctx.getSharedPreferences(PrefsUtils.getPrefsName(ctx), Context.MODE_PRIVATE)
                              .getInt(ctx.getString(R.string.stationScanOption), res.getInteger(R.integer.stationScanDefault));
                    // The same option-to-item mapping is used here. An unknown option leaves
                    // menuId at 0, so no popup is shown.
                    if (prefOption == res.getInteger(R.integer.stationScanKeepAllAddNew)) {
                        menuId = R.id.menuAddNewOnly;
                    }
                    else if (prefOption == res.getInteger(R.integer.stationScanDeleteAllKeepFavorites)) {
                        menuId = R.id.menuKeepFavorites;
                    }
                    else if (prefOption == res.getInteger(R.integer.stationScanDeleteAll)) {
                        menuId = R.id.menuDeleteAll;
                    }
                    else
                        Logger.warn(DLT, "onClickStationScanSettings unhandled prefOption " + prefOption);
                    if (0 != menuId)
                    {
                        // The popup is anchored to binding.stationScanSettingsView, not to the
                        // clicked view.
                        PopupMenu popupMenu = new PopupMenu(ctx, binding.stationScanSettingsView);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        menuInflater.inflate(R.menu.popup_menu_scan_settings, popupMenu.getMenu());
                        
                        // Register both listeners
                        ScanSettingsMenuListener listener = new ScanSettingsMenuListener(this);
                        // One ScanSettingsMenuListener instance receives both item clicks and the
                        // dismiss event.
                        popupMenu.setOnMenuItemClickListener(listener);
                        popupMenu.setOnDismissListener(listener);
                        
                        // A failure while checking the item is only logged, and the popup is still
                        // shown afterwards.
                        try 
                        {
                            Menu menu = popupMenu.getMenu();
                            MenuItem menuItem = menu.findItem(menuId);
                            if (null != menuItem)
                                menuItem.setChecked(true);
                        } catch (Throwable thr) {
                            Logger.error(DLT, "not found menu item 0x" + Integer.toHexString(menuId), thr);
                        }
                        popupMenu.show();
                    }
                }
            }
        }
        else if (id == R.id.stationScanStopButton)
        {
            // The flag is captured before sending the stop command. The idle look is applied if
            // the stop was sent, or if no scan was marked as running anyway.
            boolean oldStationScanRunning = stationScanRunning;
            boolean sent = null != viewModel.scanClient && viewModel.scanClient.sendCommand("stopStationScan", ScanServiceClient.STOP_SCAN);
            if (sent || !oldStationScanRunning) {
                // set station button to "start" and visible
                binding.stationScanStartButton.setVisibility(View.VISIBLE);
                // After a stop, the start button is visible but disabled until a later
                // updateButtonStates call enables it again.
                binding.stationScanStartButton.setEnabled(false);

                binding.stationScanStopButton.setVisibility(View.GONE);

                binding.stationScanIdleGroup.setVisibility(View.VISIBLE);
                
                binding.stationScanProgress.setVisibility(View.GONE);
                binding.stationScanProgress.setIndeterminate(false);
                binding.stationScanProgress.setProgress(0);

                // Once the station scan is stopped, the logo scan may be started again.
                binding.logoScanStartButton.setEnabled(true);
            }
        }
        else if (id == R.id.logoScanStartButton)
        {
            // Mirrors the station start. If the command was sent or a logo scan was already
            // running, the running look is applied; otherwise updateButtonStates restores the
            // state from the current flags.
            boolean oldLogoScanRunning = logoScanRunning;
            boolean sent = null != viewModel.scanClient && viewModel.scanClient.sendCommand("startLogoScan", ScanServiceClient.START_LOGO_SCAN);
            if (sent || oldLogoScanRunning) {
                // disable start button, show stop button
                binding.stationScanStartButton.setEnabled(false);

                binding.logoScanStartButton.setVisibility(View.GONE);
                binding.logoScanStopButton.setVisibility(View.VISIBLE);
                binding.logoScanStopButton.setEnabled(true);
                binding.logoScanLabel.setVisibility(View.GONE);
                binding.logoScanProgress.setVisibility(View.VISIBLE);
                binding.logoScanProgress.setIndeterminate(true);
                binding.logoScanProgress.setProgress(0);
            }
            else
                updateButtonStates();
        }
        else if (id == R.id.logoScanStopButton)
        {
            // Mirrors the station stop. The idle logo look is applied if the stop was sent or no
            // logo scan was marked as running; otherwise updateButtonStates restores the state.
            boolean oldLogoScanRunning = logoScanRunning;
            boolean sent = null != viewModel.scanClient && viewModel.scanClient.sendCommand("stopLogoScan", ScanServiceClient.STOP_SCAN);
            if (sent || !oldLogoScanRunning) {
                // set stop button to "start" and visible
                binding.logoScanStartButton.setVisibility(View.VISIBLE);
                binding.logoScanStartButton.setEnabled(false);

                binding.logoScanStopButton.setVisibility(View.GONE);

                binding.logoScanLabel.setVisibility(View.VISIBLE);

                binding.logoScanProgress.setVisibility(View.GONE);
                binding.logoScanProgress.setIndeterminate(false);
                binding.logoScanProgress.setProgress(0);

                // Once the logo scan is stopped, the station scan start is enabled again.
                binding.stationScanStartButton.setEnabled(true);
            }
            else
                updateButtonStates();                
        }
        else if (id == R.id.manageListsLayout)
        {
            // when station scan is running we do not allow manual editing
            if (!stationScanRunning)
            {
                // findNavController throws IllegalStateException if the view has no NavController.
                // The catch turns that, or a failed navigate call, into a log entry.
                try {
                    Navigation.findNavController(view).navigate(R.id.action_manageListsFragment_to_editStationsFragment, null);
                } catch (Throwable thr) {
                    Logger.error(DLT, "onClickManageLists findNavController", thr);
                }
            }
        }
        else if (id == R.id.importLayout)
        {
            // Shows the import dialog over a snapshot of pendingImports.
            Logger.debug(DLT, "onClickImport");
            FragmentActivity a = getActivity();
            if (null != a) {
                // Clone list for loop
                ArrayList<Station> stations = new ArrayList<>();
                // The copy is made under the list's own lock. Code that changes pendingImports
                // under the same lock cannot alter it while the dialog's list is being built.
                synchronized (pendingImports) {
                    stations.addAll(pendingImports); // clone list
                }

                // indexOf returns the first equal element. Stations that are equal under equals
                // are therefore logged with the same index.
                for (Station station : stations)
                    Logger.debug(DLT, "#" + stations.indexOf(station) + " " + station);

                // With an empty snapshot, no dialog is created and only an info line is logged.
                if (!stations.isEmpty()) {
                    new ImportDialog(a, stations, new ImportCallback(4, this));
                } else
                    Logger.info(DLT, "nothing to import");
            }
        }
        else if (id == R.id.exportLayout)
        {
            Logger.debug(DLT, "onClickExport");

            // The activity serves as the Context for the dialog builder, the layout inflater and
            // string lookups.
            Context activity = getActivity();
            if (null != activity) {

                // Created before the dialog, so the positive button's listener can be handed both
                // the name field and this callback.
                ExportCallback exportCallback = new ExportCallback(this, 11, activity);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(builder.getContext().getText(R.string.exportTitle));
                builder.setMessage(R.string.exportDescription);
                builder.setIcon(R.drawable.edit_icon);

                // The parent is null because the dialog supplies the parent for its custom view.
                // The annotation silences the lint warning about that.
                @SuppressLint("InflateParams")
                final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialogue_list_name_edit, null);
                final EditText nameText = dialogView.findViewById(R.id.nameText);
                builder.setView(dialogView);

                String okMsg = activity.getString(android.R.string.ok);
                // The OK button's ExportListener receives the name EditText, the value 1 and the
                // export callback.
                builder.setPositiveButton(okMsg, new ExportListener(nameText, 1, exportCallback));
                String cancelMsg = activity.getString(android.R.string.cancel);
                builder.setNegativeButton(cancelMsg, new CancelListener());

                builder.show();
            }
        }
        else if (id == R.id.importLogosLayout)
        {
            // Guarded like the other navigation branches, so a missing NavController is logged
            // instead of crashing the click.
            try {
                Navigation.findNavController(view).navigate(R.id.action_manageListsFragment_to_importLogosFragment, null);
            } catch (Throwable thr) {
                Logger.error(DLT, "onClickImportLogos findNavController", thr);
            }
        }
        else if (id == R.id.manageLogosLayout)
        {
            try {
                Navigation.findNavController(view).navigate(R.id.action_manageListsFragment_to_viewLogosFragment, null);
            } catch (Throwable thr) {
                Logger.error(DLT, "onClickManageLogos findNavController", thr);
            }
        }
        else
            Logger.warn(DLT, "onClick unhandled 0x" + Integer.toHexString(id));
    }

    //-----------------------------------------------------------------------------
    // station loading and user logos calculation
    //-----------------------------------------------------------------------------
    public final void refreshStations()
    {
        // A detached fragment has no context. The method then returns before touching the binding
        // or queuing work.
        Context context = getContext();
        if (null == context)
            return;

        // The list status text is cleared before the mode 0 load is queued.
        binding.stationListStatusText.setText("");

        StationLoadTask loadStationsTask = new StationLoadTask(this, context, 0);
        executor.execute(loadStationsTask);
    }

    public final void calculateOmriLogos()
    {
        // updateButtonStates calls this on every run. The flag keeps those calls from queuing
        // another omri calculation while one is flagged.
        if (omriLogosCalculating)
            return;
        omriLogosCalculating = true;

        Logger.debug(DLT, "calculateOmriLogos");
        
        // While a logo scan is running, the existing count and status text are left alone rather
        // than replaced by the placeholder.
        if (!logoScanRunning) {
            binding.omriLogoCountText.setText(getString(R.string.scanCalculating));
            binding.omriLogoStatusText.setText(""); // clear existing text
        }

        // Queued behind any earlier work on the single-thread executor. Its RefreshCallback uses
        // the same code, 15, as the user logo task.
        ProgressRunnable omriProgressRunnable = new ProgressRunnable(15, new RefreshCallback(15, this));
        executor.execute(omriProgressRunnable);
    }

    public final void calculateUserStoredLogos()
    {
        // Unlike calculateOmriLogos, the flag is set only after the context check. A call without
        // a context leaves it false, so a later call can still queue the task.
        if (userLogosCalculating)
            return;
        Logger.debug(DLT, "calculateUserStoredLogos");
        Context ctx = getContext();
        if (null == ctx)
            return;
        userLogosCalculating = true;
        
        // The refresh button stays disabled from here on while the calculation is flagged.
        binding.userLogoRefreshButton.setEnabled(false);
        binding.userLogoCountText.setText(getString(R.string.scanCalculating));

        // The task receives the context and the shared view model, and reports through a
        // RefreshCallback with code 15.
        UserLogoTask userLogoTask = new UserLogoTask(ctx, viewModel, new RefreshCallback(15, this));
        executor.execute(userLogoTask);
    }

    // activate or deactivate logoCountUpdateTimer
    public final void setLogoCountMonitoring(boolean activate)
    {
        // Any exception is only logged. logoCountTimer may then already point to a new timer that
        // was not started.
        try 
        {
            if (activate)
            {
                // Activating while a timer exists cancels it first, so an activate call restarts
                // monitoring instead of running two timers.
                if (null != logoCountTimer) {
                    logoCountTimer.cancel();
                    Logger.debug(DLT, "logoCountUpdateTimer cancelled");
                }
                // create new timer
                logoCountTimer = new LogoCountTimer(this);
                logoCountTimer.start();
                Logger.debug(DLT, "logoCountUpdateTimer started");
            }
            else if (null != logoCountTimer) {
                // The reference is cleared, so a second deactivate does nothing and a later
                // activate starts fresh.
                logoCountTimer.cancel();
                logoCountTimer = null;
                Logger.debug(DLT, "logoCountUpdateTimer cancelled");
            }
        } catch (Throwable thr) {
            Logger.error(DLT, "setLogoCountMonitoring " + activate, thr);
        }       
    }


    //-----------------------------------------------------------------------------
    // updateButtonStates
    //-----------------------------------------------------------------------------
    public final String formatStationCount(int stationCount)
    {
        // Example: 12 gives "12" plus a space and the stations string. Zero or a negative count
        // shows the no-stations text when idle and the calculating text during a station scan.
        if (stationCount > 0)
            return stationCount + " " + getString(R.string.stations);

        if (!stationScanRunning)
            return getString(R.string.noStations);

        return getString(R.string.scanCalculating);
    }

    /**
     * Builds the text under the scan buttons. During a station scan it shows only the frequency.
     * When idle it shows up to two lines: the time of the last scan and the saved scan option.
     */
    public final String buildStatusSummary(int freqInKHz)
    {
        Context context = getContext();
        StringBuilder statusBuilder = new StringBuilder();
        // A running scan with freqInKHz of 0 or less, such as the -1 passed by updateButtonStates,
        // yields an empty string.
        if (stationScanRunning)
        {
            // display current frequency being scanned
            if (freqInKHz > 0)
            {
                // Example: 225648 gives formatFrequency's text, then a bullet, then "225,648 kHz".
                // The grouping separator follows the default locale.
                statusBuilder.append(ViewInfo.formatFrequency(freqInKHz));
                statusBuilder.append(" \u2022 ").append(String.format(Locale.getDefault(), "%,d kHz", freqInKHz));
            }
        }
        else if (null != context)
        {
            // get timestamp of end of last scan
            SharedPreferences pref = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
            // A stored 0 means no scan time is recorded. Requiring now to be later than that time
            // skips timestamps that lie in the future.
            long timeOfLastScan = pref.getLong(context.getString(R.string.pref_timeOfLastScan), 0);
            long now = System.currentTimeMillis();
            boolean hasTimeOfLastScan = false;
            // convert timestamp to "~x days ago"
            if ((0 != timeOfLastScan) && (now > timeOfLastScan))
            {
                // With minute resolution the result reads like "3 days ago" and is relative to
                // now.
                CharSequence rel = DateUtils.getRelativeTimeSpanString(timeOfLastScan, now, DateUtils.MINUTE_IN_MILLIS);
                if (rel != null)
                {
                    statusBuilder.append(context.getString(R.string.timeOfLastScan)).append(": ").append(rel);
                    hasTimeOfLastScan = true;
                }
            }
            Resources resources = ViewUtils.getResources(context);
            if (null != resources)
            {
                // The newline is added only when a first line exists, so the text never starts
                // with a blank line.
                if (hasTimeOfLastScan)
                    statusBuilder.append("\n");
                String settings = null;
                // An option matching none of the three constants leaves settings null, and the
                // second line is omitted. The whole result can then be empty.
                int stationScanOption = pref.getInt(context.getString(R.string.stationScanOption), resources.getInteger(R.integer.stationScanDefault));
                if (stationScanOption == resources.getInteger(R.integer.stationScanDeleteAllKeepFavorites)) {
                    settings = context.getString(R.string.menuDeleteAllKeepFavorites);
                }
                else if (stationScanOption == resources.getInteger(R.integer.stationScanDeleteAll)) {
                    settings = context.getString(R.string.menuDeleteAll);
                }
                else if (stationScanOption == resources.getInteger(R.integer.stationScanKeepAllAddNew)) {
                    settings = context.getString(R.string.menuKeepAllAddNew);
                }
                if (null != settings) {
                    statusBuilder.append(context.getString(R.string.menuStationScan)).append(": ").append(settings);
                }
            }
        }

        return statusBuilder.toString();
    }

    public final void updateButtonStates()
    {
        // Does nothing while viewModel is still unset or the fragment has no context. Both are set
        // by the time onCreateView calls it.
        Context context = getContext();
        if ((null != viewModel) && (null != context))
        {
            // use cached station scan availability when scanService is in transition state
            boolean canScan = stationScanAvailable && (null != scanCapabilities) && scanCapabilities.hasStatus(StationScanCapabilities.TUNER);

            // Settings and export are disabled for as long as a station scan is marked as running.
            binding.stationScanSettingsView.setEnabled(!stationScanRunning);
            binding.exportButton.setEnabled(!stationScanRunning);
            binding.stationScanStatusText.setVisibility(View.VISIBLE);
            // Running branch: start and idle views are hidden, and progress and stop are shown.
            // The count text is left as it is.
            if (stationScanRunning)
            {
                binding.stationScanIdleGroup.setVisibility(View.GONE);

                binding.stationScanStartButton.setVisibility(View.GONE);
                binding.stationScanProgress.setVisibility(View.VISIBLE);

                binding.stationScanStartButton.setEnabled(false);

                binding.stationScanStopButton.setVisibility(View.VISIBLE);
                binding.stationScanStopButton.setEnabled(true);

                binding.logoScanStartButton.setEnabled(false); // don't start logo scan after station scan

                // disable component until scan stops
                binding.stationScanSettingsView.setVisibility(View.GONE);
                binding.stationScanOptionsView.setVisibility(View.GONE);
                binding.stationScanOptionsButton.setEnabled(false);
                binding.stationScanDeleteButton.setEnabled(false);
                binding.stationScanClearButton.setEnabled(false);
            }
            else
            {
                // The station count is fetched synchronously on the calling thread before the text
                // is built.
                int stationCount = viewModel.getStationCount(); // db call
                binding.stationCountText.setText(formatStationCount(stationCount));
                // -1 is passed because the idle branch of buildStatusSummary ignores the
                // frequency.
                binding.stationScanStatusText.setText(buildStatusSummary(-1));

                binding.stationScanProgress.setVisibility(View.GONE);
                binding.stationScanIdleGroup.setVisibility(View.VISIBLE);
                // In the idle state, start is enabled only when canScan is true, meaning
                // availability is set, capabilities exist and the TUNER status is present.
                binding.stationScanStartButton.setEnabled(canScan);

                binding.stationScanStopButton.setVisibility(View.GONE);
                binding.stationScanStartButton.setVisibility(View.VISIBLE);
                binding.stationScanStopButton.setEnabled(canScan);

                // enable component after scan stops
                binding.stationScanSettingsView.setVisibility(View.VISIBLE);
                binding.stationScanOptionsView.setVisibility(View.VISIBLE);
                binding.logoScanStartButton.setEnabled(canScan);
                binding.stationScanOptionsButton.setEnabled(canScan);
                binding.stationScanDeleteButton.setEnabled(canScan);
                binding.stationScanClearButton.setEnabled(canScan);
            }

            // Every state update also triggers both logo calculations. Their guard flags stop
            // repeat calls from queuing duplicate work.
            calculateOmriLogos();
            calculateUserStoredLogos();

            // This block runs after the station block, so its assignments to
            // stationScanStartButton replace the ones made above. For example, a running logo scan
            // disables station start even when canScan is true.
            if (logoScanRunning)
            {
                binding.logoScanLabel.setVisibility(View.GONE);
                binding.logoScanProgress.setVisibility(View.VISIBLE);
                binding.logoScanStartButton.setVisibility(View.GONE);
                binding.logoScanStartButton.setEnabled(false);
                binding.logoScanStopButton.setVisibility(View.VISIBLE);
                binding.logoScanStopButton.setEnabled(true);
                binding.stationScanStartButton.setEnabled(false); // don't start station scan while stop logo scan
            } else {
                // Logo scanning needs network connectivity. Start is enabled only when canScan is
                // true, the device is connected and no station scan is running.
                boolean isConnected = ConnectivityUtils.isConnected(context);
                binding.logoScanLabel.setVisibility(View.VISIBLE);
                binding.logoScanProgress.setVisibility(View.GONE);
                binding.logoScanStartButton.setEnabled(canScan && isConnected && !stationScanRunning);
                binding.logoScanStartButton.setVisibility(View.VISIBLE);
                binding.logoScanStopButton.setVisibility(View.GONE);
                binding.logoScanStopButton.setEnabled(canScan);
                // This sets station start to canScan regardless of the station branch above.
                // During a station scan that button is already hidden, so only its enabled state
                // changes.
                binding.stationScanStartButton.setEnabled(canScan);
            }
        }
    }    
}
//-----------------------------------------------------------------------------
