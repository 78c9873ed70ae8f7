/*
 * Layout inflater factory that builds views itself: bare tag names are tried against system
 * package prefixes, and qualified names are used as given. Any failure is logged and yields null,
 * which lets the inflater fall back to its default creation.
 */
package com.syreno.android.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class CompatViewFactory implements LayoutInflater.Factory {
	public static final String TAG = "LayoutInflaterFactoryAdapter";

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return createView2(name, context, attrs);
	}

	private final View createView2(String name, Context context,
			AttributeSet attrs) {
		View view = null;
		// For a name without a dot, such as TextView, android.widget. and then android.webkit. are
		// tried until one gives a view.
		if (-1 == name.indexOf('.')) { // 无包名时依次尝试系统包前缀
			if ("View".equalsIgnoreCase(name)) {
				view = createViewFromPrefix(name, context, attrs,
						"android.view.");
			}
			if (null == view) {
				view = createViewFromPrefix(name, context, attrs,
						"android.widget.");
			}
			if (null == view) {
				view = createViewFromPrefix(name, context, attrs,
						"android.webkit.");
			}
		} else {
			// A null prefix makes the inflater load the name as the full class name.
			view = createViewFromPrefix(name, context, attrs, null);
		}
		return view;
	}

	private View createViewFromPrefix(String name, Context context,
			AttributeSet attrs, String prefix) {
		View view = null;
		try {
			view = LayoutInflater.from(context).createView(name, prefix, attrs);
			LayoutInflater.from(context).createView(name, prefix, attrs);
			// Every view created here passes through ApiCompat.setupView.
			ApiCompat.setupView(view);
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage());
		}
		return view;
	}
}
