/*
 * Backs the list editor's station list with one flat row list that mixes section titles (String)
 * and stations. The constructor builds the rows once. For the "source" list it also records the
 * row index of each title, which drives the SectionIndexer methods and the pinned header's text.
 * Headers and stations use separate view types, so a recycled view never crosses kinds, and only
 * station rows can be enabled, and only while selectable is set.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrorio.dab.R;

import java.util.ArrayList;

import model.SubChannelInfo;
import pinnedheader.PinnedHeaderAdapter;

/**
 * Station rows for the list editor. The "source" list is cut into sections by the first letter of
 * the labels, each opened by a header row; other lists keep their order without sections.
 */
public class SectionAdapter extends BaseAdapter implements PinnedHeaderAdapter, SectionIndexer {
    /**
     * Off by default: every row reports itself disabled until the owner turns this on.
     */
    public boolean selectable = false;
    /**
     * Background that getView applies to unchecked station rows.
     */
    public int backgroundColorRes = android.R.color.transparent;
    public int textColor;
    /** The section titles, or null when the list has no sections. */
    public String[] sections = null;
    public boolean pinnedHeaderEnabled = false;

    private final LayoutInflater inflater;
    private final String listName;
    /** Section titles (String) and stations (SubChannelInfo), in list order. */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * Row index of each section title, parallel to sections: sectionPositions.get(i) is where
     * sections[i] sits in rows.
     */
    private final ArrayList<Integer> sectionPositions = new ArrayList<>();

    public SectionAdapter(Context context, ArrayList<SubChannelInfo> stations, String listName) {
        this.inflater = LayoutInflater.from(context);
        this.listName = listName;
        // A title is added only when it differs from the one before, so one header per letter
        // needs stations already ordered by label. For "Antenne", "Bayern 1", "1Live" the rows are
        // "A", Antenne, "B", Bayern 1, "#", 1Live, and sectionPositions is [0, 2, 4].
        if ("source".equals(listName)) {
            ArrayList<String> titles = new ArrayList<>();
            for (SubChannelInfo station : stations) {
                String title = sectionOf(station);
                if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
                    titles.add(title);
                    // Recorded before the title is appended, so the stored index is the title's
                    // own row.
                    sectionPositions.add(rows.size());
                    rows.add(title);
                }
                rows.add(station);
            }
            sections = titles.toArray(new String[0]);
            pinnedHeaderEnabled = true;
        } else {
            // Other lists get no headers, so sections stays null and row positions equal station
            // indexes.
            rows.addAll(stations);
        }
    }

    /**
     * Null or blank labels, digits and other non-letters all fall into "#". A letter is
     * upper-cased, so "bayern" and "Bayern" share section "B".
     */
    private static String sectionOf(SubChannelInfo station) {
        String label = station.label == null ? "" : station.label.trim();
        char first = label.isEmpty() ? '#' : Character.toUpperCase(label.charAt(0));
        return Character.isLetter(first) ? String.valueOf(first) : "#";
    }

    /** Clears the list's choices and checks the rows of the given stations (null: clear only). */
    public void checkItems(ListView listView, ArrayList<SubChannelInfo> stations) {
        listView.clearChoices();
        if (stations != null) {
            // Positions count header rows too, which keeps them equal to the ListView's positions.
            // Stations are matched through contains, that is, by SubChannelInfo's equals.
            for (int pos = 0; pos < rows.size(); pos++) {
                if (rows.get(pos) instanceof SubChannelInfo && stations.contains(rows.get(pos))) {
                    listView.setItemChecked(pos, true);
                }
            }
        }
        // Redraws the rows, since getView colours checked and unchecked rows differently.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header and type 1 a station, so the ListView hands getView only a recycled
        // view of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof SubChannelInfo ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // True only for a sectionless list in selectable mode, where every row is a station;
        // otherwise the ListView asks isEnabled row by row.
        return sections == null && selectable;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable && rows.get(position) instanceof SubChannelInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (!(row instanceof SubChannelInfo)) {
            View header = convertView != null ? convertView
                    : inflater.inflate(R.layout.station_list_header_layout, parent, false);
            ((TextView) header.findViewById(R.id.name)).setText((String) row);
            return header;
        }
        SubChannelInfo station = (SubChannelInfo) row;
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.section_list_item_layout, parent, false);
        TextView name = view.findViewById(R.id.valueService);
        TextView type = view.findViewById(R.id.valueServiceType);
        name.setText(station.label);
        // Without an ensemble label the frequency is shown instead, e.g. 227360 becomes "227360
        // kHz".
        type.setText(station.ensembleLabel == null ? station.frequency + " kHz" : station.ensembleLabel);
        // a checked row keeps the colours its CheckableLayout gave it
        if (!(view instanceof Checkable) || !((Checkable) view).isChecked()) {
            view.setBackgroundResource(backgroundColorRes);
            name.setTextColor(textColor);
            type.setTextColor(textColor);
        }
        return view;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView name = header.findViewById(R.id.name);
        name.setText(sections[getSectionForPosition(position)]);
        // alpha arrives in 0..255 and View.setAlpha takes 0..1, so 128 gives about 0.5.
        header.setAlpha(alpha / 255f);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for a list without sections or for an index outside the section range.
        if (sections == null || section < 0 || section >= sectionPositions.size()) return -1;
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Keeps the last section whose title row is at or before position. With [0, 2, 4] and
        // position 3, the loop stops at index 2 because 4 > 3, and section 1 is returned. Lists
        // without sections give 0.
        int section = 0;
        for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }

    @Override
    public String toString() {
        return "SectionAdapter " + listName + " " + rows.size() + " rows";
    }
}
