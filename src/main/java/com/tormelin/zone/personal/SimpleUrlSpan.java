package com.tormelin.zone.personal;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in rich text that hands its URL to a listener instead of opening it.
 */
public class SimpleUrlSpan extends ClickableSpan {

	public interface OnUrlClickListener {
		public void onClick(String url, View clickView);
	}

	private final String url;
	private final OnUrlClickListener listener;

	public SimpleUrlSpan(String url, OnUrlClickListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getURL() {
		return url;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick(url, widget);
		}
	}
}
