/*
 * Wraps either station-list binding, so callers reach the recycler view and the shimmer the same
 * way whichever layout was inflated. The holder itself stays available as a plain Binding, for
 * example for its root view.
 */
package bindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zenrorio.dab.ui.home.StationListRecyclerView;

import viewbinding.Binding;

/** The home station list in either layout: its binding, its list and its shimmer. */
public final class StationListBinding {
    public final Binding holder;
    public final StationListRecyclerView recyclerView;
    public final ShimmerFrameLayout shimmerLayout;

    public StationListBinding(BindingHolderLayout holder) {
        this.holder = holder;
        this.recyclerView = holder.recyclerView;
        this.shimmerLayout = holder.shimmerLayout;
    }

    public StationListBinding(BindingHolderGrid holder) {
        this.holder = holder;
        this.recyclerView = holder.recyclerView;
        this.shimmerLayout = holder.shimmerLayout;
    }
}
