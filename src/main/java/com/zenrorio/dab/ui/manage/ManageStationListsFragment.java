/*
 * Lets the user manage a list of favourite stations using two side-by-side lists. The source list
 * shows every station found with ServiceFilter.ALL. The target list shows the stations found with
 * ServiceFilter.FAVORITES, ordered by the stored StationSortEntry list. Checking items in one list
 * turns on that list's buttons. Add marks source stations as favourites, Remove either sends a
 * delete command for source stations or unmarks target stations, and Move Up/Down reorders the
 * target list and saves the new order. After each change, populateSource or populateTarget
 * rebuilds the adapter and the moved or added stations are checked again. The fields binding,
 * viewModel, the two action flags and the remembered scroll positions are shared by all these
 * handlers, and binding must be set by onCreateView before any of them runs.
 */
package com.zenrorio.dab.ui.manage;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.viewbinding.ViewBindings;

import tasks.DeferredRunnable;

import model.SubChannelInfo;

import databinding.ListsFragmentBinding;

import model.ManageListsViewModel;
import model.ScanServiceClient;
import model.ServiceFilter;

import base.BaseFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import actions.ItemClickRunnable;
import actions.SyncCallback;

import adapters.SectionAdapter;

import com.google.android.material.button.MaterialButton;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.manage.pinnedheaderlistview.PinnedHeaderListView;

import sorting.StationSortEntry;

import stationlists.StationSortingStore;

import androidx.appcompat.widget.ThemeUtils;

