/*
 * Handles clicks inside a refresh view: the reload button forwards to the dispatcher's reload
 * listener, and the network-check button opens NetCheckActivity from the dispatcher's context.
 */
package com.tormelin.common.view;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.setting.NetCheckActivity;
import com.tormelin.util.Utils;

/**
 * 刷新视图的点击监听器
 *
 */
class RefreshClickListener implements View.OnClickListener {

    final RefreshDispatcher dispatcher;
    //----------------------------------------------------------constructor
    RefreshClickListener(RefreshDispatcher target) {
        dispatcher = target;
    }
    //----------------------------------------------------------public method
    /*
     * 刷新视图中的按钮点击响应
     */
    @Override
    public void onClick(View v) {
        // Clicks for which Utils.hasDebugFlags returns false, given the view's hash code and 1000,
        // are dropped before any id is checked.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
            return;

        switch (v.getId()) {
            case R.id.reloadbtn:
                // Reload is skipped silently when no listener is set; other view ids do nothing.
                if (null != dispatcher.reloadListener)
                    dispatcher.reloadListener.onReload();
                break;
            case R.id.bt_net_check: { //网络检测
                Intent intent = new Intent(dispatcher.getContext(), NetCheckActivity.class);
                dispatcher.getContext().startActivity(intent);
            }
            break;
        }
    }
}//end class
