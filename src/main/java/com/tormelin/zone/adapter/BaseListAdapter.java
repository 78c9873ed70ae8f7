/*
 * Backs a ListView adapter with a main item list plus a separate pending list, and every edit to
 * either list refreshes the view. Positions, counts and getItem come only from the main list. The
 * pending list is used only for membership checks through containsItem, and item ids are simply
 * positions.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {
    public Context context;
    protected String className;
    private List<D> items;
    private List<D> pendingItems = new ArrayList();

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    /**
     * A supplied list is used directly rather than copied, so the caller's list and getItems share
     * one object.
     */
    public BaseListAdapter(Context context, List<D> items) {
        this.context = context;
        this.className = getClass().getName();
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
    }

    public void setItems(List<D> items) {
        // When the adapter's own list is passed in, the clear is skipped, because it would empty
        // that list before addAll could copy from it.
        if (items != this.items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(List<D> items) {
        if (!(this.items == null || items == null)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getSize() {
        return this.items.size();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public D getItem(int position) {
        return this.items.get(position);
    }

    public List<D> getItems() {
        return this.items;
    }

    /**
     * setItem makes the given item the only pending item. removeItem refreshes the view only when
     * an item was actually removed.
     */
    public void setItem(D item) {
        this.pendingItems.clear();
        this.pendingItems.add(item);
        notifyDataSetChanged();
    }

    public void addItem(D item) {
        this.pendingItems.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(D item) {
        if (this.pendingItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clearPending() {
        this.pendingItems.clear();
        notifyDataSetChanged();
    }

    public boolean containsItem(D item) {
        boolean z = false;
        if (this.pendingItems.indexOf(item) > -1) {
            z = true;
        }
        return z;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
