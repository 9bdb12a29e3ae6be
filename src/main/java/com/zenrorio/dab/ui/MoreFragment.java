/*
 * Screen that shows recording, sf and time-shift status and turns taps and slider seeks into
 * commands sent through the view model's scanClient. onCreateView fetches an application-scoped
 * ManageListsViewModel, builds the view binding once and reuses it later, sends the clicks of
 * every button, the share icon and the settings row to onClick, and registers observers on five
 * LiveData values with ObserverCallback indexes 0 to 4. updateSfUi, updateTimeShiftUi and
 * updateRecordingInfo redraw their sections from the fields recordingInfo, sfInfo, timeShiftInfo
 * and playbackInfo, plus shared preferences and the view model's scan state. onViewCreated calls
 * all three once, and onDestroyView writes recordingInfo back into the view model.
 */
package com.zenrorio.dab.ui;

import base.BaseFragment;
import base.ObserverCallback;
import base.TickListener;

import data.SfInfo;

import databinding.MoreFragmentBinding;

import logging.Logger;

import common.PrefsUtils;

import status.StatusCodes;

import com.google.android.material.color.MaterialColors;

import timer.RecordingTimer;

import util.StorageUtils;
import util.ViewInfo;

import model.ManageListsViewModel;
import viewmodel.PlaybackInfo;
import model.RecordingInfo;
import model.ScanServiceClient;
import model.StationScanCapabilities;
import viewmodel.TimeShiftInfo;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own click, slider-change and slider-touch listener, so onClick,
 * onValueChange and the two touch callbacks all dispatch on the view id they receive.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener,
        // sliderChangeListener methods
        Slider.OnChangeListener,
        // sliderTouchListener methods
        Slider.OnSliderTouchListener
{
    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "MoreFragment";

    /**
     * Filled lazily in onCreateView and never cleared here, so it stays set for the whole life of
     * this fragment instance. Methods that read it still check for null because they may run
     * before onCreateView.
     */
    public ManageListsViewModel viewModel = null;

    /**
     * Created only when null in onCreateView and kept across view recreation, so the same view
     * tree is handed back each time. The update methods dereference it without a null check and
     * must not run before the first onCreateView.
     */
    public MoreFragmentBinding binding;
    /**
     * Built with 1000 ms (one second) and a TickListener bound to this fragment.
     * updateRecordingInfo reads its running, startMillis and stopMillis fields to compute the
     * duration of an ongoing recording.
     */
    public final RecordingTimer recordingTimer = new RecordingTimer(TimeUnit.SECONDS.toMillis(1), new TickListener(this));

    /**
     * Last known recording details. onDestroyView copies this value into vm.recordingInfo, and
     * updateRecordingInfo and the share action read it.
     */
    public RecordingInfo recordingInfo = null;
    /**
     * Read by isSfPossible, updateSfUi and updateTimeShiftUi; a non-null value with a non-empty
     * serviceName is what allows sf to start.
     */
    public SfInfo sfInfo = null;
    /**
     * Drives updateSfUi: null, isFollowing true and isFollowing false each select a different
     * layout of the sf buttons and progress.
     */
    public TimeShiftInfo timeShiftInfo = null;
    /**
     * Drives updateTimeShiftUi: null or isTimeShifted false hides the time-shift controls, and
     * isTimeShifted true shows them with slider and position texts.
     */
    public PlaybackInfo playbackInfo = null;

    //UI
    public boolean sliderDragging = false;
    /**
     * The leading '-' is not a pattern letter, so SimpleDateFormat copies it as literal text.
     * These two formats label the playback position, and the unsigned ones below label the total
     * duration.
     */
    public static final SimpleDateFormat negativeHmsFormat = new SimpleDateFormat("-HH:mm:ss", Locale.US);
    public static final SimpleDateFormat negativeMsFormat = new SimpleDateFormat("-mm:ss", Locale.US);
    public static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss", Locale.US);
    // durations, not clock times: format them in UTC so no zone offset is added
    static { for (SimpleDateFormat f : new SimpleDateFormat[]{negativeHmsFormat, negativeMsFormat, hmsFormat, msFormat}) f.setTimeZone(TimeZone.getTimeZone("UTC")); }

    /**
     * Only logs the attach and defers to the base class; the view model is fetched later in
     * onCreateView.
     */
    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        Logger.debug(TAG, "onAttach");

    }

    /**
     * Must run before the update methods because it sets viewModel and binding. Observers use the
     * view lifecycle owner, so LiveData removes them when the view is destroyed and a second
     * onCreateView does not stack them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreateView");
        // Passing the application as the ViewModelProvider owner gives an application-wide
        // instance, so every fragment that asks for ManageListsViewModel this way shares the same
        // LiveData.
        if (viewModel == null)
        {
            DabApplication application = DabApplication.getInstance();
            viewModel = new ViewModelProvider(application).get(ManageListsViewModel.class);
        }

        if (binding == null)
        {
            // attachToRoot is false because the fragment framework adds the returned root to the
            // container itself.
            View root = inflater.inflate(R.layout.fragment_more, container, false);

            // findChildViewById returns null instead of throwing when an id is absent, and the
            // loop below turns the first null into an error.
            Button startRecordButton = ViewBindings.findChildViewById(root, R.id.start_record_button);
            Button stopRecordButton = ViewBindings.findChildViewById(root, R.id.stop_record_button);
            Button sfStartButton = ViewBindings.findChildViewById(root, R.id.sf_start_button);
            Button sfStopButton = ViewBindings.findChildViewById(root, R.id.sf_stop_button);
            Button seekBackButton = ViewBindings.findChildViewById(root, R.id.seek_back_button);
            Button seekForwardButton = ViewBindings.findChildViewById(root, R.id.seek_forward_button);
            Button timeShiftStartButton = ViewBindings.findChildViewById(root, R.id.time_shift_button);
            Button backToLiveButton = ViewBindings.findChildViewById(root, R.id.back_to_live_button);
            View recordingTitleText = ViewBindings.findChildViewById(root, R.id.recording_title_text);
            TextView recordingInfoText = ViewBindings.findChildViewById(root, R.id.recording_info_text);
            ImageView recordIcon = ViewBindings.findChildViewById(root, R.id.record_icon);
            ImageView shareButton = ViewBindings.findChildViewById(root, R.id.share_button);
            LinearLayout sfIcon = ViewBindings.findChildViewById(root, R.id.sf_icon);
            View sfTitleText = ViewBindings.findChildViewById(root, R.id.sf_title_text);
            ImageView sfProgressText = ViewBindings.findChildViewById(root, R.id.sf_progress_text);
            CircularProgressIndicator sfProgressIndicator = ViewBindings.findChildViewById(root, R.id.sf_progress_indicator);
            TextView sfInfoText = ViewBindings.findChildViewById(root, R.id.sf_info_text);
            ConstraintLayout settingsLayout = ViewBindings.findChildViewById(root, R.id.settings_layout);
            View settingsTitleText = ViewBindings.findChildViewById(root, R.id.settings_title_text);
            View settingsIcon = ViewBindings.findChildViewById(root, R.id.settings_icon);
            View settingsSummaryText = ViewBindings.findChildViewById(root, R.id.settings_summary_text);
            ConstraintLayout timeShiftLayout = ViewBindings.findChildViewById(root, R.id.time_shift_layout);
            View timeShiftControlsLayout = ViewBindings.findChildViewById(root, R.id.time_shift_controls_layout);
            TextView playbackDurationText = ViewBindings.findChildViewById(root, R.id.playback_duration_text);
            TextView timeShiftButtonsLayout = ViewBindings.findChildViewById(root, R.id.time_shift_buttons_layout);
            ImageView timeShiftIcon = ViewBindings.findChildViewById(root, R.id.time_shift_icon);
            TextView playbackPositionText = ViewBindings.findChildViewById(root, R.id.playback_position_text);
            Slider playbackSlider = ViewBindings.findChildViewById(root, R.id.playback_slider);
            View playbackSliderLayout = ViewBindings.findChildViewById(root, R.id.playback_slider_layout);
            TextView timeShiftStatusText = ViewBindings.findChildViewById(root, R.id.time_shift_status_text);

            // every view of the layout is required, report the first missing one
            View[] requiredViews = {
                    startRecordButton, stopRecordButton, sfStartButton, sfStopButton,
                    seekBackButton, seekForwardButton, timeShiftStartButton, backToLiveButton,
                    recordingTitleText, recordingInfoText, recordIcon, shareButton,
                    sfIcon, sfTitleText, sfProgressText, sfProgressIndicator, sfInfoText,
                    settingsLayout, settingsTitleText, settingsIcon, settingsSummaryText,
                    timeShiftLayout, timeShiftControlsLayout, playbackDurationText, timeShiftButtonsLayout,
                    timeShiftIcon, playbackPositionText, playbackSlider, playbackSliderLayout, timeShiftStatusText
            };
            // Must stay aligned index for index with requiredViews so the error names the right
            // id. For example, if share_button were missing, i would be 11 and requiredIds[11] is
            // R.id.share_button.
            int[] requiredIds = {
                    R.id.start_record_button, R.id.stop_record_button, R.id.sf_start_button, R.id.sf_stop_button,
                    R.id.seek_back_button, R.id.seek_forward_button, R.id.time_shift_button, R.id.back_to_live_button,
                    R.id.recording_title_text, R.id.recording_info_text, R.id.record_icon, R.id.share_button,
                    R.id.sf_icon, R.id.sf_title_text, R.id.sf_progress_text, R.id.sf_progress_indicator, R.id.sf_info_text,
                    R.id.settings_layout, R.id.settings_title_text, R.id.settings_icon, R.id.settings_summary_text,
                    R.id.time_shift_layout, R.id.time_shift_controls_layout, R.id.playback_duration_text, R.id.time_shift_buttons_layout,
                    R.id.time_shift_icon, R.id.playback_position_text, R.id.playback_slider, R.id.playback_slider_layout, R.id.time_shift_status_text
            };

            for (int i = 0; i < requiredViews.length; i++)
            {
                if (requiredViews[i] == null)
                {
                    // getResourceName yields the full package:type/entry form, which makes the
                    // missing id readable in the crash message.
                    String resourceName = root.getResources().getResourceName(requiredIds[i]);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }

            // The layout root must be a ScrollView or this cast throws. Several views checked
            // above are only checked for presence and are not passed into the binding.
            binding = new MoreFragmentBinding((ScrollView) root, startRecordButton, stopRecordButton,
                    sfStartButton, sfStopButton, seekBackButton, seekForwardButton, timeShiftStartButton,
                    backToLiveButton, recordingInfoText, recordIcon, shareButton, sfIcon, sfProgressText,
                    sfProgressIndicator, sfInfoText, settingsLayout, timeShiftLayout, playbackDurationText,
                    timeShiftButtonsLayout, timeShiftIcon, playbackPositionText, playbackSlider, timeShiftStatusText);
        }

        MoreFragmentBinding b = binding;

        ManageListsViewModel vm = viewModel;

        // Fetched once so all five observers below share the view lifecycle rather than the
        // fragment's own, longer lifecycle.
        final LifecycleOwner owner = getViewLifecycleOwner();

        // Every view in this array goes to onClick, which tells them apart by id. A new clickable
        // view needs both an entry here and a branch there.
        View[] clickableViews = {
                b.startRecordButton,
                b.stopRecordButton,
                b.shareButton,

                b.sfStartButton,
                b.sfStopButton,
                b.timeShiftStartButton,
                b.backToLiveButton,
                b.seekBackButton,
                b.seekForwardButton,
                b.settingsLayout
        };

        for (View clickableView : clickableViews)
        {
            clickableView.setOnClickListener(this);
        }

        // tint the share icon like the primary text
        final int textColor = MaterialColors.getColor(b.getRoot().getContext(), android.R.attr.textColorPrimary, Color.RED);
        // If textColorPrimary cannot be resolved from the theme, MaterialColors falls back to the
        // red given above, so a wrongly tinted icon points to a theme problem.
        b.shareButton.getDrawable().setTint(textColor);

        // The record button starts disabled on every view creation; onClick also disables it right
        // after sending the start command, and this code never sets it back to enabled.
        b.startRecordButton.setEnabled(false);

        // progress slider
        b.playbackSlider.clearOnChangeListeners(); // the binding is reused: add the listeners once
        // Clearing both listener kinds before adding them keeps one of each on the reused slider,
        // so onValueChange and the touch callbacks each run once per event.
        b.playbackSlider.clearOnSliderTouchListeners();
        b.playbackSlider.addOnChangeListener(this);
        // A separate TickListener instance, also bound to this fragment, is used as the slider's
        // label formatter.
        b.playbackSlider.setLabelFormatter(new TickListener(this));
        b.playbackSlider.addOnSliderTouchListener(this);

        // Each observer gets its own index, 0 to 4, so one ObserverCallback class can serve all
        // five LiveData sources of the view model.
        vm.recordingInfo.observe(owner, new ObserverCallback(this, 0));

        vm.playbackLive.observe(owner, new ObserverCallback(this, 1));

        vm.sfLive.observe(owner, new ObserverCallback(this, 2));

        vm.timeShiftLive.observe(owner, new ObserverCallback(this, 3));

        vm.tunerStatus.observe(owner, new ObserverCallback(this, 4));

        return binding.getRoot();
    }

    @Override
    public final void onDestroyView()
    {
        Logger.debug(TAG, "onDestroyView");

        // The base class runs first, then the last recording info is stored so it outlives this
        // view.
        super.onDestroyView();

        ManageListsViewModel vm = viewModel;
        RecordingInfo ri = recordingInfo;
        if (vm != null && ri != null)
        {
            Logger.debug(TAG, "store recording info");
            // LiveData hands its latest value to a newly active observer, so the observer
            // registered in the next onCreateView is delivered this stored recording info.
            vm.recordingInfo.setValue(ri);
        }
    }

    /**
     * Sets the action bar title and then renders the time-shift, sf and recording sections once
     * from the current fields, so the screen is filled before any observer fires.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setTitle(R.string.label_menu_more);
            actionBar.show();
        }
        else
        {
            Logger.debug(TAG, "has no actionbar");
        }

        updateTimeShiftUi();
        updateSfUi();
        updateRecordingInfo();
    }

    @Override
    public final void onClick(View v)
    {
        Context context = getContext();

        final int id = v.getId();

        // Checked before any branch because getResources on a detached fragment throws, and the
        // log line below already needs it.
        if (context == null)
        {
            Logger.warn(TAG, "onClick: no Context");
            return;
        }

        // getResourceEntryName needs a real resource id; every view wired to this listener in
        // onCreateView has one.
        Logger.debug(TAG, "onClick " + getResources().getResourceEntryName(id));

        if (id == R.id.start_record_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                // The button is disabled before the send so a second tap cannot queue a duplicate
                // command. If scanClient is null the button stays disabled and nothing is sent.
                binding.startRecordButton.setEnabled(false);

                ScanServiceClient client = vm.scanClient;
                if (client != null)
                {
                    client.sendCommand("startRecording", ScanServiceClient.START_RECORDING);
                }
            }
        }
        else if (id == R.id.stop_record_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                // Same pattern as start: disabled first, then the stop command goes out only if a
                // client exists.
                binding.stopRecordButton.setEnabled(false);

                ScanServiceClient client = vm.scanClient;
                if (client != null)
                {
                    client.sendCommand("stopRecording", ScanServiceClient.STOP_RECORDING);
                }
            }
        }
        else if (id == R.id.share_button)
        {
            // The catch covers the whole share path, including requireNonNull below. If
            // createMusicPlayIntent returns null, requireNonNull throws a NullPointerException
            // that ends in the error toast.
            try
            {
                //put all apps in one chooser
                List<ResolveInfo> availableApps = getMusicActivities();

                RecordingInfo ri = recordingInfo;
                // Quietly does nothing when there is no recording, no file, or no app that can
                // open audio; the query may return null or an empty list.
                if (ri == null || ri.file == null || availableApps == null || availableApps.isEmpty())
                {
                    return;
                }

                Intent playIntent = createMusicPlayIntent(ri.file.getAbsolutePath());
                // The chooser is titled with the recording's file name, for example "rec.aac" for
                // a file at any path ending in rec.aac.
                Intent chooser = Intent.createChooser(Objects.requireNonNull(playIntent), ri.file.getName());
                if (chooser != null)
                {
                    startActivity(chooser);
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                if (context != null)
                {
                    Toast.makeText(context, "oops... error", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (id == R.id.sf_start_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                // The station comes from the view model's live sf value, not from the sfInfo
                // field, and is sent as the command's argument. With no value, nothing is sent and
                // nothing is logged.
                SfInfo si = vm.sfLive.getValue();
                if (si != null)
                {
                    ScanServiceClient client = vm.scanClient;
                    //put station in message
                    if (client == null || !client.sendCommand("startServiceFollowing", ScanServiceClient.START_SERVICE_FOLLOWING, si))
                    {
                        Logger.warn(TAG, "sfStart startServiceFollowing failed for " + si);
                    }
                }
            }

        }
        else if (id == R.id.sf_stop_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                if (client == null || !client.sendCommand("stopServiceFollowing", ScanServiceClient.STOP_SERVICE_FOLLOWING))
                {
                    Logger.warn(TAG, "sfStop stopServiceFollowing failed");
                }
            }
        }
        else if (id == R.id.time_shift_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                // Starting time shift sends the same TIME_SHIFT_SEEK_BACK command as the seek back
                // button below.
                if (client == null || !client.sendCommand("timeShiftSeekBack", ScanServiceClient.TIME_SHIFT_SEEK_BACK))
                {
                    Logger.warn(TAG, "timeShiftSeekBack failed");
                }
            }
        }
        else if (id == R.id.back_to_live_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                if (client == null || !client.sendCommand("timeShiftBackToLive", ScanServiceClient.TIME_SHIFT_BACK_TO_LIVE))
                {
                    Logger.warn(TAG, "timeShiftBackToLive failed");
                }
            }
        }
        else if (id == R.id.seek_back_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                if (client == null || !client.sendCommand("timeShiftSeekBack", ScanServiceClient.TIME_SHIFT_SEEK_BACK))
                {
                    Logger.warn(TAG, "timeShiftSeekBack failed");
                }
            }
        }
        else if (id == R.id.seek_forward_button)
        {
            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                if (client == null || !client.sendCommand("timeShiftSeekForward", ScanServiceClient.TIME_SHIFT_SEEK_FORWARD))
                {
                    Logger.warn(TAG, "timeShiftSeekForward failed");
                }
            }
        }
        else if (id == R.id.settings_layout)
        {
            try
            {
                NavController controller = NavHostFragment.findNavController(this);

                // popBackStack returns true when settings is already on the back stack and pops
                // back to it; only otherwise does navigate add a new entry, so repeated taps do
                // not stack copies.
                if (!controller.popBackStack(R.id.settingsFragment, false))
                {
                    controller.navigate(R.id.settingsFragment, null);
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only user changes outside a drag become seeks. Programmatic setValue calls in
     * updateTimeShiftUi arrive with fromUser false, so redrawing the slider never sends a seek
     * back to the service.
     */
    @Override
    public final void onValueChange(@NonNull Slider slider, float value, boolean fromUser)
    {
        if (slider.getId() == R.id.playback_slider && fromUser && !sliderDragging)
        {
            // The slider value is rounded to a whole number, for example 12.6 becomes 13, before
            // being sent as the seek target.
            int rounded = Math.round(value);

            ManageListsViewModel vm = viewModel;
            if (vm != null)
            {
                ScanServiceClient client = vm.scanClient;
                // A target of 0 is never sent, so dropping the thumb at the very start produces no
                // seek.
                if (client != null && rounded > 0)
                {
                    client.sendCommandWithArgs("timeShiftSeekTo", ScanServiceClient.TIME_SHIFT_SEEK_TO, rounded, 0);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(@NonNull Slider slider)
    {
        // The id check leaves room for other sliders sharing this listener without affecting the
        // drag flag.
        if (slider.getId() == R.id.playback_slider)
        {
            sliderDragging = true;
        }
    }

    @Override
    public void onStopTrackingTouch(@NonNull Slider slider)
    {
        if (slider.getId() == R.id.playback_slider)
        {
            // The flag has to be cleared before the call below, otherwise onValueChange would
            // still see a drag and drop the final value.
            sliderDragging = false;
            // the value a drag ends on arrives while dragging, so it is sent here
            onValueChange(slider, slider.getValue(), true);
        }
    }

    /**
     * Lists activities that can open audio by querying with a template intent for a placeholder
     * file. Returns null when detached, when the intent cannot be built, or on any error; callers
     * must handle both null and an empty list.
     */
    public final List<ResolveInfo> getMusicActivities()
    {
        Context context = getContext();
        if (context != null)
        {
            try
            {
                Intent playIntent = createMusicPlayIntent(null);

                PackageManager pm = context.getPackageManager();
                if (pm != null && playIntent != null)
                {
                    // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the
                    // category createMusicPlayIntent adds.
                    return pm.queryIntentActivities(playIntent, PackageManager.MATCH_DEFAULT_ONLY);
                }

            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        Logger.error(TAG, "no music activities");
        return null;
    }

    /**
     * Builds an ACTION_VIEW intent with audio type for the given file through the FileProvider.
     * Returns null when detached or when any step throws, for example when the file lies outside
     * the provider's configured paths.
     */
    public final Intent createMusicPlayIntent(String absoluteFilename)
    {
        Context context = getContext();
        if (context == null)
        {
            return null;
        }

        Intent intent = null;

        try
        {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // The content URI only works for the receiving app with the read grant, and NEW_TASK
            // lets the intent start an activity from a context outside an existing task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With a null name a placeholder file in the music directory stands in, only so a URI
            // of the right kind exists for the activity query.
            File file = absoluteFilename != null ?
                    new File(absoluteFilename) :
                    new File(StorageUtils.getMusicDirectory(), "dummy.aac");

            String basePath = StorageUtils.basePath;

            // The authority is the package name plus ".dab_ext_path_provider" and must match the
            // provider declared for this app, or getUriForFile throws and the method returns null.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".dab_ext_path_provider", file);

            intent.setDataAndType(fileUri, "audio/*");
        }
        catch (Throwable t)
        {
            t.printStackTrace();

            Logger.error(TAG, "createMusicPlayIntent failed for '" + absoluteFilename + "'");
            intent = null;
        }

        return intent;
    }

    // true if the service following info has a service name
    public final boolean isSfPossible()
    {
        // Reading the field once into a local keeps the null check and the serviceName read on the
        // same object.
        SfInfo si = sfInfo;
        boolean result = si != null && !ViewInfo.isEmpty(si.serviceName);
        Logger.debug(TAG, "isSfPossible:" + result);
        return si != null && !ViewInfo.isEmpty(si.serviceName);
    }

    /**
     * Picks one of three layouts: no timeShiftInfo, following, and not following. Returns at once
     * when detached, because getString and the binding need an attached fragment.
     */
    public final void updateSfUi()
    {
        Context context = getContext();

        if (context == null)
        {
            // not attached
            return;
        }

        TimeShiftInfo ts = timeShiftInfo;

        // With no info, start depends only on an sf service name and an active recording; the
        // record-on-start setting is not consulted in this branch.
        if (ts == null)
        {
            binding.sfProgressIndicator.setProgress(0);
            binding.sfProgressIndicator.setVisibility(View.GONE);

            binding.sfProgressText.setVisibility(View.VISIBLE);

            final boolean recording = isRecording();
            binding.sfStartButton.setEnabled(isSfPossible() && recording);
            binding.sfIcon.setEnabled(isSfPossible() && recording);

            binding.sfStartButton.setVisibility(View.VISIBLE);

            binding.sfStopButton.setEnabled(false);
            binding.sfStopButton.setVisibility(View.GONE);
        }
        else
        {
            if (ts.isFollowing)
            {
                //stop button enabled, start button disabled
                binding.sfStartButton.setEnabled(false);
                binding.sfIcon.setEnabled(true);
                binding.sfStartButton.setVisibility(View.GONE);

                binding.sfStopButton.setEnabled(true);
                binding.sfStopButton.setVisibility(View.VISIBLE);

                // A size of 0 skips the progress and leaves the info text empty, with a warning
                // logged.
                if (ts.size > 0)
                {
                    final int idx = ts.index;
                    final int size = 1 + ts.size;
                    // Integer division with one added to the size keeps the percentage below 100,
                    // for example index 2 and size 4 give 2*100/5 = 40.
                    final int progress = idx * 100 / size;
                    binding.sfProgressIndicator.setProgress(progress);
                    binding.sfProgressText.setVisibility(View.GONE);
                    binding.sfProgressIndicator.setVisibility(View.VISIBLE);

                    StringBuilder sfInfoBuilder = new StringBuilder();

                    // A status of 0 adds no text, so the info line can then start with the bullet
                    // separator.
                    if (ts.status != 0)
                    {
                        // StatusCodes.toIndex maps the raw status to 0 to 5 for the string
                        // resources; any other index shows "???".
                        int statusIdx = StatusCodes.toIndex(ts.status);
                        String statusStr;
                        switch (statusIdx)
                        {
                        case 0:
                            statusStr = getString(R.string.status_waiting);
                            break;
                        case 1:
                            statusStr = getString(R.string.status_tuneAuto);
                            break;
                        case 2:
                            statusStr = getString(R.string.status_tune);
                            break;
                        case 3:
                            statusStr = getString(R.string.status_noService);
                            break;
                        case 4:
                            statusStr = getString(R.string.status_ok);
                            break;
                        case 5:
                            statusStr = getString(R.string.status_search);
                            break;
                        default:
                            statusStr = "???";
                            break;
                        }

                        sfInfoBuilder.append(statusStr);
                    }

                    // The station adds a bullet and the formatted frequency, and its name only
                    // when non-empty, giving "status • frequency • name".
                    if (ts.station != null)
                    {
                        sfInfoBuilder.append(" \u2022 ");
                        sfInfoBuilder.append(ViewInfo.formatFrequency(ts.station.frequency));

                        if (!ViewInfo.isEmpty(ts.station.stationName))
                        {
                            sfInfoBuilder.append(" \u2022 ");
                            sfInfoBuilder.append(ts.station.stationName);
                        }
                    }

                    binding.sfInfoText.setText(sfInfoBuilder.toString());
                }
                else
                {
                    binding.sfInfoText.setText("");

                    Logger.warn(TAG, "updateSfUi: list size 0");
                }
            }
            else
            {
                // Start is enabled only when record-on-start is on, an sf service name exists and
                // a recording is active; the status text below explains the first missing
                // condition of the first two.
                final boolean recordOnStart = isRecordOnStartEnabled();
                final boolean hasSf = isSfPossible();
                final boolean recording = isRecording();
                binding.sfStartButton.setEnabled(recordOnStart && hasSf && recording);
                binding.sfIcon.setEnabled(recordOnStart && hasSf && recording);
                binding.sfStartButton.setVisibility(View.VISIBLE);

                binding.sfStopButton.setEnabled(false);
                binding.sfStopButton.setVisibility(View.GONE);

                binding.sfProgressIndicator.setProgress(0);
                binding.sfProgressIndicator.setVisibility(View.GONE);
                binding.sfProgressText.setVisibility(View.VISIBLE);

                String sfStatus;
                // A disabled record-on-start setting wins over any service name, so the text
                // points to the settings screen.
                if (!recordOnStart)
                {
                    sfStatus = getString(R.string.label_follow) + ": " + getString(R.string.disabled) + " in " + getString(R.string.label_settings);
                }
                else
                {
                    SfInfo si = sfInfo;
                    if (si != null && !ViewInfo.isEmpty(si.serviceName))
                    {
                        sfStatus = getString(R.string.label_follow_ready) + "\n" + sfInfo.serviceName;
                    }
                    else
                    {
                        sfStatus = getString(R.string.label_follow_no_service);
                    }
                }

                binding.sfInfoText.setText(sfStatus);
            }
        }
    }

    /**
     * Reads the time-shift preference on every call, falling back to the resource default, so a
     * change in settings shows on the next redraw. Returns early when detached or when resources
     * cannot be obtained.
     */
    public final void updateTimeShiftUi()
    {
        Context context = getContext();
        if (context == null)
        {
            return;
        }

        Resources res = ViewUtils.getResources(context);
        if (res == null)
        {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
        final boolean timeShiftEnabled = pref.getBoolean(getString(R.string.st_enable_time_shift_mode), res.getBoolean(R.bool.enable_time_shift_mode_default));

        PlaybackInfo pi = playbackInfo;
        if (pi == null)
        {
            // Start time shift needs both a non-null sfInfo and the preference; the slider is
            // reset and the position shows "-00:00" from Date(0) in UTC.
            binding.timeShiftStartButton.setEnabled(sfInfo != null && timeShiftEnabled);
            binding.timeShiftStartButton.setVisibility(View.VISIBLE);

            binding.backToLiveButton.setEnabled(false);
            binding.backToLiveButton.setVisibility(View.GONE);

            binding.timeShiftLayout.setVisibility(View.GONE);


            binding.timeShiftButtonsLayout.setEnabled(timeShiftEnabled);
            binding.timeShiftStatusText.setEnabled(timeShiftEnabled);
            binding.timeShiftIcon.setEnabled(timeShiftEnabled);

            if (timeShiftEnabled)
            {
                binding.timeShiftStatusText.setText(R.string.label_time_shift_ready);
            }
            else
            {
                String sfStatus = getString(R.string.disabled) + " in " + getString(R.string.label_settings);
                binding.timeShiftStatusText.setText(sfStatus);
            }

            binding.seekBackButton.setEnabled(false);
            binding.seekForwardButton.setEnabled(false);

            binding.playbackSlider.setValue(0);
            binding.playbackPositionText.setText(negativeMsFormat.format(new Date(0)));
        }
        else
        {
            // Only in this state are back to live and both seek buttons enabled and the time-shift
            // layout shown.
            if (pi.isTimeShifted)
            {
                binding.timeShiftStartButton.setEnabled(false);
                binding.timeShiftStartButton.setVisibility(View.GONE);

                binding.backToLiveButton.setEnabled(true);
                binding.backToLiveButton.setVisibility(View.VISIBLE);

                binding.seekBackButton.setEnabled(true);
                binding.seekForwardButton.setEnabled(true);

                float valueTo = 1;
                float value = 0;
                // Both duration and elapsed must be positive to use them; otherwise the slider
                // shows 0 of 1 so its range is never empty.
                if (pi.duration > 0 && pi.elapsed > 0)
                {
                    valueTo = pi.duration;
                    value = pi.elapsed;
                }

                if (!sliderDragging)
                {
                    // valueTo is set before value so the new elapsed value is already inside the
                    // range when it is set.
                    binding.playbackSlider.setValueTo(valueTo);
                    binding.playbackSlider.setValue(value);
                }

                binding.timeShiftStatusText.setText("");

                // Positions are in seconds. From one hour (3600) on the hour field is shown.
                // Multiplying by 1000 gives the milliseconds Date expects, so 90 becomes 90000.
                if (this.playbackInfo.position >= TimeUnit.HOURS.toSeconds(1))
                {
                    // For example a position of 3725 seconds is at least 3600, so it is shown as
                    // "-01:02:05".
                    binding.playbackPositionText.setText(negativeHmsFormat.format(new Date(this.playbackInfo.position * 1000)));
                }
                else
                {
                    binding.playbackPositionText.setText(negativeMsFormat.format(new Date(this.playbackInfo.position * 1000)));
                }

                // The duration uses the unsigned formats with the same one-hour threshold; 4000
                // seconds becomes "01:06:40" and 90 becomes "01:30".
                if (this.playbackInfo.duration >= TimeUnit.HOURS.toSeconds(1))
                {
                    binding.playbackDurationText.setText(hmsFormat.format(new Date(this.playbackInfo.duration * 1000)));
                }
                else
                {
                    binding.playbackDurationText.setText(msFormat.format(new Date(this.playbackInfo.duration * 1000)));
                }

                binding.timeShiftLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.timeShiftStartButton.setEnabled(sfInfo != null && timeShiftEnabled);
                binding.timeShiftStartButton.setVisibility(View.VISIBLE);

                binding.backToLiveButton.setEnabled(false);
                binding.backToLiveButton.setVisibility(View.GONE);

                binding.timeShiftButtonsLayout.setEnabled(timeShiftEnabled);
                binding.timeShiftStatusText.setEnabled(timeShiftEnabled);
                binding.timeShiftIcon.setEnabled(timeShiftEnabled);

                if (timeShiftEnabled)
                {
                    binding.timeShiftStatusText.setText(R.string.label_time_shift_ready);
                }
                else
                {
                    String sfStatus = getString(R.string.disabled) + " in " + getString(R.string.label_settings);
                    binding.timeShiftStatusText.setText(sfStatus);
                }

                binding.timeShiftLayout.setVisibility(View.GONE);

                binding.seekBackButton.setEnabled(false);
                binding.seekForwardButton.setEnabled(false);
                // The value is reset to 0 before valueTo shrinks to 1, so the value stays inside
                // the new range.
                binding.playbackSlider.setValue(0);
                binding.playbackSlider.setValueTo(1);
                binding.playbackPositionText.setText(negativeMsFormat.format(new Date(0)));
            }
        }
    }


    /**
     * Returns false when detached or when resources are unavailable, otherwise the stored
     * preference with the resource default.
     */
    public final boolean isRecordOnStartEnabled()
    {
        Context context = getContext();
        if (context == null)
        {
            return false;
        }

        Resources res = ViewUtils.getResources(context);
        if (res == null)
        {
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
        return pref.getBoolean(context.getString(R.string.st_start_record_on_start), res.getBoolean(R.bool.start_record_on_start_default));
    }

    /**
     * True only when the scan state LiveData holds 2 and the capabilities include
     * StationScanCapabilities.TUNER; a missing view model or either value being null gives false.
     */
    public final boolean isRecording()
    {
        ManageListsViewModel vm = viewModel;
        if (vm == null)
        {
            return false;
        }
        Integer ss = vm.scanState.getValue();
        StationScanCapabilities caps = vm.capabilities.getValue();

        boolean stateIsRecording = ss != null && ss.equals(2);
        boolean isCapable = caps != null && caps.hasStatus(StationScanCapabilities.TUNER);
        return stateIsRecording && isCapable;

    }

    /**
     * The context comes from the binding's root, so this works as long as binding exists. An
     * unmounted storage wins over any recording info.
     */
    public final void updateRecordingInfo()
    {
        Context context = binding.getRoot().getContext();
        if (!StorageUtils.isStorageMounted(context))
        {
            binding.recordingInfoText.setText(R.string.storage_not_mounted);
            return;
        }

        RecordingInfo ri = recordingInfo;
        if (ri != null)
        {
            // Ongoing with the timer running uses now minus start, ongoing with the timer stopped
            // uses stop minus start clamped at 0, and a finished recording uses its own end minus
            // start. For example, start 10000 and now 75500 give 65500 ms.
            long durationMillis =
                    ri.ongoing ?
                            (recordingTimer.running ? System.currentTimeMillis() - recordingTimer.startMillis : Math.max(0, recordingTimer.stopMillis - recordingTimer.startMillis))
                            : (ri.endMillis - ri.startMillis);

            // Whole seconds by integer division, so 65500 ms becomes "65 s", and with a file this
            // becomes "65 s • " followed by the file name.
            String infoText = durationMillis / 1000 + " s";

            File file = ri.file;
            if (file != null)
            {
                infoText += " " + '\u2022' + " " + file.getName();
                binding.recordingInfoText.setText(infoText);
                return;
            }
        }

        // Reached when there is no recording info or the recording has no file, even if a duration
        // could be computed.
        binding.recordingInfoText.setText(R.string.recording_no_info);
    }

    /**
     * Starts or stops the record icon's animation only when its drawable implements Animatable;
     * any other drawable just logs a warning.
     */
    public final void enableRecordingIconAnimation(boolean enabled)
    {
        Drawable d = binding.recordIcon.getDrawable();
        if (d instanceof Animatable)
        {
            Logger.debug(TAG, "enableRecordingIconAnimation: " + enabled);
            if (enabled)
            {
                ((Animatable) d).start();
            }
            else
            {
                ((Animatable) d).stop();
            }
        }
        else
        {
            Logger.warn(TAG, "enableRecordingIconAnimation: icon not Animatable");
        }
    }
}
