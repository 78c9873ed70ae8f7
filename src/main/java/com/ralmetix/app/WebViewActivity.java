package com.ralmetix.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralmetix.webpay.PayWebViewClient;

/**
 * Shows a pay page or the agreement (extra "url"); the page's Alipay links and its result are
 * handled by PayWebViewClient.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(createTopBar(getIntent().getStringExtra("title")));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		PayWebViewClient client = new PayWebViewClient();
		client.setup(this, true, false);
		webView.setWebViewClient(client);
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
