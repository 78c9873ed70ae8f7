package com.tormelin.zone.xwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the game and web screens. The X5 engine is not bundled (its SDK stand-in has no
 * web view of its own), so this is the system web view with scripts and DOM storage on.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		this(context, null);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
