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
}
