/*
 * Holds the views of the linear station-list layout: the root, its shimmer placeholder and the
 * station RecyclerView. Its fields match the grid holder's, so StationListBinding can treat both
 * alike.
 */
package bindings;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zenrorio.dab.ui.home.StationListRecyclerView;

import viewbinding.Binding;

/** Binding of fragment_station_list. */
public class BindingHolderLayout implements Binding {
    public final RelativeLayout root;
    public final ShimmerFrameLayout shimmerLayout;
    public final StationListRecyclerView recyclerView;

    public BindingHolderLayout(RelativeLayout root, ShimmerFrameLayout shimmerLayout, StationListRecyclerView recyclerView) {
        this.root = root;
        this.shimmerLayout = shimmerLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() { return root; }
}
