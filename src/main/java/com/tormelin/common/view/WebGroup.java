package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.tormelin.widgets.BaseWebView;

/**
 * A web view with a progress circle over it while a page loads; once refresh is enabled, pulling
 * the page down at its top reloads it.
 */
public class WebGroup extends RefreshGroup {

	/** The web view of a WebGroup; SuperWebViewClient tells it how its loads go. */
	public class InnerWebView extends BaseWebView {
		public InnerWebView(Context context) {
			super(context);
		}

		public void onLoadStart() {
			progress.setVisibility(View.VISIBLE);
		}

		public void onLoadEnd() {
			progress.setVisibility(View.GONE);
			completeRefresh();
		}

		public void onLoadError() {
			progress.setVisibility(View.GONE);
			completeRefresh();
		}
	}

	private final InnerWebView webView;
	private final ProgressBar progress;

	public WebGroup(Context context) {
		this(context, null);
	}

	public WebGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		webView = new InnerWebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setMode(MODE_HEADER);
		applyMode();
		setRefreshEnable(false);
		setOnHeaderViewRefreshListener(new HeaderRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
			}

			@Override
			public void onScrollChanged(int scroll) {
			}
		});
	}

	public InnerWebView getWebView() {
		return webView;
	}
}
