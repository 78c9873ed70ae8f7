/*
 * Supplies plain TextView tabs to AbstractTabGroup: each View-typed hook the base class calls
 * casts its view to TextView and forwards it to a TextView-typed method, so a subclass can restyle
 * tabs by overriding only those typed methods. Views given to the hooks must be TextViews, or the
 * cast throws ClassCastException.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SimpleTabGroup extends AbstractTabGroup {
    public SimpleTabGroup(Context context) {
        this(context, null);
    }

    public SimpleTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabTextSize(View view, int sizePx) {
        setTabTextSize((TextView) view, sizePx);
    }

    @Override
    public void setTabGravity(View view, int gravity) {
        setTabGravity((TextView) view, gravity);
    }

    @Override
    protected void setTabTextColor(View view, ColorStateList color) {
        applyTextColor((TextView) view, color);
    }

    @Override
    public View createTabView() {
        return createTextView();
    }

    @Override
    public void bindTabText(View view, TabItem item, int index) {
        bindTextItem((TextView) view, item, index);
    }

    public void setTabTextSize(TextView view, int sizePx) {
        // The one-argument TextView.setTextSize reads the value in scaled-pixel (sp) units, so the
        // result follows the user's font scale.
        view.setTextSize(sizePx);
    }

    public void setTabGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    protected void applyTextColor(TextView view, ColorStateList color) {
        view.setTextColor(color);
    }

    public TextView createTextView() {
        return new TextView(getContext());
    }

    public void bindTextItem(TextView tv, TabItem item, int index) {
        tv.setText(item.text);
    }
}
