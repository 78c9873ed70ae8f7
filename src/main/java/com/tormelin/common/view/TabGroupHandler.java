/*
 * Delivers a TabGroup's queued tab-switch messages on the given looper, telling the group's
 * tabChangeListener which tab became current.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 页签容器的事件处理类
 *
 */
class TabGroupHandler extends Handler {

    final TabGroup tabGroup;
    //----------------------------------------------------------constructor
    TabGroupHandler(TabGroup target, Looper looper){
        super(looper);
        tabGroup = target;
    }
    //----------------------------------------------------------public method
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1000: // 页签切换
			if (null != tabGroup.tabChangeListener) {
				tabGroup.tabChangeListener.onTabChanged(tabGroup, msg.arg1);
				// tabAnimating is cleared only when a listener exists; other message codes, such
				// as 1020, are ignored here.
				tabGroup.tabAnimating = false;
			}
			break;
		default:
		}
	}
}//end class
