/*
 * Contract for objects that build and fill list item views from data of type T. It includes
 * setters for item data, the click listener and the data key, plus the ItemClickListener callback,
 * which receives the clicked view and its data.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.common.data.IDrawablePullover;

/**
 * 创建ItemView的接口
 */
public interface ItemCreator<T> {
    View createView(Context context, IDrawablePullover drawablePullover, T data, View view, ViewGroup parent);
    void attachListView(ListView listView);

    void setItemData(int position, Object data);
    void setItemListener(ItemClickListener itemListener);
    void setDataKey(String dataKey);
    Class<ItemClickListener> getHolderClass(String dataKey);

    public static interface ItemClickListener {
        public void onItemClick(View view, Object data);
    }
}
