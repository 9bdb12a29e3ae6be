/*
 * Shows the station list, building either a list layout or a grid layout depending on the device
 * layout mode. The ManageListsViewModel comes from the application's ViewModelStore, so the
 * fragment shares it rather than owning it. In onViewCreated, a StationListLayoutManager linked
 * back to this fragment is installed, and observers are attached to the model's station list and
 * capabilities. A shimmer placeholder covers the list until two things are true: the capabilities
 * report logos ready, and the layout manager has completed its first layout. updateShimmer and
 * setShimmerVisible switch between the two views only when that state changes.
 */
package com.zenrorio.dab.ui.home;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import bindings.BindingHolderLayout;
import bindings.BindingHolderGrid;
import bindings.StationListBinding;

import model.StationScanCapabilities;
import model.ManageListsViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stationlist.ListObserver;
import stationlist.StationListAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import util.ViewInfo;

import logging.Logger;

import viewbinding.Binding;


public class StationListFragment extends Fragment {
    public final String logTag = ViewInfo.tag(this);

    /**
     * Built once and not cleared in onDestroyView, so a later onCreateView returns the same view
     * tree.
     */
    public StationListBinding binding = null;
    public ManageListsViewModel viewModel = null;
    public StationListAdapter listAdapter = null;
    /**
     * Set in onViewCreated and used as the lifecycle owner for the LiveData observers.
     */
    public FragmentActivity activity = null; // activity for listening to livedata
    public int retryCount = 0;
    /**
     * Makes the shimmer turn on only on the first view creation of this fragment instance.
     */
    public boolean firstLoad = true;
    /**
     * Tracks the current state so setShimmerVisible touches views only on a real change.
     */
    public boolean shimmerShowing = false;
    /**
     * Set to true by StationListLayoutManager after the first completed layout. It is never reset
     * here.
     */
    public boolean layoutCompleted = false;
    /**
     * A null value counts as logos not ready.
     */
    public StationScanCapabilities dabStatus = null;
    /**
     * Used to log how long the first layout took after construction.
     */
    public final long createdTimeMillis = System.currentTimeMillis();

    /**
     * Requires a non-null binding. The list is made INVISIBLE rather than GONE, so it is still
     * measured and laid out behind the shimmer and can report layout completion.
     */
    public final void setShimmerVisible(boolean isVisible) {
        if (isVisible) {
            if (!shimmerShowing) {
                Logger.debug(this.logTag, "showShimmerShowRecyclerView");
                shimmerShowing = true;
                this.binding.recyclerView.setVisibility(View.INVISIBLE);
                this.binding.shimmerLayout.setVisibility(View.VISIBLE);
                this.binding.shimmerLayout.showShimmer(true);
            }
        } else {
            if (shimmerShowing) {
                Logger.debug(this.logTag, "hideShimmerShowRecyclerView");
                this.binding.shimmerLayout.setVisibility(View.INVISIBLE);
                // The shimmer animation is stopped and then hidden, after the layout is already
                // invisible.
                this.binding.shimmerLayout.stopShimmer();
                this.binding.shimmerLayout.hideShimmer();
                this.binding.recyclerView.setVisibility(View.VISIBLE);
                shimmerShowing = false;
            }
        }
    }

    public final void updateShimmer() {
        // For example, a null status shows the shimmer, and logos ready with no completed layout
        // still shows it. Only logos ready together with a completed layout hides it.
        boolean isDabStatusLogoListReady = (this.dabStatus != null) && (this.dabStatus.hasStatus(StationScanCapabilities.LOGOS_READY));
        boolean isLayoutCompleted = this.layoutCompleted;
        boolean wouldNeedShimmer = !isDabStatusLogoListReady || !isLayoutCompleted;
        Logger.debug(this.logTag, "wouldNeedShimmer:" + wouldNeedShimmer + " isDabStatusLogoListReady:" + isDabStatusLogoListReady + " isLayoutCompleted:" + isLayoutCompleted);
        setShimmerVisible(wouldNeedShimmer);
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(logTag,"onCreateView");
        // The model is fetched once per fragment instance. Because the store belongs to the
        // application, every caller using the same key gets the same instance for as long as that
        // store lives.
        if (this.viewModel == null) {
            DabApplication app = DabApplication.getInstance();
            Intrinsics.checkNotNullParameter(app, "owner");
            // The factory and creation extras come from the application when it supplies defaults.
            // Otherwise the code falls back to NewInstanceFactory and empty extras.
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
            Intrinsics.checkNotNullParameter(store, "store");
            Intrinsics.checkNotNullParameter(factory, "factory");
            Intrinsics.checkNotNullParameter(extras, "defaultCreationExtras");
            ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
            KClass modelClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
            String name = ViewUtils.qualifiedName(modelClass);
            // A qualified name is null for local and anonymous classes, and such classes cannot be
            // used to build the key.
            if (name == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            // The key is the default-key prefix joined to the model's qualified class name.
            this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name), ManageListsViewModel.class);
        }

