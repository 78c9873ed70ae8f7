/*
 * Keeps a RecyclerView adapter's backing list, copying supplied items into its own list and
 * refreshing the whole view after every change; subclasses supply the view holders.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecycleViewAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    private List<D> items;
    private List<D> pendingItems = new ArrayList();
    protected String tag;

    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * Contents are replaced by copying, so later changes to the caller's list are not seen; a null
     * argument just clears the list.
     */
    public void setItems(List<D> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public D getItem(int position) {
        return this.items.get(position);
    }

    /**
     * A null argument leaves the list unchanged but still triggers a full refresh.
     */
    public void addItems(List<D> items) {
        if (!(this.items == null || items == null)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
