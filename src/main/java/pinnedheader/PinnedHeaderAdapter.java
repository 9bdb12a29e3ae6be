package pinnedheader;

import android.view.View;

/** An adapter that fills the header a PinnedHeaderListView draws over its first visible row. */
public interface PinnedHeaderAdapter {
    /** Shows the section of the given list position in the header, at the given alpha (0..255). */
    void configurePinnedHeader(View header, int position, int alpha);
}
