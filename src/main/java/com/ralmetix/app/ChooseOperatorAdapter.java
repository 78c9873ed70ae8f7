/*
 * List adapter that shows operator names from an ItemSource and marks one row as selected with a
 * selected text state and a visible image. Rows are recycled, so it keeps a map from each bound
 * position to the holder that currently shows it. showSelected and hideSelected change only
 * positions present in that map. A selection asked for before its row is bound is stored through
 * setPendingPosition and applied when getView binds that position.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.TextStyleHelper;
import com.ralmetix.widget.ItemSource;

import java.util.HashMap;
import java.util.Map;

public class ChooseOperatorAdapter extends BaseAdapter {
    private Context context = null;
    private Activity activity = null;
    private ItemSource dataSource = null;
    private Application application = null;
    /**
     * Position waiting to be marked selected once its row is bound; -1 means none.
     */
    private int pendingPosition = -1;
    /**
     * Maps a position to the holder bound to it; the removal in getView keeps each holder under at
     * most one key.
     */
    private Map<Integer, OperatorViewHolder> holders = new HashMap<>();

    public ChooseOperatorAdapter(Context cont, ItemSource data, Application app) {
        this.context = cont;
        this.dataSource = data;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity)this.context;
        this.application = app;
    }

    @Override
    public int getCount() {
        return this.dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataSource.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseMoneyItem item = this.dataSource.getData(position);
        if(convertView == null) {
            // The view is inflated without attaching it to a parent, and its holder is kept as the
            // tag so a recycled view reuses it.
            convertView = ((Activity)this.context).getLayoutInflater().inflate(ResourceUtils.getResourceId(this.application, "layout", "ipay_choose_operator_item"), (ViewGroup)null, false);
            convertView.setTag(new OperatorViewHolder(this.activity, convertView));
        }

        OperatorViewHolder tag = (OperatorViewHolder)convertView.getTag();
        // A recycled view now shows this position: key its holder by it, not by the old one
        this.holders.values().remove(tag);
        this.holders.put(Integer.valueOf(position), tag);
        tag.getTextView().setText(item.name);
        tag.getTextView().setTag(item);
        // The pending selection is applied once: pending 2 is shown when position 2 binds and is
        // then reset to -1, so later rebinds of 2 do not select it again.
        if(this.pendingPosition > -1 && this.pendingPosition == position) {
            this.showSelected(this.pendingPosition);
            this.pendingPosition = -1;
        }

        TextStyleHelper.getInstance().applyStyle(this.activity, false);
        return convertView;
    }

    /**
     * Marks a row selected only when a holder is mapped to index; otherwise nothing changes, and
     * setPendingPosition covers rows not yet bound.
     */
    public void showSelected(int index) {
        if(this.holders.containsKey(Integer.valueOf(index))) {
            OperatorViewHolder holder = (OperatorViewHolder)this.holders.get(Integer.valueOf(index));
            if(holder != null) {
                holder.getTextView().setSelected(true);
                holder.getImageView().setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Undoes showSelected; INVISIBLE keeps the image's space, so the row layout does not shift.
     */
    public void hideSelected(int index) {
        if(this.holders.containsKey(Integer.valueOf(index))) {
            OperatorViewHolder holder = (OperatorViewHolder)this.holders.get(Integer.valueOf(index));
            if(holder != null) {
                holder.getTextView().setSelected(false);
                holder.getImageView().setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    /**
     * Holder that finds its text and image views by resource name on first use and caches them for
     * later calls.
     */
    private class OperatorViewHolder {
        TextView textView = null;
        ImageView imageView = null;
        View itemView = null;
        Context context = null;

        public OperatorViewHolder(Context cont, View view) {
            this.context = cont;
            this.itemView = view;
        }

        public TextView getTextView() {
            // The shared text style is applied only on this first lookup.
            if(this.textView == null) {
                this.textView = (TextView)this.itemView.findViewById(ResourceUtils.getResourceId(ChooseOperatorAdapter.this.application, "id", "textview"));
                TextStyleHelper.getInstance().setTextStyle(this.textView, false);
            }

            return this.textView;
        }

        public ImageView getImageView() {
            if(this.imageView == null) {
                this.imageView = (ImageView)this.itemView.findViewById(ResourceUtils.getResourceId(ChooseOperatorAdapter.this.application, "id", "image"));
            }

            return this.imageView;
        }
    }
}
