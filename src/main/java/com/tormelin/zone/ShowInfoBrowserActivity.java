package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * 内置浏览器: 打开"code_visit_url"中的网址; 页面中的ndaction链接交给NdActionExecutor执行
 */
public class ShowInfoBrowserActivity extends BaseActivity {

	public static final String CODE_VISIT_URL = "code_visit_url";

	WebView webView;
	String visitUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		SuperWebViewClient client = new SuperWebViewClient(this) {
		};
		client.setWebClientListener(new BrowserClientListener(this));
		webView.setWebViewClient(client);

		visitUrl = getIntent().getStringExtra(CODE_VISIT_URL);
		if (TextUtils.isEmpty(visitUrl)) {
			return;
		}
		if (visitUrl.toLowerCase().startsWith("ndaction:")) {
			NdActionExecutor.createNdActionExecutor(this).dispatch(webView, visitUrl, null, null, false);
		} else {
			webView.loadUrl(visitUrl);
		}
	}

	/** 重新加载当前页面 */
	public void refreshPage() {
		if (webView != null) {
			webView.reload();
		}
	}

	/** 支付成功后刷新页面, 以显示新的状态 */
	public void onPaySuccess(String tradeStatus) {
		refreshPage();
	}

	/** 分享记录成功后刷新页面 */
	public void onShareRecorded() {
		refreshPage();
	}

	/**
	 * 页面中的"cd_bookreadchapter(站点,书号,章节序号,章节名,地址)": 打开网络书的章节
	 */
	public void showChapter(String siteId, String bookId, String chapterIndex, String chapterName, String url) {
		Intent intent = new Intent(this, WebBookChapterActivity.class);
		intent.putExtra("bookid", bookId);
		intent.putExtra("markBookId", bookId);
		intent.putExtra("siteid", siteId);
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("key_primeval_url", url);
		try {
			intent.putExtra("chapterIndex", Integer.parseInt(chapterIndex.trim()));
		} catch (NumberFormatException e) {
			intent.putExtra("chapterIndex", -1);
		}
		startActivity(intent);
	}

	/** 页面中的"cd_bookdir(站点,书号)": 打开网络书的目录 */
	public void showDirectory(String siteId, String bookId) {
		Intent intent = new Intent(this, WebBookChapterActivity.class);
		intent.putExtra("bookid", bookId);
		intent.putExtra("markBookId", bookId);
		intent.putExtra("siteid", siteId);
		startActivity(intent);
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
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
