/*
 * Acts as a LayoutInflater factory that builds each view from its tag name. A bare "View" is tried
 * in android.view first, then any bare name is tried in android.widget and then android.webkit;
 * dotted names are created as given. A null result leaves the inflater to build the view its own
 * way.
 */
package com.syreno.android.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Factory that builds each view itself so it can be passed to ApiCompat.setupView.
 */
public class InflaterFactoryAdapter implements LayoutInflater.Factory {
    public static final String LOG_TAG = "LayoutInflaterFactoryAdapter";

    public InflaterFactoryAdapter() {
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return this.createViewFromTag(name, context, attrs);
    }

    private final View createViewFromTag(String name, Context context, AttributeSet attrs) {
        // indexOf(46) searches for the char with code 46, '.', to tell a bare tag such as TextView
        // from a full class name.
        int dotIndex = name.indexOf(46);
        View view = null;
        if (-1 == dotIndex) {
            // 处理Android内部的View组件类，由于我们没有把相对应的类名和包名结合，
            // 所以需要逐个前缀的遍历
            if ("View".equalsIgnoreCase(name)) {
                view = this.createViewWithPrefix(name, context, attrs, "android.view.");
            }

            if (view == null) {
                view = this.createViewWithPrefix(name, context, attrs, "android.widget.");
            }

            if (view == null) {
                view = this.createViewWithPrefix(name, context, attrs, "android.webkit.");
            }
        } else {
            view = this.createViewWithPrefix(name, context, attrs, (String) null);
        }

        return view;
    }

    private View createViewWithPrefix(String name, Context context, AttributeSet attrs, String prefix) {
        View view = null;

        try {
            view = LayoutInflater.from(context).createView(name, prefix, attrs);
            LayoutInflater.from(context).createView(name, prefix, attrs);
            ApiCompat.setupView(view);
        } catch (Throwable e) {
            Log.e("LayoutInflaterFactoryAdapter", e.getMessage());
        }

        return view;
    }
}
