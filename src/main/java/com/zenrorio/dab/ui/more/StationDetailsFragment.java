/*
 * Shows details of the current station. On the first onCreateView it fetches a
 * ManageListsViewModel from the application's ViewModelStore, so the instance is scoped to that
 * store rather than to this fragment. It also builds a StationDetailsBinding once, after checking
 * that every required child view exists. onViewCreated subscribes four DetailsObserver instances,
 * told apart by index 0 to 3, to the view model's currentService, ensembleInfo, signalInfo and
 * tunerStatus. onDestroyView passes new observers with the same indexes to removeObserver.
 * updateStatusText turns a status code and period into the text and color of the status view. Both
 * binding and viewModel are set only while null, so later view creations reuse them.
 */
package com.zenrorio.dab.ui.more;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;
import util.ViewUtils;

import databinding.StationDetailsBinding;

import model.ManageListsViewModel;

import base.BaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.zenrorio.dab.DabApplication;

import observers.DetailsObserver;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

public class StationDetailsFragment extends BaseFragment  {
    /**
     * Built once in onCreateView, and every later onCreateView returns the same root view.
     */
    public StationDetailsBinding binding = null;
    public ManageListsViewModel viewModel = null;
    public int selectedPosition = -1;
    public int previousPosition = -1;

    /**
     * Indexed directly by verificationStatus in updateStatusText, so its six entries must stay in
     * the same order as the switch cases 0 to 5.
     */
    public static final int[] textColorResIds = {
            2131100658,
            2131100659,
            2131100660,
            2131100661,
            2131100662,
            2131100663
    };

    public StationDetailsFragment () {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("StationDetailsFragment", "onCreateView");

        // Sets the title from a string resource and shows the bar; without an action bar the only
        // effect is a log line.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(2132017223);
            actionBar.show();
        } else
            Logger.debug("StationDetailsFragment", "has no actionbar");

