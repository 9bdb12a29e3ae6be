/*
 * RecyclerView adapter that lists service logos for ManageLogosListFragment. RefreshTask builds
 * the items off the UI thread and reports them through the RefreshingListener; they arrive here by
 * setItems. checkedItems is keyed by position, not by service, so checks belong to places in the
 * list, and onRefresh clears them all. RefreshTask reads and clears the checks on a worker thread,
 * which is why every access to them is synchronized.
 */
package logos;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.manage.CheckableLayout;
import com.zenrorio.dab.ui.manage.ManageLogosListFragment;

import java.util.ArrayList;

import model.ServiceListAndMetadata;
import model.SubChannelInfo;

/**
 * The logos of the services in a service list: one checkable tile per service that has a logo file
 * (the item's logoFile). A tap toggles the tile in checkedItems, which also serves as the lock.
 */
public class LogoListAdapter extends RecyclerView.Adapter<LogoListAdapter.Holder> {
    public final SparseBooleanArray checkedItems = new SparseBooleanArray();
    public final Context context;
    public final ServiceListAndMetadata serviceList;
    public final ManageLogosListFragment fragment;
    public final RefreshingListener listener;
    public final LifecycleOwner owner;
    /**
     * volatile so that the worker thread in RefreshTask sees the list most recently set; setItems
     * replaces the list rather than changing it.
     */
    public volatile ArrayList<SubChannelInfo> items = new ArrayList<>();

    public LogoListAdapter(Context context, ServiceListAndMetadata serviceList, ManageLogosListFragment fragment,
            RefreshingListener listener, LifecycleOwner owner) {
        this.context = context;
        this.serviceList = serviceList;
        this.fragment = fragment;
        this.listener = listener;
        this.owner = owner;
    }

    /** Reset checked and refresh. */
    public void onRefresh() {
        synchronized (checkedItems) {
            checkedItems.clear();
        }
        // Rebinds every row so that no tile still shows a cleared check.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<SubChannelInfo> results) {
        items = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.logo_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // decodeFile returns null for a missing or unreadable file, which leaves the tile's image
        // empty.
        SubChannelInfo item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.valueService)).setText(item.label);
        ((ImageView) holder.itemView.findViewById(R.id.logoImage)).setImageBitmap(BitmapFactory.decodeFile(item.logoFile));
        boolean checked;
        synchronized (checkedItems) {
            // get returns false for positions never put, so new rows start unchecked.
            checked = checkedItems.get(position);
        }
        CheckableLayout layout = (CheckableLayout) holder.itemView;
        layout.setChecked(checked);
        layout.setItemViewColors();
        layout.setOnClickListener(v -> {
            // The position is read when the click happens, because the position at bind time can
            // be stale once items move.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            boolean state;
            synchronized (checkedItems) {
                // Reading and writing under one lock keeps a tap from interleaving with a clear by
                // RefreshTask.
                state = !checkedItems.get(pos);
                checkedItems.put(pos, state);
            }
            layout.setChecked(state);
            fragment.updateCheckedCount(this, state);
        });
    }

    /**
     * Holder with no fields; onBindViewHolder looks up the views by id each time.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
