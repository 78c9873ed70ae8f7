package com.tormelin.zone.xwebview;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.zone.WebViewUtils;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * The web game screen (JumpWebGameNdAction): plays "code_visit_url" in an X5WebView under the
 * game's name ("game_name"); ndaction links in the page run through NdActionExecutor.
 */
public class XBrowserActivity extends BaseActivity {

	X5WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new X5WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new SuperWebViewClient(this) {
		});
		String gameName = getIntent().getStringExtra("game_name");
		if (!TextUtils.isEmpty(gameName)) {
			setTitle(gameName);
		}
		String visitUrl = getIntent().getStringExtra("code_visit_url");
		if (TextUtils.isEmpty(visitUrl)) {
			return;
		}
		if (visitUrl.toLowerCase().startsWith("ndaction:")) {
			NdActionExecutor.createNdActionExecutor(this).dispatch(webView, visitUrl, null, null, false);
		} else {
			webView.loadUrl(visitUrl);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		WebViewUtils.destroyWebView(webView);
		webView = null;
		super.onDestroy();
	}
}
