/*
 * Callback through which RefreshTask reports a refresh: first started true with null results, then
 * started false with the list it built.
 */
package logos;

import java.util.ArrayList;

/** Told when a logo refresh starts, and when it ends with the new items (may be called off the UI thread). */
public interface RefreshingListener {
    void onRefreshing(LogoListAdapter adapter, boolean started, ArrayList results);
}
