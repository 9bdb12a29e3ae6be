package binding;

import androidx.viewbinding.ViewBinding;

/** The binding of one home layout variant. */
public interface LayoutBinding extends ViewBinding {
}
