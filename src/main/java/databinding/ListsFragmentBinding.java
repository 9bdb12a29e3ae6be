/*
 * Holds the views of a two-list editing screen in final fields set once by the constructor. There
 * is a source and a target list, each a PinnedHeaderListView with its own SwipeRefreshLayout and
 * header row, plus buttons to add to the target, move up, move down and remove.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrorio.dab.ui.manage.pinnedheaderlistview.PinnedHeaderListView;

/** The views of lists_fragment_layout. */
public final class ListsFragmentBinding {
    public final ConstraintLayout rootView;
    public final Button btnAddToTarget;
    public final Button btnMoveDown;
    public final Button btnMoveUp;
    public final Button btnRemove;
    public final LinearLayout sourceHeader;
    public final LinearLayout targetHeader;
    /**
     * Each list view is paired with the SwipeRefreshLayout declared after it, one pair for the
     * source side and one for the target side.
     */
    public final PinnedHeaderListView sourceChannelsListView;
    public final SwipeRefreshLayout sourceSwipeRefresh;
    public final PinnedHeaderListView targetChannelsListView;
    public final SwipeRefreshLayout targetSwipeRefresh;

    /**
     * Arguments are positional and grouped by shared types: four Buttons, two LinearLayouts, two
     * list views and two refresh layouts. Swapping source and target still compiles and only shows
     * as wrong behaviour at run time.
     */
    public ListsFragmentBinding(ConstraintLayout rootView, Button btnAddToTarget, Button btnMoveDown, Button btnMoveUp,
            Button btnRemove, LinearLayout sourceHeader, LinearLayout targetHeader,
            PinnedHeaderListView sourceChannelsListView, SwipeRefreshLayout sourceSwipeRefresh,
            PinnedHeaderListView targetChannelsListView, SwipeRefreshLayout targetSwipeRefresh) {
        this.rootView = rootView;
        this.btnAddToTarget = btnAddToTarget;
        this.btnMoveDown = btnMoveDown;
        this.btnMoveUp = btnMoveUp;
        this.btnRemove = btnRemove;
        this.sourceHeader = sourceHeader;
        this.targetHeader = targetHeader;
        this.sourceChannelsListView = sourceChannelsListView;
        this.sourceSwipeRefresh = sourceSwipeRefresh;
        this.targetChannelsListView = targetChannelsListView;
        this.targetSwipeRefresh = targetSwipeRefresh;
    }
}
