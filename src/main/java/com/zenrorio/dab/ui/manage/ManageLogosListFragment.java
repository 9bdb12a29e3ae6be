/*
 * Shows the logos from the view model's service list as checkable items in a flexbox grid.
 * onViewCreated builds the adapter and the layout manager, adds this fragment's menu to the
 * activity toolbar and queues a first RefreshTask. Swipe-to-refresh and the delete menu item queue
 * further RefreshTasks on the same single-thread executor, so they run one at a time, in the order
 * submitted. onRefreshing sends results to the UI thread through RefreshRunnable.
 * updateCheckedCount keeps the toolbar's count and delete items in step with the adapter's checked
 * entries.
 */
package com.zenrorio.dab.ui.manage;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;

import base.BaseFragment;

import databinding.ManageLogosListBinding;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import logos.LogoListAdapter;
import logos.RefreshRunnable;
import logos.RefreshTask;
import logos.RefreshingListener;

import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.ManageListsViewModel;
import model.ServiceListAndMetadata;

/**
 * Shows checkable logo items. Refresh and delete run on the fragment's single-thread executor,
 * and their results come back through onRefreshing.
 */
public class ManageLogosListFragment extends BaseFragment
		implements Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshingListener {

	public ManageListsViewModel viewModel = null;
	public ManageLogosListBinding binding = null;
	public LogoListAdapter adapter = null;
	public Toolbar toolbar = null;
	/**
	 * There is one executor per fragment instance. It is shut down in onDestroy, after which this
	 * instance cannot queue work.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();


	/**
	 * Counts only entries whose value is true, so an item that was checked and then unchecked is
	 * not counted. For example, entries {a:true, b:false, c:true} give 2. The toolbar then shows
	 * "2" and enables delete, while 0 hides and disables both items. The lock on checkedItems
	 * guards the loop against any code that synchronizes on the same object. The checked argument
	 * is only logged.
	 */
	public final void updateCheckedCount(LogoListAdapter adapter, boolean checked) {
		int checkedCount = 0;
		synchronized (adapter.checkedItems) {
			for (int i = 0; i < adapter.checkedItems.size(); i++) {
				if (adapter.checkedItems.valueAt(i)) {
					checkedCount++;
				}
			}
		}
		Logger.debug("ManageLogosFragment", "onItemChecked "+checked+", total:" + checkedCount);
		// update toolbar
		String checkedCountString = String.valueOf(checkedCount);
		if (toolbar != null) {
			MenuItem checkedCountMenu = toolbar.getMenu().findItem((int) R.id.manage_lists_selection_count);
			MenuItem deleteMenu = toolbar.getMenu().findItem((int) R.id.manage_lists_delete);
			// Both items exist only after onViewCreated has inflated this fragment's menu into the
			// toolbar. Without them nothing changes.
			if ((checkedCountMenu != null) && (deleteMenu != null)) {
				checkedCountMenu.setTitle(checkedCountString);
				checkedCountMenu.setVisible((checkedCount != 0) ? true : false);
				checkedCountMenu.setEnabled((checkedCount != 0) ? true : false);
				deleteMenu.setVisible((checkedCount != 0) ? true : false);
				deleteMenu.setEnabled((checkedCount != 0) ? true : false);
			}
		}
	}


	// RefreshingListener protocol
	@Override
	public final void onRefreshing(LogoListAdapter adapter, boolean started, ArrayList results) {
		Logger.debug("ManageLogosFragment", "RefreshingListener onRefreshing " + started);
		Activity activity = getActivity();
		// A fragment with no activity drops the results. runOnUiThread runs the runnable at once
		// when it is already called from the UI thread.
		if (activity != null) {
			activity.runOnUiThread(new RefreshRunnable(this, started, adapter, results));
		}
	}


	// SwipeRefreshLayout OnRefreshListener
	@Override
	public final void onRefresh() {
		Logger.debug("ManageLogosFragment", "SwipeRefreshLayout onRefresh");
		// The adapter stays null until onViewCreated finds service list data, so a swipe before
		// that, or without data, does nothing.
		if (adapter != null) {
			// reset checked and refresh
			adapter.onRefresh();
			executor.execute(new RefreshTask(adapter, 0));
		}
	}


	// Toolbar.OnMenuItemClickListener interface (implementation of UI functions in Toolbar menu)
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		if (item == null) {
			return false;
		}
		final int id = item.getItemId();
		if (id == R.id.manage_lists_delete) {
			if (adapter != null) {
				// The delete uses the same task class as a refresh, with argument 1 instead of 0.
				// It is queued behind any refresh still pending.
				executor.execute(new RefreshTask(adapter, 1));
				return true;
			}
		}
		// Returning false for any other item, or when there is no adapter, lets other handlers
		// process the click.
		return false;
	}


	// Fragment overrides
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("ManageLogosFragment", "onCreateView");
		// store the view model for manage lists
		ActionBar activityCompat = getSupportActionBar();
		if (activityCompat != null) {
			activityCompat.setTitle(R.string.manage_lists_title);
			activityCompat.show();
		} else {
			Logger.debug("ManageLogosFragment", "has no actionbar");
		}
		// The key is built as in ManageLogoImportFragment, so both fragments share one
		// ManageListsViewModel held by the application.
		if (viewModel == null) {
			// view model scoped to the application's view model store
			DabApplication application = DabApplication.getInstance();
			boolean hasDefaultFactory = application instanceof HasDefaultViewModelProviderFactory;
			ViewModelProvider.Factory defaultViewModelProviderFactory;
			if (hasDefaultFactory) {
				defaultViewModelProviderFactory = ((HasDefaultViewModelProviderFactory) application)
						.getDefaultViewModelProviderFactory();
			} else {
				defaultViewModelProviderFactory = ViewModelProvider.NewInstanceFactory.getInstance();
			}
			CreationExtras defaultViewModelCreationExtras;
			if (hasDefaultFactory) {
				defaultViewModelCreationExtras = ((HasDefaultViewModelProviderFactory) application)
						.getDefaultViewModelCreationExtras();
			} else {
				defaultViewModelCreationExtras = CreationExtras.Empty.INSTANCE;
			}
			ViewModelStore store = application.viewModelStore;
			ViewModelProvider provider = new ViewModelProvider(store, defaultViewModelProviderFactory, defaultViewModelCreationExtras);
			KClass modelClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
			String canonicalName = kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass).getCanonicalName();
			if (canonicalName == null) {
				throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
			}
			viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName),
					ManageListsViewModel.class);
		}

		if (binding == null) {
			// bind the views of the inflated layout
			View view = inflater.inflate(2131558466, container, false);
			// missingId follows the view being checked, so the exception names the first view not
			// found.
			int missingId = 2131362250;
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131362250);
			if (recyclerView != null) {
				missingId = 2131362252;
				SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, 2131362252);
				if (swipeRefreshLayout != null) {
					binding = new ManageLogosListBinding((ConstraintLayout) view, recyclerView, swipeRefreshLayout);
					return binding.root;
				}
			}
			String resourceName = view.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// A view kept from an earlier onCreateView is returned again.
		return binding.root;
	}

	@Override
	public final void onDestroyView() {
		Logger.debug("ManageLogosFragment", "onDestroyView");
		// The items and listener that onViewCreated put into the activity's toolbar go with the view.
		if (toolbar != null) {
			toolbar.getMenu().clear();
			toolbar.setOnMenuItemClickListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		// shutdown lets queued tasks finish but rejects new ones.
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug("ManageLogosFragment", "onViewCreated");

		// get self references
		if (binding != null) {
			RecyclerView recyclerView = binding.recyclerView;
			Activity activity = getActivity();
			if (activity != null) {
				// The toolbar belongs to the activity, not to this fragment's layout. Its menu is
				// inflated here each time the view is created, and onDestroyView clears it so the
				// items do not pile up.
				View activityToolbar = activity.findViewById(R.id.toolbar);
				if (activityToolbar instanceof Toolbar) {
					toolbar = (Toolbar) activityToolbar;
					toolbar.inflateMenu(R.menu.manage_logos_toolbar_menu);
					toolbar.setOnMenuItemClickListener(this);
				} else {
					toolbar = null;
					Logger.info("ManageLogosFragment", "bindUiElements: activity has no activity_toolbar");
				}
			}
			if (viewModel != null) {
				ServiceListAndMetadata serviceListData = viewModel.serviceListData.getValue();
				if (serviceListData != null) {
					// create adapter
					LogoListAdapter logoListAdapter = new LogoListAdapter(binding.root.getContext(), serviceListData, this, this, this);
					// create layout manager
					LogoListLayoutManager logoListLayoutManager = new LogoListLayoutManager(binding.root.getContext());
					// The one-argument constructor does not apply the defaults that the
					// four-argument constructor sets. The same justifyContent and alignItems
					// values are therefore set here.
					if (logoListLayoutManager.getJustifyContent() != 2) {
						logoListLayoutManager.setJustifyContent(2);
						logoListLayoutManager.requestLayout();
					}
					logoListLayoutManager.setAlignItems(0);
					recyclerView.setHasFixedSize(true);
					// bind
					recyclerView.setLayoutManager(logoListLayoutManager);
					recyclerView.setAdapter(logoListAdapter);
					// trigger refresh
					SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefreshLayout;
					// The spinner is shown before the first RefreshTask is queued, so it is
					// already visible while the task waits in the queue.
					swipeRefreshLayout.setRefreshing(true);
					swipeRefreshLayout.setOnRefreshListener(this);
					executor.execute(new RefreshTask(logoListAdapter, 0));
					// The field is set only after the first task is queued. That task was handed
					// the adapter directly, so it does not depend on this field.
					adapter = logoListAdapter;
				} else {
					Logger.info("ManageLogosFragment", "bindUiElements: serviceListAndMetadata null");
				}
			} else {
				Logger.info("ManageLogosFragment", "bindUiElements: viewModel null");
			}
		} else {
			Logger.info("ManageLogosFragment", "onViewCreated: binding null");
		}
	}
}
