/*
 * A LayoutInflater.Factory that creates views itself. Bare tag names are tried against framework
 * packages in turn, and qualified names are loaded as written. Each created view goes through
 * CompatHelper.setupView, and a failure returns null so the inflater falls back to its own
 * creation.
 */
package com.tormelin.os;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterFactoryAdapter implements LayoutInflater.Factory {
	public static final String TAG = "LayoutInflaterFactoryAdapter";

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return createView2(name, context, attrs);
	}

	private final View createView2(String name, Context context, AttributeSet attrs) {

		// names without a package are looked up in the framework packages
		View view = null;
		if (-1 == name.indexOf('.')) {
			// Only the tag View (case ignored) tries android.view. first. Any other bare name
			// starts at android.widget., so TextView becomes android.widget.TextView, while
			// WebView falls through to android.webkit.WebView.
			if ("View".equalsIgnoreCase(name)) {
				view = tryCreateView(name, context, attrs, "android.view.");
			}
			if (view == null) {
				view = tryCreateView(name, context, attrs, "android.widget.");
			}
			if (view == null) {
				view = tryCreateView(name, context, attrs, "android.webkit.");
			}
		} else {
			view = tryCreateView(name, context, attrs, null);
		}

		return view;
	}

	private View tryCreateView(String name, Context context, AttributeSet attrs,
			String prefix) {
		View view = null;
		try {
			view = LayoutInflater
					.from(context).createView(name, prefix, attrs);
			LayoutInflater
			.from(context).createView(name, prefix, attrs);

			CompatHelper.setupView(view);
		} catch (Throwable e) {
			// failed to inflate View, keep null
			Log.e(TAG, e.getMessage());
		}
		return view;
	}

}
