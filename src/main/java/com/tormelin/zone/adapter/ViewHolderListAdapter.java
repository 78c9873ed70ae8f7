/*
 * Adds view-holder recycling to BaseListAdapter. A new row view gets a holder from
 * createViewHolder, which is stored as the view's tag, and a recycled view reuses the holder from
 * its tag. Each getView then binds the item at that position through the holder.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.zone.adapter.creator.ItemHolder;

import java.util.List;

public abstract class ViewHolderListAdapter<D, VH extends ViewHolderListAdapter.ViewHolder2> extends BaseListAdapter<D> {
    protected abstract void bindViewHolder(VH vh, D d);

    protected abstract VH createViewHolder(ViewGroup viewGroup, int i);

    public ViewHolderListAdapter(Context context) {
        super(context);
    }

    public ViewHolderListAdapter(Context context, List<D> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View view;
        if (convertView == null) {
            // A holder is created with the position of the first row that needs it, and its view
            // may be reused for other positions later.
            holder = createViewHolder(parent, position);
            view = holder.getItemView();
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled view must have been produced by this adapter, because its tag is cast to
            // ViewHolder2.
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.bind(getItem(position));
        return view;
    }

    protected View inflate2(int layoutResId) {
        // Inflating with a null parent means the layout root's layout parameters are not applied.
        return LayoutInflater.from(this.context).inflate(layoutResId, null);
    }

    public abstract static class ViewHolder2<D> implements ItemHolder {
        private View itemView;

        protected abstract void bind(D d);

        public ViewHolder2(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return this.itemView;
        }
    }
}