import listeners.RefreshListener;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManageStationListsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ManageStationListsFragment";
    /**
     * Obtained from a ViewModelProvider whose owner is the application instance, so it outlives
     * this fragment's views.
     */
    public ManageListsViewModel viewModel = null;
    /**
     * Built once in onCreateView and never cleared in this class, so a later onCreateView returns
     * the same root view and list views.
     */
    public ListsFragmentBinding binding = null;
    public SectionAdapter sourceAdapter = null;
    public SectionAdapter targetAdapter = null;
    /**
     * Tracks whether the source-list buttons are on. The remove handler reads it to decide which
     * list a removal applies to.
     */
    public boolean sourceActionsEnabled = false;
    public boolean targetActionsEnabled = false;
    /**
     * First visible row saved by refreshStationLists. populateSource scrolls to it once, then
     * resets it to -1, which means nothing is pending.
     */
    public int sourceScrollPosition = -1;
    public int targetScrollPosition = -1;
    public int pendingCount = 0;

    public ManageStationListsFragment() {
    }

    /**
     * Turns the Add button on or off. When enabling, it also gives the shared Remove button the
     * source icon. Remove stays enabled while either list's flag is true, so the target list's
     * state is kept here as well.
     */
    public final void setSourceActionsEnabled(boolean enabled) {
        Logger.debug(TAG, "enableSourceActions " + enabled);
        binding.btnAddToTarget.setEnabled(enabled);
        sourceActionsEnabled = enabled;
        if (sourceActionsEnabled) {
            if (binding.btnRemove instanceof MaterialButton) {
                ((MaterialButton) binding.btnRemove).setIcon(AppCompatResources.getDrawable(binding.btnRemove.getContext(), R.drawable.baseline_playlist_add_24));
            }
        }
        binding.btnRemove.setEnabled(sourceActionsEnabled || targetActionsEnabled);
    }

    /**
     * Mirror of setSourceActionsEnabled for the Move Up/Down buttons. Enabling gives the Remove
     * button the target icon, so the icon shows whichever list enabled it last.
     */
    public final void setTargetActionsEnabled(boolean enabled) {
        Logger.debug(TAG, "enableTargetActions " + enabled);
        binding.btnMoveDown.setEnabled(enabled);
        binding.btnMoveUp.setEnabled(enabled);
        targetActionsEnabled = enabled;
        if (targetActionsEnabled) {
            if (binding.btnRemove instanceof MaterialButton) {
                ((MaterialButton) binding.btnRemove).setIcon(AppCompatResources.getDrawable(binding.btnRemove.getContext(), R.drawable.baseline_playlist_remove_24));
            }
        }
        binding.btnRemove.setEnabled(sourceActionsEnabled || targetActionsEnabled);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        Logger.debug(TAG, "onClick " + getResources().getResourceName(id));
        Context context = view.getContext();
        // Every button needs the view model and a context, so a click without them is only logged.
        if (viewModel == null || context == null) {
            Logger.error(TAG, "viewModel or context null");
        } else if (id == R.id.btnRemove) {
            // The flags are copied before both setters clear them. The copies decide which list
            // the removal acts on.
            boolean sourceWasEnabled = sourceActionsEnabled;
            boolean targetWasEnabled = targetActionsEnabled;
            setSourceActionsEnabled(false);
            setTargetActionsEnabled(false);
            // If both flags were set it is unclear which list to remove from. Both copies are
            // cleared, so neither branch runs and the "not handled" error is logged.
            if (sourceWasEnabled && targetWasEnabled) {
                Logger.info(TAG, "btnRemove enabled both for source and target");
                targetWasEnabled = false;
                sourceWasEnabled = false;

            }
            if (sourceWasEnabled) {
                ManageListsViewModel viewModel = this.viewModel;
                PinnedHeaderListView sourceListView = binding.sourceChannelsListView;
                // A SparseBooleanArray may hold positions whose value is false (unchecked), which
                // is why each entry is tested with valueAt below.
                SparseBooleanArray checkedItemPositions = sourceListView.getCheckedItemPositions();
                if (checkedItemPositions == null || checkedItemPositions.size() == 0) {
                    Logger.error(TAG, "onClickRemoveFromSource no checkedIds");
                } else {
                    Logger.debug(TAG, "onClickRemoveFromSource checkedItemPositions " + checkedItemPositions);
                    try {
                        // The sync request is issued before any station is deleted.
                        viewModel.serviceSync.request(new SyncCallback(1, this));
                        for (int i = 0; i < checkedItemPositions.size(); i++) {
                            if (checkedItemPositions.valueAt(i)) {
                                Object item = sourceListView.getItemAtPosition(checkedItemPositions.keyAt(i));
                                if (item instanceof SubChannelInfo) {
                                    SubChannelInfo channelInfo = (SubChannelInfo) item;
                                    boolean success = false;
                                    ScanServiceClient serviceClient = viewModel.scanClient;
                                    if (serviceClient != null) {
                                        // A missing scan client leaves success false, so the
                                        // station is only logged as failed. A failure on one
                                        // station does not stop the loop.
                                        success = serviceClient.sendCommand("deleteStation", ScanServiceClient.DELETE_STATION, channelInfo);
                                    }
                                    if (!success) {
                                        Logger.error(TAG, "failed to remove from source list: " + channelInfo);
                                    } else {
                                        Logger.debug(TAG, "removed from source list: " + channelInfo);
                                    }
                                }
                            }
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                    refreshStationLists();
                }
            }
            if (targetWasEnabled) {
                ManageListsViewModel viewModel = this.viewModel;
                PinnedHeaderListView targetListView = binding.targetChannelsListView;
                SparseBooleanArray checkedItemPositions = targetListView.getCheckedItemPositions();
                if (checkedItemPositions == null || checkedItemPositions.size() == 0) {
                    Logger.error(TAG, "onClickRemoveFromTarget no checkedIds");
                } else {
                    Logger.debug(TAG, "onClickRemoveFromTarget checkedItemPositions " + checkedItemPositions);
                    // The stored order is loaded once. Matching entries are removed from it in the
                    // loop and the remainder is saved afterwards.
                    ArrayList<StationSortEntry> sortingList = StationSortingStore.loadSorting(context);
                    try {
                        viewModel.serviceSync.request(new SyncCallback(1, this));
                        for (int i = 0; i < checkedItemPositions.size(); i++) {
                            if (checkedItemPositions.valueAt(i)) {
                                int idx = checkedItemPositions.keyAt(i);
                                Object item = targetListView.getItemAtPosition(idx);
                                if (item instanceof SubChannelInfo) {
                                    SubChannelInfo channelInfo = (SubChannelInfo) item;
                                    Logger.debug(TAG, "remove from target list: " + channelInfo);
                                    SubChannelInfo targetChannel = new SubChannelInfo(channelInfo);
                                    if (!viewModel.setFavoriteState(targetChannel, false)) {
                                        Logger.error(TAG, "setFavoriteState false failed on " + targetChannel);
                                    }
                                    // The entry is built from the station's fields plus its list
                                    // position. remove() depends on the entry's equality. When no
                                    // stored entry matches, it is logged and the loop goes on.
                                    StationSortEntry sortingItem = new StationSortEntry(idx, targetChannel.frequency,
                                            targetChannel.ensembleId, targetChannel.serviceId,
                                            targetChannel.subChannelId, targetChannel.label);
                                    if (!sortingList.remove(sortingItem)) {
                                        Logger.debug(TAG, "sortingList did not contain " + targetChannel);
                                    }
                                }
                            }
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                    // The surviving entries are renumbered from 0 so the stored indexes stay
                    // contiguous. For example, entries indexed 0,1,2,3 with index 1 removed become
                    // 0,2,3 and are saved as 0,1,2.
                    int count = sortingList.size();
                    ArrayList<StationSortEntry> tempList = new ArrayList<>(count);
                    int newIdx = 0;
                    for (StationSortEntry sortingItem : sortingList) {
                        tempList.add(new StationSortEntry(newIdx, sortingItem.frequency,
                                sortingItem.ensembleId, sortingItem.serviceId, sortingItem.subChannelId,
                                sortingItem.label));
                        newIdx++;
                    }
                    StationSortingStore.saveSorting(context, tempList);
                    refreshStationLists();
                }
            }
            if (!sourceWasEnabled && !targetWasEnabled) {
                Logger.error(TAG, "btnRemove not handled");
            }
        } else if (id == R.id.btnMoveUp || id == R.id.btnMoveDown) {
            // The Move buttons are disabled first. moveInTargetList turns them back on only if the
            // re-checked stations leave at least one item checked.
            setTargetActionsEnabled(false);
            moveInTargetList(context, viewModel, id == R.id.btnMoveUp);
        } else if (id == R.id.btnAddToTarget) {
            setSourceActionsEnabled(false);
            ManageListsViewModel viewModel = this.viewModel;
            PinnedHeaderListView sourceListView = binding.sourceChannelsListView;
            // Positions here index the source adapter, including any items that are not a
            // SubChannelInfo. Those are skipped with an error.
            SparseBooleanArray sourceCheckedItemPositions = sourceListView.getCheckedItemPositions();
            if (sourceCheckedItemPositions == null || sourceCheckedItemPositions.size() == 0) {
                Logger.error(TAG, "onClickAddToTarget no checkedIds");
            } else {
                Logger.debug(TAG, "onClickAddToTarget checkedItemPositions " + sourceCheckedItemPositions);
                if (sourceListView.getAdapter() == null) {
                    Logger.error(TAG, "onClickAddToTarget no source adapter");
                } else {
                    PinnedHeaderListView targetListView = binding.targetChannelsListView;
                    if (targetListView.getAdapter() == null) {
                        Logger.error(TAG, "onClickAddToTarget no target adapter");
                    } else {
                        ArrayList<SubChannelInfo> addedChannels = new ArrayList<>();
                        try {
                            for (int i = 0; i < sourceCheckedItemPositions.size(); i++) {
                                if (sourceCheckedItemPositions.valueAt(i)) {
                                    int idx = sourceCheckedItemPositions.keyAt(i);
                                    Object item = sourceListView.getItemAtPosition(idx);
                                    if (item instanceof SubChannelInfo) {
                                        SubChannelInfo channelInfo = (SubChannelInfo) item;
                                        Logger.debug(TAG, "from source list #" + idx + " append to target list " + channelInfo);
                                        // Only stations whose favourite state was actually set are
                                        // collected, so only these are checked again in the
                                        // rebuilt target list.
                                        if (!viewModel.setFavoriteState(channelInfo, true)) {
                                            Logger.error(TAG, "setFavoriteState true failed on " + channelInfo);
                                        } else {
                                            addedChannels.add(channelInfo);
                                        }
                                    } else {
                                        Logger.error(TAG, "no SubChannelInfo at pos=" + idx);
                                    }
                                }
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                        // The source selection is cleared so that only the newly added stations in
                        // the target list end up checked.
                        sourceListView.clearChoices();
                        // populateTarget installs a new adapter, so the previous adapter reference
                        // cannot be used after this. The adapter is read again from the list view.
                        populateTarget(context, viewModel);
                        SectionAdapter targetAdapter = (SectionAdapter) targetListView.getAdapter();
                        targetAdapter.checkItems(targetListView, addedChannels);
                        // The target buttons are enabled only if checkItems found at least one
                        // added station in the rebuilt list. This allows the new favourites to be
                        // moved right away.
                        setTargetActionsEnabled(targetListView.getCheckedItemCount() > 0);
                    }
                }
            }
        } else {
            // The id is logged in hex because the earlier resource-name lookup may not give a
            // readable name for unknown views.
            Logger.error(TAG, "onClick unhandled 0x" + Integer.toHexString(id));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.debug(TAG, "onCreateView");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.manage_station_lists_title);
            actionBar.show();

        } else {
            Logger.debug(TAG, "has no actionbar");
        }
        // The view model is created only once per fragment instance and is kept across view
        // recreation.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(DabApplication.getInstance()).get(ManageListsViewModel.class);
        }
        // Inflation and binding happen only on the first call. Later calls skip this block and
        // reuse the existing views.
        if (binding == null) {
            View rootView = inflater.inflate(R.layout.lists_fragment_layout, viewGroup, false);
            int missingId;
            // bind all required child views, remembering the first one that is missing
            bind: {
                missingId = R.id.btnAddToTarget;
                Button btnAddToTarget = ViewBindings.findChildViewById(rootView, R.id.btnAddToTarget);
                if (btnAddToTarget == null) break bind;
                missingId = R.id.btnMoveDown;
                Button btnMoveDown = ViewBindings.findChildViewById(rootView, R.id.btnMoveDown);
                if (btnMoveDown == null) break bind;
                missingId = R.id.btnMoveUp;
                Button btnMoveUp = ViewBindings.findChildViewById(rootView, R.id.btnMoveUp);
                if (btnMoveUp == null) break bind;
                missingId = R.id.btnRemove;
                Button btnRemove = ViewBindings.findChildViewById(rootView, R.id.btnRemove);
                if (btnRemove == null) break bind;
                missingId = R.id.buttonsLayout;
                // buttonsLayout and guideline must exist, but they are not kept in the binding.
                if (ViewBindings.findChildViewById(rootView, R.id.buttonsLayout) == null) break bind;
                missingId = R.id.guideline;
                if (ViewBindings.findChildViewById(rootView, R.id.guideline) == null) break bind;
                missingId = R.id.sourceHeader;
                LinearLayout sourceHeader = ViewBindings.findChildViewById(rootView, R.id.sourceHeader);
                if (sourceHeader == null) break bind;
                missingId = R.id.targetHeader;
                LinearLayout targetHeader = ViewBindings.findChildViewById(rootView, R.id.targetHeader);
                if (targetHeader == null) break bind;
                missingId = R.id.sourceChannelsListView;
                PinnedHeaderListView sourceChannelsListView = ViewBindings.findChildViewById(rootView,
                        R.id.sourceChannelsListView);
                if (sourceChannelsListView == null) break bind;
                missingId = R.id.sourceSwipeRefresh;
                SwipeRefreshLayout sourceSwipeRefresh = ViewBindings.findChildViewById(rootView,
                        R.id.sourceSwipeRefresh);
                if (sourceSwipeRefresh == null) break bind;
                missingId = R.id.targetChannelsListView;
                PinnedHeaderListView targetChannelsListView = ViewBindings.findChildViewById(rootView,
                        R.id.targetChannelsListView);
                if (targetChannelsListView == null) break bind;
                missingId = R.id.targetSwipeRefresh;
                SwipeRefreshLayout targetSwipeRefresh = ViewBindings.findChildViewById(rootView,
                        R.id.targetSwipeRefresh);
                if (targetSwipeRefresh == null) break bind;
                binding = new ListsFragmentBinding((ConstraintLayout) rootView, btnAddToTarget, btnMoveDown,
                        btnMoveUp, btnRemove, sourceHeader, targetHeader, sourceChannelsListView,
                        sourceSwipeRefresh, targetChannelsListView, targetSwipeRefresh);
            }
            // binding can only be null here if a break occurred, so missingId holds the missing
            // view's id.
            if (binding == null) {
                String resourceName = rootView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Every view creation starts with all buttons disabled, whatever was checked before.
        setSourceActionsEnabled(false);
        setTargetActionsEnabled(false);
        LayoutInflater headerInflater = (LayoutInflater)
                inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PinnedHeaderListView sourceListView = binding.sourceChannelsListView;
        LinearLayout sourceHeaderLayout = binding.sourceHeader;
        // Each header layout holds a TextView with id name that shows the list title.
        TextView sourceCell = sourceHeaderLayout.findViewById(R.id.name);
        sourceCell.setText(R.string.manage_lists_title_source_channels);
        // The pinned header is inflated with the list as its layout parent but not attached to it.
        // The list view itself handles drawing it.
        sourceListView.setPinnedHeaderView(headerInflater.inflate(R.layout.station_list_header_layout,
                sourceListView, false));
        // Header transparency changes are on for the source list only. The target list turns them
        // off below.
        sourceListView.setEnableHeaderTransparencyChanges(true);
        // The names appear in log output and are reported by onItemSelected.
        sourceListView.setName("source");

        PinnedHeaderListView targetListView = binding.targetChannelsListView;
        LinearLayout targetHeaderLayout = binding.targetHeader;
        TextView targetCell = targetHeaderLayout.findViewById(R.id.name);
        targetCell.setText(R.string.manage_lists_title_target_channels);
        targetListView.setPinnedHeaderView(headerInflater.inflate(R.layout.station_list_header_layout,
                targetListView, false));
        targetListView.setEnableHeaderTransparencyChanges(false);
        targetListView.setName("target");

        return binding.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.debug("ManageStationListsFragment", "onDestroyView");
        ManageListsViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // A sync is requested on view teardown too, so changes made in this screen get synced
            // after it closes.
            SyncCallback callback = new SyncCallback(1, this);
            viewModel.serviceSync.request(callback);
        }

    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        int parentViewId = adapterView.getId();
        PinnedHeaderListView sourceListView = binding.sourceChannelsListView;
        PinnedHeaderListView targetListView = binding.targetChannelsListView;
        // A click in one list first passes null to checkItems on the other list's adapter. If that
        // list has no adapter yet, this step is skipped.
        if (parentViewId == R.id.sourceChannelsListView) {
            SectionAdapter targetAdapter = (SectionAdapter) targetListView.getAdapter();
            if (targetAdapter != null) {
                targetAdapter.checkItems(targetListView, null);
            }
            // The click handling goes through onPinnedItemClick, which defers it to the list's
            // message queue.
            onPinnedItemClick(sourceListView, view, pos);
        } else if (parentViewId == R.id.targetChannelsListView) {
            SectionAdapter sourceAdapter = (SectionAdapter) sourceListView.getAdapter();
            if (sourceAdapter != null) {
                sourceAdapter.checkItems(sourceListView, null);
            }
            onPinnedItemClick(targetListView, view, pos);
        } else
            Logger.debug(TAG, "onItemClick on unknown + " + adapterView);
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
        int viewId = adapterView.getId();
        String listName = null;
        boolean itemIsSelected = false;
        boolean enableSourceActions = false;
        boolean enableTargetActions = false;

        // Only Checkable rows report a checked state. Other views are logged and treated as
        // unchecked, which affects only the log line.
        if (view instanceof Checkable) {
            itemIsSelected = ((Checkable) view).isChecked();
        } else {
            Logger.error(TAG, "not Checkable: " + view);
        }
        // Decisions are based on checked counts for the whole list, not on the one row. Unchecking
        // one of three checked rows still leaves the buttons on.
        int checkedSource = binding.sourceChannelsListView.getCheckedItemCount();
        int checkedTarget = binding.targetChannelsListView.getCheckedItemCount();
        String sourceName = binding.sourceChannelsListView.getName();
        String targetName = binding.targetChannelsListView.getName();
        // Selection in the source list enables only source actions, and the target list enables
        // only target actions. For example, two checked source rows give source on and target off,
        // even if target rows are still checked.
        if (viewId == R.id.sourceChannelsListView) {
            listName = sourceName;
            enableSourceActions = checkedSource > 0;
            enableTargetActions = false;
        } else if (viewId == R.id.targetChannelsListView) {
            listName = targetName;
            enableSourceActions = false;
            enableTargetActions = checkedTarget > 0;
        } else {
            listName = "?!?";
            enableSourceActions = checkedSource > 0;
            enableTargetActions = checkedTarget > 0;
        }
        Logger.debug(TAG, "onItemSelected " + listName + " list posIdx:" + pos
                + ",checked:" +itemIsSelected
                + ",total checked: " + sourceName + ":" + checkedSource
                + "," + targetName + ":" + checkedTarget);
        setSourceActionsEnabled(enableSourceActions);
        setTargetActionsEnabled(enableTargetActions);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        if (adapterView instanceof PinnedHeaderListView) {
            Logger.debug(TAG, "onNothingSelected " + ((PinnedHeaderListView) adapterView).getName());
        }
    }

    public final void onPinnedItemClick(PinnedHeaderListView listView, View view, int adapterPos) {
        boolean isChecked = false;
        // The checked state is read only for the log message.
        if (view instanceof Checkable) {
            isChecked = ((Checkable) view).isChecked();
            Logger.debug(TAG, "onItemClick " + listView.getName() + " pos:" + adapterPos + " selected:" + isChecked);
        }

        // View.post queues the runnable on the UI thread, so it runs after the current click
        // dispatch has finished rather than within it.
        listView.post(new ItemClickRunnable(this, listView, view, adapterPos));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Logger.debug(TAG, "onViewCreated");
        Context context = getContext();
        ManageListsViewModel viewModel = this.viewModel;
        // The lists are filled only when neither adapter exists yet. When the fragment's view is
        // recreated, the reused list views keep their existing adapters.
        if (sourceAdapter == null && targetAdapter == null && viewModel != null && context != null) {
            populateSource(context, viewModel);
            populateTarget(context, this.viewModel);
        } else if (viewModel == null) {
            Logger.info(TAG, "onViewCreated viewModel null");
        } else if (context == null) {
            Logger.info(TAG, "onViewCreated context null");
        } else {
            Logger.debug(TAG, "adapters exist");
        }
        ArrayList<View> buttons = new ArrayList<>();
        buttons.add(binding.btnAddToTarget);
        buttons.add(binding.btnRemove);
        buttons.add(binding.btnMoveUp);
        buttons.add(binding.btnMoveDown);
        // All four buttons share this fragment's onClick, which tells them apart by view id.
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        ArrayList<ListView> listViews = new ArrayList<>();
        listViews.add(binding.sourceChannelsListView);
        listViews.add(binding.targetChannelsListView);
        // Only item clicks are registered here. Selection updates arrive through onItemSelected.
        for (ListView listView : listViews) {
            listView.setOnItemClickListener(this);
        }
        SwipeRefreshLayout sourceSwipeRefreshLayout = binding.sourceSwipeRefresh;
        SwipeRefreshLayout targetSwipeRefreshLayout = binding.targetSwipeRefresh;
        // Both swipe-to-refresh layouts get a RefreshListener built with the same arguments,
        // differing only in the layout passed.
        sourceSwipeRefreshLayout.setOnRefreshListener(
                new RefreshListener(this, sourceSwipeRefreshLayout, 11, false));
        targetSwipeRefreshLayout.setOnRefreshListener(
                new RefreshListener(this, targetSwipeRefreshLayout, 11, false));
    }

    public final void populateSource(Context context, ManageListsViewModel viewModel) {
        // The spinner is shown while the list is built and hidden once the new adapter is set.
        binding.sourceSwipeRefresh.setRefreshing(true);
        // The ALL filter with both remaining arguments set to -1 selects the source stations. They
        // are sorted without any stored order.
        ServiceFilter searchCriteria = new ServiceFilter(ServiceFilter.ALL, -1, -1);
        CopyOnWriteArrayList<SubChannelInfo> searchResultList = viewModel.findStations(searchCriteria).services;
        ArrayList<SubChannelInfo> nonFavoriteChannels;
        // With no results, the list shows an empty adapter and the source buttons are disabled
        // because nothing can be checked.
        if (!searchResultList.isEmpty()) {
            ArrayList<SubChannelInfo> foundList = new ArrayList<>(searchResultList);
            nonFavoriteChannels = StationSortingStore.sortStations(foundList, false, null);
        } else {
            nonFavoriteChannels = new ArrayList<>();
            setSourceActionsEnabled(false);
        }
        PinnedHeaderListView sourceListView = binding.sourceChannelsListView;
        SectionAdapter sectionAdapter =
                new SectionAdapter(context, nonFavoriteChannels, "source");
        sectionAdapter.selectable = true;
        sectionAdapter.backgroundColorRes = android.R.color.transparent;
        int color = ThemeUtils.getThemeAttrColor(context,
                android.R.attr.textColorPrimary);
        sectionAdapter.textColor = color;
        sourceListView.setAdapter(sectionAdapter);
        Logger.debug(TAG,"populateSource list count=" + sectionAdapter.getCount());
        sourceAdapter = sectionAdapter;
        binding.sourceSwipeRefresh.setRefreshing(false);
        // This applies a scroll position saved by refreshStationLists only once. For example, if
        // row 7 was first visible, the list is scrolled to 7 and the field goes back to -1 so
        // later rebuilds do not jump.
        if (sourceScrollPosition >= 0) {
            Logger.debug(TAG, "scroll " + sourceListView.getName() + " to " + sourceScrollPosition);
            sourceListView.setSelectionFromTop(sourceScrollPosition, 0);
            sourceScrollPosition = -1;
        }
    }

    public final void populateTarget(Context context, ManageListsViewModel viewModel) {
        binding.targetSwipeRefresh.setRefreshing(true);
        // Favourites are ordered by the stored StationSortEntry list, which moveInTargetList and
        // the remove handler both rewrite.
        ServiceFilter searchCriteria = new ServiceFilter(ServiceFilter.FAVORITES, -1, -1);
        CopyOnWriteArrayList<SubChannelInfo> searchResultList = viewModel.findStations(searchCriteria).services;

        ArrayList<SubChannelInfo> favoriteChannels;
        if (!searchResultList.isEmpty()) {
            ArrayList<StationSortEntry> sortingList = StationSortingStore.loadSorting(context);
            ArrayList<SubChannelInfo> foundList = new ArrayList<>(searchResultList);
            favoriteChannels = StationSortingStore.sortStations(foundList, true, sortingList);
        } else {
            // An empty favourites list disables Move Up/Down and the target side of Remove.
            favoriteChannels = new ArrayList<>();
            setTargetActionsEnabled(false);
        }

        PinnedHeaderListView targetListView = binding.targetChannelsListView;
        SectionAdapter sectionAdapter = new SectionAdapter(context, favoriteChannels,
                "target");
        sectionAdapter.selectable = true;
        sectionAdapter.backgroundColorRes = android.R.color.transparent;
        int color = ThemeUtils.getThemeAttrColor(context,
                android.R.attr.textColorPrimary);
        sectionAdapter.textColor = color;
        targetListView.setAdapter(sectionAdapter);
        Logger.debug(TAG,"populateTarget list count=" + sectionAdapter.getCount());
        targetAdapter = sectionAdapter;
        binding.targetSwipeRefresh.setRefreshing(false);
        // This is the same one-time scroll restore as in populateSource, using the target position
        // saved by refreshStationLists.
        if (targetScrollPosition >= 0) {
            Logger.debug(TAG,"scroll " + targetListView.getName() + " to " + targetScrollPosition);
            targetListView.setSelectionFromTop(targetScrollPosition, 0);
            targetScrollPosition = -1;
        }
    }

    public final void moveInTargetList(Context context, ManageListsViewModel viewModel, boolean up) {
        PinnedHeaderListView targetListView = binding.targetChannelsListView;
        SparseBooleanArray checkedItemPositions = targetListView.getCheckedItemPositions();
        if (checkedItemPositions == null || checkedItemPositions.size() == 0) {
            Logger.error(TAG, "onClickMoveInTarget no checkedIds");
        } else {
            Logger.debug(TAG, "onClickMoveInTarget checkedItemPositions " + checkedItemPositions);
            Adapter adapter = targetListView.getAdapter();
            if (adapter == null) {
                Logger.error(TAG, "onClickMoveInTarget no adapter");
            } else {
                // Adapter positions can include entries that are not a SubChannelInfo. Those are
                // left out, so an index in stationListSorting can differ from the list position,
                // and stations are located by indexOf instead.
                final int adapterCount = adapter.getCount();
                ArrayList<SubChannelInfo> stationListSorting = new ArrayList<>(adapterCount);
                ArrayList<SubChannelInfo> movedStations = new ArrayList<>();
                try {
                    for (int i = 0; i < adapterCount; i++) {
                        Object item = targetListView.getItemAtPosition(i);
                        if (item instanceof SubChannelInfo) {
                            SubChannelInfo channelInfo = (SubChannelInfo) item;
                            stationListSorting.add(channelInfo);
                        }
                    }
                    // Holds checked stations that could not move. A checked station whose
                    // destination holds one of these cannot move either.
                    ArrayList<SubChannelInfo> blockedStations = new ArrayList<>();
                    // SparseBooleanArray keys are in ascending order. Going forward for up and
                    // backward for down means the leading station of a group moves first. For
                    // example, with A,B,C,D and B,C checked, up gives B,A,C,D and then B,C,A,D.
                    for (int j = 0; j < checkedItemPositions.size(); j++) {
                        // Moving down starts at the bottom, so a block of checked stations moves as one.
                        int i = up ? j : checkedItemPositions.size() - 1 - j;
                        if (checkedItemPositions.valueAt(i)) {
                            Object item = targetListView.getItemAtPosition(checkedItemPositions.keyAt(i));
                            if (item instanceof SubChannelInfo) {
                                SubChannelInfo channelInfo = (SubChannelInfo) item;
                                // indexOf depends on SubChannelInfo equality, and it returns -1
                                // when a checked item is not among the stations collected above.
                                int oldDestPos = stationListSorting.indexOf(channelInfo);
                                if (oldDestPos < 0) {
                                    Logger.error(TAG, "not found in stationListSorting" + channelInfo);
                                } else {
                                    int newDestPos = -1;
                                    if (up) {
                                        if (oldDestPos > 0) {
                                            newDestPos = oldDestPos - 1;
                                        } else {
                                            Logger.warn(TAG, "cannot move further up " + channelInfo);
                                        }
                                    } else {
                                        if (oldDestPos < stationListSorting.size() - 1) {
                                            newDestPos = oldDestPos + 1;
                                        } else {
                                            Logger.warn(TAG, "cannot move further down " + channelInfo);
                                        }
                                    }
                                    // A checked neighbour that could not move blocks this station too.
                                    if (newDestPos >= 0 && blockedStations.contains(stationListSorting.get(newDestPos))) {
                                        newDestPos = -1;
                                    }
                                    if (newDestPos < 0) {
                                        blockedStations.add(channelInfo);
                                    } else {
                                        Logger.debug(TAG, "onClickMoveInTarget move from " + oldDestPos + " to " + newDestPos + " " + channelInfo);

                                        // The station is removed and reinserted at the new index.
                                        // This swaps it with its neighbour, because the two
                                        // positions are adjacent.
                                        stationListSorting.remove(oldDestPos);
                                        stationListSorting.add(newDestPos, channelInfo);
                                        movedStations.add(channelInfo);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable tr) {
                    // A throwable stops further moves. The order as it stands at that point is
                    // still saved and shown.
                    tr.printStackTrace();
                }
                // The whole target order is saved, not just the moved stations. populateTarget
                // then rebuilds the list from the stored order.
                StationSortingStore.saveStationOrder(context, stationListSorting);
                populateTarget(context, viewModel);
                SectionAdapter targetAdapter = (SectionAdapter) targetListView.getAdapter();
                // Only stations that actually moved are checked again. Blocked stations are not in
                // movedStations.
                targetAdapter.checkItems(targetListView, movedStations);
                int checkedCount = targetListView.getCheckedItemCount();
                setTargetActionsEnabled(checkedCount > 0);
            }
        }
    }

    /**
     * Starts a sync and schedules a deferred follow-up. The lists themselves are not rebuilt here.
     */
    public final void refreshStationLists() {
        Logger.debug(TAG, "requestServicesAndMetaSync");
        ManageListsViewModel viewModel = this.viewModel;
        // Without a view model or binding there is no sync and no positions to save, so it returns
        // silently.
        if (viewModel == null || binding == null) return;

        // The first visible rows are saved so that the next populateSource/populateTarget can
        // scroll back to them once.
        sourceScrollPosition = binding.sourceChannelsListView.getFirstVisiblePosition();
        Logger.debug(TAG, "remember source 1st visible: " + sourceScrollPosition);
        targetScrollPosition = binding.targetChannelsListView.getFirstVisiblePosition();
        Logger.debug(TAG, "remember target 1st visible: " + targetScrollPosition);

        // Both spinners are switched on here. They are switched off by the populate methods.
        binding.sourceSwipeRefresh.setRefreshing(true);
        binding.targetSwipeRefresh.setRefreshing(true);
        viewModel.serviceSync.request(new SyncCallback(1, this));
        // DeferredRunnable runs on the main thread 1500 ms after the sync request, giving the
        // request that much time before the follow-up runs.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredRunnable(12, this), 1500);
    }
}