        if (this.binding == null) {
            // Mode 3 selects the grid layout; every other mode uses the list layout.
            final int deviceLayoutMode = DabApplication.getLayoutMode(this.requireContext());
            Logger.debug(this.logTag, "onCreateView ".concat(ViewInfo.name(deviceLayoutMode)));
            if (deviceLayoutMode != 3) {
                final View view = inflater.inflate(R.layout.fragment_station_list, container, false);
                // Holds the last ID looked up, so a failed lookup leaves the binding null and the
                // throw names that view.
                int viewId = 0;
                do {
                    ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(view, viewId = R.id.shimmer_layout);
                    if (shimmerLayout == null) break;
                    StationListRecyclerView recyclerView = ViewBindings.findChildViewById(view, viewId = R.id.recyclerView);
                    if (recyclerView == null) break;
                    RelativeLayout rootLayout = (RelativeLayout) view;
                    BindingHolderLayout holder = new BindingHolderLayout(rootLayout,shimmerLayout,recyclerView);
                    this.binding = new StationListBinding(holder);
                } while (false);
                if (this.binding == null) {
                    String error = "Missing required view with ID: ";
                    throw new NullPointerException(error.concat(view.getResources().getResourceName(viewId)));
                }
            } else {
                final View view = inflater.inflate(R.layout.fragment_station_list_grid, container, false);
                int viewId = 0;
                do {
                    ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(view, viewId = R.id.shimmer_layout);
                    if (shimmerLayout == null) break;
                    StationListRecyclerView list = ViewBindings.findChildViewById(view, viewId = R.id.recyclerView);
                    if (list == null) break;
                    RelativeLayout rootLayout = (RelativeLayout) view;
                    BindingHolderGrid holder = new BindingHolderGrid(rootLayout,shimmerLayout,list);
                    this.binding = new StationListBinding(holder);
                } while (false);
                if (this.binding == null) {
                    String error = "Missing required view with ID: ";
                    throw new NullPointerException(error.concat(view.getResources().getResourceName(viewId)));
                }
            }
        }

        // Only the first creation forces the shimmer on. Later creations keep whatever state
        // updateShimmer left.
        if (this.firstLoad) {
            this.firstLoad = false;
            this.setShimmerVisible(true);
        }

        Binding holder = binding.holder;
        // Returns the root of whichever holder type was built above.
        return (holder instanceof BindingHolderLayout) ? ((BindingHolderLayout) holder).root : ((BindingHolderGrid) holder).root;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.debug(this.logTag,"onDestroyView");

        if (this.viewModel != null) {
            // Index 0 goes with stationList and index 1 with capabilities, matching the
            // registration in onViewCreated.
            this.viewModel.stationList.removeObserver(new ListObserver(this,0));
            this.viewModel.capabilities.removeObserver(new ListObserver(this,1));
        } else {
            Logger.warn(this.logTag, "onDestroyView viewModel null");
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(this.logTag,"onViewCreated");

        this.activity = this.requireActivity();

        // Runs before the layout manager is checked, so on a reused view the existing
        // layoutCompleted and dabStatus decide the shimmer at once.
        this.updateShimmer();

        final RecyclerView rv = this.binding.recyclerView;
        // The reused RecyclerView keeps its layout manager, so one is created only the first time.
        if (rv.getLayoutManager() == null) {
            final int deviceLayoutMode = DabApplication.getLayoutMode(view.getContext());
            Logger.debug(this.logTag, "onViewCreated ".concat(ViewInfo.name(deviceLayoutMode)));
            // Grid mode scrolls vertically, and the list layout scrolls horizontally.
            int orientation = (deviceLayoutMode == 3) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;

            this.requireActivity();
            StationListLayoutManager lm = new StationListLayoutManager(orientation);
            // The back reference lets the layout manager set layoutCompleted and refresh the
            // shimmer.
            lm.fragment = this;
            rv.setLayoutManager(lm);
        }
        rv.setHasFixedSize(true);

        // With the activity as owner, these observers follow the activity's lifecycle rather than
        // this fragment's view.
        this.viewModel.stationList.observe(activity, new ListObserver(this,0));
        this.viewModel.capabilities.observe(activity, new ListObserver(this,1));
    }
}
