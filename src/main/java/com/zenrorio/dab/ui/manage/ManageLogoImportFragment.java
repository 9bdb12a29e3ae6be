/*
 * Lets the user import logos from the single file at LogoFiles.path(). The status text names the
 * channel and underlines that path, and the import button is enabled only while the file exists.
 * Pressing import swaps the controls for a progress indicator and queues a LogoImportTask. Tapping
 * the path opens a chooser for a FileProvider URI of the file. onCreateView must run before
 * onViewCreated, because onViewCreated uses the binding that onCreateView creates. The binding is
 * kept after onDestroyView, so a later onCreateView returns the same root view.
 */
package com.zenrorio.dab.ui.manage;

import callback.ImportCallback;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;

import channel.ChannelInfo;
import channel.ChannelInfoProvider;

import databinding.ManageLogoImportBinding;

import model.ManageListsViewModel;

import base.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrorio.dab.DabApplication;
import com.zenrorio.dab.R;

import androidx.appcompat.app.ActionBar;

import task.LogoImportTask;
import task.TaskRunnable;


import util.LogoFiles;

import logging.Logger;

import java.io.File;

public class ManageLogoImportFragment extends BaseFragment implements View.OnClickListener {
	public ManageListsViewModel viewModel = null;
	public ManageLogoImportBinding binding = null;

	public final void updateFileStatus() {
		// update status text with current file info
		Context context = getContext();
		if (context == null) {
			return;
		}
		// File existence is checked only here, so if the file appears or vanishes later, the
		// button's state is stale until updateFileStatus runs again.
		File logoFile = new File(LogoFiles.path());
		// update files info
		Button importButton = (Button) binding.importButton;
		importButton.setEnabled(logoFile.exists());
		TextView statText = (TextView) binding.fileBrowserText;
		// The channel name is read before release() is called on the ChannelInfo, and only the
		// name is kept afterwards.
		ChannelInfo channelInfo = ChannelInfoProvider.get(context);
		String channelName = channelInfo.getName();
		String text0 = channelName + " " + getResources().getString(R.string.manage_logo_import_stat_file) + " ";
		channelInfo.release();
		SpannableString ss = new SpannableString(LogoFiles.path());
		// The underline spans the whole path, from index 0 to its length, so the path part looks
		// like a link. TextUtils.concat keeps the span when the plain prefix is joined to it.
		ss.setSpan(new UnderlineSpan(),0,LogoFiles.path().length(),0);
		CharSequence text = TextUtils.concat(text0, ss);
		statText.setText(text);
	}


