/*
 * Holds the logo list screen's views: the root, a RecyclerView for the list and a
 * SwipeRefreshLayout. All are final and set once by the constructor, so they are fixed for this
 * binding's lifetime.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of fragment_manage_logos_list. */
public final class ManageLogosListBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    public ManageLogosListBinding(ConstraintLayout root, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
