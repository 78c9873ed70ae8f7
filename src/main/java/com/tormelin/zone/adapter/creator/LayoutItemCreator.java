/*
 * Base class for item creators that inflate the layout resource stored in itemType, reusing the
 * view and its holder when a recycled view already carries an ItemHolder tag. Subclasses supply
 * createHolder to wrap a fresh view and bindHolder to fill it. createView then notifies listeners
 * and stores the item under tag_item_data.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.StyleItem;

@SuppressWarnings("unchecked")
public abstract class LayoutItemCreator<T extends ItemHolder, D extends StyleItem>
        extends BaseItemCreator<D> {

    @SuppressWarnings("unused")
    private LayoutItemCreator() {
    }

    /**
     * menuId is the layout resource that createView inflates.
     */
    public LayoutItemCreator(int menuId) {
        this.itemType = menuId;
    }

    @Override
    public View createView(Context context, IDrawablePullover puller, D e,
                           View view, ViewGroup parent) {

        T holder;

        // A recycled view with any other tag is dropped and a new one inflated; the cast below
        // assumes any ItemHolder tag is of type T.
        if (view == null || !(view.getTag() instanceof ItemHolder)) {
            view = LayoutInflater.from(context).inflate(itemType, parent, false);
            holder = createHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (T) view.getTag();
        }

        bindHolder(holder, e, puller, context);

        notifyListeners(view, e);
        view.setTag(R.id.tag_item_data, e);

        return view;
    }

    protected abstract T createHolder(Context context, View view);

    protected abstract void bindHolder(T holder, D e,
                                       IDrawablePullover puller, Context context);

}
