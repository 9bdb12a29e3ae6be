/*
 * RecyclerView adapter over a private copy of the station list. setStations refills the copy,
 * onBindViewHolder sizes and fills each item, and a tap goes through play to the fragment's view
 * model. Pixel sizes are computed from preferences only in readSizes, which runs at construction
 * and in rebuild, so changed settings appear only after rebuild. lastPosition is updated by taps,
 * by focus changes and by restorePosition.
 */
package stationlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.home.StationIconImage;
import com.zenrorio.dab.ui.home.StationListFragment;
import com.zenrorio.dab.ui.home.StationListRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.PrefsUtils;
import logo.LogoEntry;
import model.LogoCache;
import model.SubChannelInfo;
import util.ViewInfo;

/**
 * The home station list: logo and name of each station; a tap plays it. The item size follows the
 * station offset setting and the logo size the logo offset setting (both in dp).
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.Holder> {
    public final StationListFragment fragment;
    public final ArrayList<SubChannelInfo> stations = new ArrayList<>();
    /** The position last played or focused, -1 if none. */
    public int lastPosition = -1;
    /**
     * Both values are in pixels, converted from dp settings by readSizes.
     */
    private int iconSizePx;
    private int logoPaddingPx;

    public static class Holder extends RecyclerView.ViewHolder {
        public final StationIconImage icon;
        public final TextView name;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.station_icon);
            name = view.findViewById(R.id.station_name);
        }
    }

    public StationListAdapter(StationListFragment fragment) {
        this.fragment = fragment;
        readSizes();
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until the next call; null empties the adapter.
     */
    public void setStations(List<SubChannelInfo> list) {
        stations.clear();
        if (list != null) stations.addAll(list);
        notifyDataSetChanged();
    }

    /** Rebinds every item with the current size settings and logos. */
    public void rebuild() {
        readSizes();
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. Otherwise the list scrolls to the item and proposes it
     * for focus, which requires the fragment's binding to be set.
     */
    public void restorePosition(int position) {
        if (position < 0 || position >= stations.size()) return;
        lastPosition = position;
        StationListRecyclerView list = fragment.binding.recyclerView;
        list.scrollToPosition(position);
        list.setProposedFocusPosition(position);
    }

    private void readSizes() {
        // requireContext throws when the fragment is not attached, so the adapter can only be
        // built or rebuilt while it is attached.
        Context context = fragment.requireContext();
        SharedPreferences prefs = context.getSharedPreferences(PrefsUtils.getPrefsName(context), Context.MODE_PRIVATE);
        float dp = context.getResources().getDisplayMetrics().density;
        int stationOffset = prefs.getInt(context.getString(R.string.pref_key_station_list_offset),
                context.getResources().getInteger(R.integer.station_list_offset_default));
        int logoOffset = prefs.getInt(context.getString(R.string.pref_key_logo_offset),
                context.getResources().getInteger(R.integer.logo_offset_default));
        // The icon edge is 64 dp plus the station offset, with a floor of 16 dp. For example,
        // offset -8 at density 2 gives 56 dp = 112 px, and offset -60 hits the 16 dp floor.
        iconSizePx = (int) (Math.max(16, 64 + stationOffset) * dp);
        // The padding is minus twice the logo offset, clamped to 0..16 dp. Offset -3 gives 6 dp,
        // any positive offset gives 0, and -8 or lower gives 16 dp, so a lower offset shrinks the
        // logo inside the icon.
        logoPaddingPx = (int) (Math.max(0, Math.min(16, -logoOffset * 2)) * dp);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SubChannelInfo station = stations.get(position);
        holder.name.setText(station.label);
        // Size and padding are rewritten on every bind because a recycled holder may still carry
        // sizes from before a rebuild.
        ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
        lp.width = iconSizePx;
        lp.height = iconSizePx;
        holder.icon.setLayoutParams(lp);
        holder.icon.setPadding(logoPaddingPx, logoPaddingPx, logoPaddingPx, logoPaddingPx);
        holder.icon.setTag(ViewInfo.tagPrefix() + station.label);
        holder.icon.setIconDrawable(logoOf(holder.itemView.getContext(), station));
        // The position is read when the tap happens, not at bind time, so inserts or removals
        // since the bind do not send the tap to the wrong station. A holder no longer bound yields
        // -1, which play rejects.
        holder.itemView.setOnClickListener(v -> play(holder.getBindingAdapterPosition()));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) lastPosition = holder.getBindingAdapterPosition();
        });
    }

    private void play(int position) {
        // Also does nothing before the fragment has a view model.
        if (position < 0 || position >= stations.size() || fragment.viewModel == null) return;
        lastPosition = position;
        fragment.viewModel.startStation(fragment.requireContext(), stations.get(position));
    }

    private Drawable logoOf(Context context, SubChannelInfo station) {
        // The logo is looked up in this order: the cached entry's file for this service id, then
        // the station's own logoFile path, then the placeholder drawable.
        LogoCache cache = fragment.viewModel == null ? null : fragment.viewModel.logoCache.getValue();
        LogoEntry entry = cache == null ? null : cache.logos.get(station.serviceId);
        File file = entry != null && entry.file != null ? entry.file : station.logoFile != null ? new File(station.logoFile) : null;
        // Only an existing regular file is decoded, and a file that fails to decode also falls
        // back to the placeholder. Decoding happens inside the bind call itself.
        Bitmap bitmap = file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
                : ResourcesCompat.getDrawable(context.getResources(), R.drawable.home_placeholder, null);
    }
}
