package android.support.v4.media.session;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/** One name for several small holders the screens use; this part is the view-model provider role. */
public class t_2 {
    public Object o;
    public Object p_3;
    public Object q;

    /** View-model provider over a store, a factory and creation extras. */
    public t_2(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras extras) {
        o = new ViewModelProvider(store, factory, extras);
    }

    /** The view model of this class under this key. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T x(KClass<T> kClass, String key) {
        return ((ViewModelProvider) o).get(key, (Class<T>) JvmClassMappingKt.getJavaClass(kClass));
    }

    /** The player's binding (tag 10): o = the layout binding, p_3 = its navigation bar, q = its variant label. */
    public t_2(layout.PortraitBinding binding, int tag) {
        o = binding; p_3 = binding.navBar; q = binding.playerVariant;
    }

    public t_2(layout.LandscapeBinding binding, int tag) {
        o = binding; p_3 = binding.navBar; q = binding.playerVariant;
    }

    /** The binding holder of the home station list (tag 14): o the holder, p_3 its list, q its shimmer. */
    public t_2(viewbinding.Binding holder, int tag) {
        o = holder;
        if (holder instanceof bindings.BindingHolderLayout) {
            p_3 = ((bindings.BindingHolderLayout) holder).recyclerView;
            q = ((bindings.BindingHolderLayout) holder).shimmerLayout;
        } else if (holder instanceof bindings.BindingHolderGrid) {
            p_3 = ((bindings.BindingHolderGrid) holder).recyclerView;
            q = ((bindings.BindingHolderGrid) holder).shimmerLayout;
        }
    }

    private android.content.Context timerContext;
    private Runnable timerCallback;

    /** The auto-hide timer of the home station list: I() restarts it (q), and when it runs out the callback runs. */
    public t_2(android.content.Context context, homeui.HomeCallback callback) {
        timerContext = context.getApplicationContext();
        timerCallback = callback;
    }

    public void I() {
        if (q != null) ((android.os.CountDownTimer) q).cancel();
        q = null;
        int seconds = w(timerContext);
        if (seconds <= 0) return;
        final Runnable callback = timerCallback;
        q = new android.os.CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() { callback.run(); }
        }.start();
    }

    /** The auto-hide delay of the home station list in seconds; 0 means it stays. */
    public static int w(android.content.Context context) {
        return common.PrefsUtils.getPreferences(context).getInt(context.getString(com.zenrorio.dab.R.string.pref_key_station_list_auto_hide),
                context.getResources().getInteger(com.zenrorio.dab.R.integer.station_list_auto_hide_default));
    }

    /** Binding of the logo list (tag 11): o the root, p_3 its RecyclerView, q its SwipeRefreshLayout. */
    public t_2(androidx.constraintlayout.widget.ConstraintLayout root, androidx.recyclerview.widget.RecyclerView recycler,
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe, int tag) {
        o = root;
        p_3 = recycler;
        q = swipe;
    }

    /** Logo import task: o the Context, p_3 the callback, q the executor it runs on (task.TaskRunnable 23). */
    public t_2(android.content.Context context, callback.ImportCallback callback) {
        o = context;
        p_3 = callback;
        q = java.util.concurrent.Executors.newSingleThreadExecutor();
    }
}
