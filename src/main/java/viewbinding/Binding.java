package viewbinding;

import androidx.viewbinding.ViewBinding;

/** The binding of one station list layout. */
public interface Binding extends ViewBinding {
}
