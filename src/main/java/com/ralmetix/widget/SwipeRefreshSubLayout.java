/*
 * A SwipeRefreshLayout whose touch interception can be switched off by a flag. While the flag is
 * set it never intercepts, so touch events go on to its children.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeRefreshSubLayout extends SwipeRefreshLayout {
    // 仅仅通过传递进来判断是否消耗事件
    private boolean forbidden = false;

    public SwipeRefreshSubLayout(Context context) {
        super(context);
    }

    public SwipeRefreshSubLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(forbidden)return false;
        else return super.onInterceptTouchEvent(ev);
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * The flag is read on every onInterceptTouchEvent call, so a change applies from the next
     * event.
     */
    public void setForbiddenRefreshed(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