	// onClick
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		Context viewContext = view.getContext();
		// Both clickable views need the view model and a context. A click that comes without them
		// is logged and ignored.
		if ((viewModel == null) || (viewContext == null)) {
			Logger.warn("ManageLogoImportFragment", "viewModel or context null");
			return;
		}
		if (id == R.id.logoImportButton) {
			Context context = getContext();
			if (context == null) {
				return;
			}
			// show progress instead of the import controls
			((CircularProgressIndicator) binding.progressIndicator).setIndeterminate(true);
			((LinearLayout) binding.importLayout).setVisibility(View.GONE);
			((LinearLayout) binding.progressLayout).setVisibility(View.VISIBLE);
			// The callback gets this fragment, so the task's outcome can reach back to this
			// screen. The task runs on its own executor, not on the UI thread.
			ImportCallback callback = new ImportCallback(this, 12, context);
			LogoImportTask task = new LogoImportTask(context, callback);
			task.executor.execute(new TaskRunnable(23, task)); // import task
		} else if (id == R.id.logoImportFileBrowser) {
			Context context = getContext();
			if (context == null) {
				return;
			}
			// get uri
			File fileObj = new File(LogoFiles.path());
			Uri uri = null;
			try {
				// The authority is the package name plus a fixed suffix. FileProvider throws if no
				// provider with that authority is declared, or if the file lies outside the
				// provider's configured paths. That failure is caught below and ends the click
				// with only a log entry.
				uri = FileProvider.getUriForFile(context, "" + context.getPackageName() + ".dab_ext_path_provider", fileObj);
				if (uri == null) {
					return;
				}
			} catch (Throwable ex) {
				Logger.error("ManageLogoImportFragment", "getUriForFile", ex);
				return;
			}
			// start file browser
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(uri, "file/*");
			// The read-permission flag lets the chosen app open the content URI, which it could
			// not read otherwise.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Resolution is checked on the bare intent, before it is wrapped in a chooser, so the
			// toast appears when no installed activity can handle it.
			if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
				intent = Intent.createChooser(intent, "");
				Logger.warn("ManageLogoImportFragment", "start activity for " + uri + ", intent=" + intent);
				try {
					startActivity(intent);
				} catch (Throwable ex) {
					Logger.error("ManageLogoImportFragment", "startActivity", ex);
				}
			} else {
				Logger.warn("ManageLogoImportFragment", "no file browser activity");
				Toast.makeText(context, R.string.error_no_file_browser, Toast.LENGTH_LONG).show();
			}
		} else {
			// Ids that are not handled are logged in hex.
			Logger.warn("ManageLogoImportFragment", "onClick unhandled 0x" + Integer.toHexString(id));
		}
	}

	// Fragment overrides
	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("ManageLogoImportFragment", "onCreateView");
		// store the view model for manage lists
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.manage_logo_import_title);
			actionBar.show();
		} else {
			Logger.debug("ManageLogoImportFragment", "has no actionbar");
		}
		// The view model is looked up once per fragment instance. It comes from the application's
		// store, so it outlives this fragment and is shared with other screens.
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
			// This key has the same shape as the default key that ViewModelProvider builds. Any
			// code that asks the application store for ManageListsViewModel, including
			// ManageLogosListFragment, therefore gets this same instance.
			viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName),
					ManageListsViewModel.class);
		}
		if (binding == null) {
			// bind the views of the inflated layout
			View view = inflater.inflate(2131558464, container, false);
			// missingId always holds the id of the view being checked, so the exception names the
			// first view not found. For example, if the import button is found but the next view
			// is not, missingId has already moved on to that view's id when the throw is reached.
			int missingId = R.id.logoImportButton;
			Button importButton = (Button) ViewBindings.findChildViewById(view, R.id.logoImportButton);
			if (importButton != null) {
				missingId = 2131362131;
				TextView warningText = (TextView) ViewBindings.findChildViewById(view, 2131362131);
				if (warningText != null) {
					missingId = 2131362257;
					TextView statusText = (TextView) ViewBindings.findChildViewById(view, 2131362257);
					if (statusText != null) {
						missingId = 2131362258;
						LinearLayout importLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131362258);
						if (importLayout != null) {
							missingId = 2131362259;
							TextView progressText = (TextView) ViewBindings.findChildViewById(view, 2131362259);
							if (progressText != null) {
								missingId = 2131362260;
								CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view,
										2131362260);
								if (progressIndicator != null) {
									missingId = 2131362261;
									LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131362261);
									if (progressLayout != null) {
										missingId = R.id.logoImportFileBrowser;
										TextView fileBrowserText = (TextView) ViewBindings.findChildViewById(view, R.id.logoImportFileBrowser);
										if (fileBrowserText != null) {
											binding = new ManageLogoImportBinding((ScrollView) view, importButton,
													warningText, statusText, importLayout, progressText,
													progressIndicator, progressLayout, fileBrowserText);
											return (ScrollView) binding.rootView;
										}
									}
								}
							}
						}
					}
				}
			}
			String resourceName = view.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// The binding from an earlier onCreateView is reused as is.
		return (ScrollView) binding.rootView;
	}

	@Override
	public final void onDestroyView() {
		Logger.debug("ManageLogoImportFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug("ManageLogoImportFragment", "onViewCreated");

		// The binding is non-null here, because onCreateView either set it or threw.
		Button importButton = (Button) binding.importButton;
		importButton.setOnClickListener(this);
		TextView browserButton = (TextView) binding.fileBrowserText;
		browserButton.setOnClickListener(this);
		TextView warningTextView = (TextView) binding.warningText;
		// API 24 and later pass the legacy mode; older releases fall back to the single-argument
		// Html.fromHtml.
		if (Build.VERSION.SDK_INT >= 24) {
			warningTextView.setText(Html.fromHtml(getString(R.string.manage_logo_import_warning), Html.FROM_HTML_MODE_LEGACY));
		} else {
			warningTextView.setText(Html.fromHtml(getString((R.string.manage_logo_import_warning))));
		}
		// Runs after the listeners are set, so the status text and the enabled state are current
		// as soon as the view appears.
		updateFileStatus();
	}
}
