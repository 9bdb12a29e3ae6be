/*
 * Implements ViewBinding over views the caller supplies: getRoot returns root, and view keeps the
 * view passed in alongside it.
 */
package included;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Binding of an included layout whose root is its only view. */
public class IncludedViewBinding implements ViewBinding {
    public final View root;
    public final int tag;
    public final View view;

    public IncludedViewBinding(View root, int tag, View view) {
        this.root = root;
        this.tag = tag;
        this.view = view;
    }

    @Override
    public View getRoot() { return root; }
}
