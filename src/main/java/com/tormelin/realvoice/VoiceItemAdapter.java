/*
 * List adapter built on the view-holder pattern: subclasses supply a ViewHolder2 that creates a
 * row view and binds one item to it.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.zone.adapter.BaseListAdapter;

public abstract class VoiceItemAdapter<T> extends BaseListAdapter<BaseChapterItem<T>> {
    public VoiceItemAdapter(Context context) {
        super(context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceItemAdapter<T>.ViewHolder2<T> holder;
        View view;
        // A new row gets its holder stored as the view's tag, and a recycled row reuses that tag;
        // either way the holder is rebound to the item at this position.
        if (convertView == null) {
            VoiceItemAdapter<T>.ViewHolder2<T> newHolder = createHolder();
            convertView = newHolder.createItemView();
            convertView.setTag(newHolder);
            holder = newHolder;
            view = convertView;
        } else {
            holder = (ViewHolder2<T>) convertView.getTag();
            view = convertView;
        }
        holder.bindItem(getItem(position));
        return view;
    }

    protected abstract ViewHolder2<T> createHolder();

    protected abstract class ViewHolder2<T> {
        public ViewHolder2() {
        }

        public abstract View createItemView();

        public abstract void bindItem(BaseChapterItem<T> chapterItem);
    }
}
