/*
 * When its view gains focus and textDraw exists, calls setKeyWorkRequest(true) on textDraw; losing
 * focus, or a null textDraw, leaves everything unchanged.
 */
package com.tormelin.bookread.text;

import android.view.View;

class KeyFocusListener implements View.OnFocusChangeListener {
    private TextViewerActivity activity;

    public KeyFocusListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //TextDraw等控件不支持系统的key管理事件，直接控制为获取到事件,个人觉得key不适合分层级处理
            if (activity.textDraw != null) {
                activity.textDraw.setKeyWorkRequest(true);
            }
        }
    }
}