        // The lookup runs only once per fragment instance, because the result is kept in
        // viewModel.
        if(viewModel == null) {
            DabApplication application = DabApplication.getInstance();
            Intrinsics.checkNotNull(application, "owner");
            // The application's default factory and creation extras are used when it provides
            // them; otherwise a plain NewInstanceFactory and empty extras are used.
            boolean hasDefaults = application instanceof HasDefaultViewModelProviderFactory;
            Factory factory;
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
            // The store is the application's, not the fragment's, so the view model is not cleared
            // when this fragment goes away.
            ViewModelStore store = application.viewModelStore;
            Intrinsics.checkNotNull(store, "store");
            Intrinsics.checkNotNull(factory, "factory");
            Intrinsics.checkNotNull(creationExtras, "defaultCreationExtras");
            ViewModelProvider provider = new ViewModelProvider(store, factory, creationExtras);
            // The key matches the form ViewModelProvider uses for get(Class): the default-key
            // prefix plus the canonical class name. Any get(ManageListsViewModel.class) on the
            // same store therefore returns this same instance. Local and anonymous classes have no
            // canonical name, hence the exception.
            KClass modelClass = Reflection.getOrCreateKotlinClass(ManageListsViewModel.class);
            String canonicalName = ViewUtils.qualifiedName(modelClass);
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            viewModel = (ManageListsViewModel) provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), ManageListsViewModel.class);
        }

        if(binding == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            View view = inflater.inflate(2131558471, container, false);
            // Holds the ID currently being checked, so after a break it names the first absent
            // view.
            int missingId;
            // every required child view must be present, otherwise the first missing one is reported
            bind:
            {
                missingId = 2131361899;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361900;
                TextView valueText1 = ViewBindings.findChildViewById(view, missingId);
                if (valueText1 == null) break bind;
                missingId = 2131361901;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361902;
                TextView valueText2 = ViewBindings.findChildViewById(view, missingId);
                if (valueText2 == null) break bind;
                missingId = 2131361917;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361918;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361919;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361920;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361921;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361922;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361923;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361924;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361925;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361926;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361936;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131361937;
                TextView valueText3 = ViewBindings.findChildViewById(view, missingId);
                if (valueText3 == null) break bind;
                missingId = 2131362077;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362078;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362079;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362080;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362081;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362082;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362083;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362084;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362085;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362121;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362123;
                TextView valueText4 = ViewBindings.findChildViewById(view, missingId);
                if (valueText4 == null) break bind;
                missingId = 2131362156;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362157;
                TextView valueText5 = ViewBindings.findChildViewById(view, missingId);
                if (valueText5 == null) break bind;
                missingId = 2131362172;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362446;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362447;
                TextView valueText6 = ViewBindings.findChildViewById(view, missingId);
                if (valueText6 == null) break bind;
                missingId = 2131362500;
                TextView valueText7 = ViewBindings.findChildViewById(view, missingId);
                if (valueText7 == null) break bind;
                missingId = 2131362501;
                TextView valueText8 = ViewBindings.findChildViewById(view, missingId);
                if (valueText8 == null) break bind;
                missingId = 2131362502;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362503;
                TextView valueText9 = ViewBindings.findChildViewById(view, missingId);
                if (valueText9 == null) break bind;
                missingId = 2131362505;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362506;
                TextView valueText10 = ViewBindings.findChildViewById(view, missingId);
                if (valueText10 == null) break bind;
                missingId = 2131362531;
                if (ViewBindings.findChildViewById(view, missingId) == null) break bind;
                missingId = 2131362532;
                TextView statusText = ViewBindings.findChildViewById(view, missingId);
                if (statusText == null) break bind;

                // The layout's root must be a NestedScrollView, or this cast throws
                // ClassCastException.
                StationDetailsBinding newBinding = new StationDetailsBinding(0);
                newBinding.root = (NestedScrollView) view;
                newBinding.valueText1 = valueText1;
                newBinding.valueText2 = valueText2;
                newBinding.valueText3 = valueText3;
                newBinding.valueText4 = valueText4;
                newBinding.valueText5 = valueText5;
                newBinding.valueText6 = valueText6;
                newBinding.valueText7 = valueText7;
                newBinding.valueText8 = valueText8;
                newBinding.valueText9 = valueText9;
                newBinding.valueText10 = valueText10;
                newBinding.statusText = statusText;
                binding = newBinding;
                return (NestedScrollView) binding.root;
            }
            // getResourceName gives the full package:type/entry name of the missing ID for the
            // error message.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Reached on later view creations, when the binding already exists and nothing is inflated
        // again.
        return (NestedScrollView) binding.root;
    }

    @Override
    public final void onDestroyView() {
        Logger.debug("StationDetailsFragment", "onDestroyView");

        // Runs before super.onDestroyView so removal happens while the view lifecycle is still
        // current.
        if(viewModel != null) {
            viewModel.currentService.removeObserver(new DetailsObserver(this, 0));
            viewModel.ensembleInfo.removeObserver(new DetailsObserver(this, 1));
            viewModel.signalInfo.removeObserver(new DetailsObserver(this, 2));
            viewModel.tunerStatus.removeObserver(new DetailsObserver(this, 3));
        }
        super.onDestroyView();
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("StationDetailsFragment", "onViewCreated");

        // If onCreateView did not produce a binding, nothing is observed and the view stays
        // unfilled.
        if (binding == null) {
            Logger.info("StationDetailsFragment", "onViewCreated: binding null");
            return;
        }

        if(viewModel != null) {
            // Observers are tied to the view's lifecycle owner, not the fragment, so they follow
            // the view created in onCreateView. Index 0 to 3 selects which of the four streams
            // each DetailsObserver handles.
            final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

            viewModel.currentService.observe(viewLifecycleOwner, new DetailsObserver(this, 0));
            viewModel.ensembleInfo.observe(viewLifecycleOwner, new DetailsObserver(this, 1));
            viewModel.signalInfo.observe(viewLifecycleOwner, new DetailsObserver(this, 2));
            viewModel.tunerStatus.observe(viewLifecycleOwner, new DetailsObserver(this, 3));
        }
    }

    /**
     * verificationStatus must be 0 to 5: it picks both the string and the color from
     * textColorResIds, and any other value returns without changing the view. A non-negative
     * period is appended in parentheses: status 2 with period 30 gives the status-2 text followed
     * by " (30)", while period -1 gives the text alone.
     */
    public final void updateStatusText(int verificationStatus, int verificationPeriod) {
        String statusText;
        // Starts empty so the += below yields exactly the formatted text.
        String statusDescription = "";

        switch (verificationStatus) {
            case 0 : statusText = getString(2132017758); break;
            case 1 : statusText = getString(2132017755); break;
            case 2 : statusText = getString(2132017760); break;
            case 3 : statusText = getString(2132017759); break;
            case 4 : statusText = getString(2132017757); break;
            case 5 : statusText = getString(2132017756); break;
            default:
                return;
        }

        if(verificationPeriod >= 0) {
            statusDescription += statusText + " (" + verificationPeriod + ")";
        } else {
            statusDescription += statusText;
        }

        ((TextView) binding.statusText).setText(statusDescription);

        // The color comes from the same status index; the fragment's context theme is used when a
        // context exists, otherwise the color is resolved with a null theme.
        Context context = getContext();
        if(context != null) {
            ((TextView) binding.statusText).setTextColor(getResources().getColor(textColorResIds[verificationStatus], context.getTheme()));
        } else {
            ((TextView) binding.statusText).setTextColor(getResources().getColor(textColorResIds[verificationStatus], null));
        }
    }
}
