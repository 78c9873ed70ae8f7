/*
 * Callback that receives a list of MessageRecord items once they are loaded.
 */
package com.ralmetix.widget;

import com.ralmetix.model.entity.MessageRecord;

import java.util.ArrayList;

/** 辅助回调定义的接口 */
public interface ItemsCallback {
	public void onItemsLoaded(ArrayList<MessageRecord> items);
}
