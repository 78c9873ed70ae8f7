/*
 * Forwards a read-byte action's path and parameter to the layout's pullReadByte, together with the
 * pull flag and the refresh and first-load states captured when the callback was made.
 */
package com.tormelin.zone.style.view;

import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class ReadByteCallback implements ReadBtyeNdAction.ReadByteListener {
    final StyleLayout.StylePullFlag flag;
    final boolean isRefresh;
    final boolean isFirstLoad;
    final StyleLayout layout;

    ReadByteCallback(StyleLayout layout, StyleLayout.StylePullFlag flag, boolean isRefresh, boolean isFirstLoad) {
        this.layout = layout;
        this.flag = flag;
        this.isRefresh = isRefresh;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public boolean onByteReading(int position, NdAction.ActionParams params) {
        // Null params are skipped without a request, but the action is still reported as handled.
        if (params != null) {
            layout.pullReadByte(position, params.getPath(), flag, params.getParameter(), isRefresh, isFirstLoad);
        }
        // Returning true whether or not a pull was started tells the caller the action was
        // processed.
        return true;// 返回true，处理动作

    }
}
