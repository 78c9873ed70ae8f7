/*
 * Abstract base for item creators that holds the state every creator shares: click listeners,
 * extra data keyed by int, a data key, an item type and the attached ListView. Subclasses report
 * clicks on their controls through notifyListeners, which calls each registered listener in the
 * order it was added.
 */
package com.tormelin.zone.adapter.creator;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseItemCreator<T> implements ItemCreator<T> {

    protected static final boolean DEBUG = false;

    /**
     * Calling setItemData again with a stored type replaces the old value, and getExtra returns
     * null for a type that was never set.
     */
    private SparseArray<Object> extras;

    /* 标识此类型的item */
    protected int itemType;
    
    protected int position = -1;
    
    // 数据标识
    protected String key;
    
    protected ListView listView;
    
    // item中控件的点击事件监听者,当控件被点击时,通知监听者
    protected ArrayList<ItemClickListener> listeners;

    // 按类型保存对应的 ItemClickListener 类
    private HashMap<String, Class<ItemClickListener>> typeClassMap;

    public BaseItemCreator() {
        listeners = new ArrayList<ItemClickListener>();
        extras = new SparseArray<Object>();
        typeClassMap = new HashMap<String, Class<ItemCreator.ItemClickListener>>();
        init();
    }

    @Override
    public void setItemListener(ItemClickListener listener) {
        // Null is dropped, so notifyListeners never calls through null; a listener added twice is
        // called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void setItemData(int type, Object data) {
        extras.put(type, data);
    }

    protected Object getExtra(int type) {
        return extras.get(type);
    }
    
    @Override
    public void setDataKey(String key) {
    	this.key = key;
    }
    
    @Override
    public void attachListView(ListView listView) {
    	this.listView = listView;
    }

    protected void notifyListeners(View view, Object data) {
        for (ItemClickListener listener : listeners) {
            listener.onItemClick(view, data);
        }
    }
    
    public void setItemType(int type) {
        this.itemType = type;
    }
    
    @Override
    public Class<ItemClickListener> getHolderClass(String type) {
        return typeClassMap.get(type);
    }

	private void init() {
	}
}
