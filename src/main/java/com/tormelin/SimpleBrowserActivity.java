/*
 * Shows the URL from the "url" extra in a ProgressWebView with JavaScript and DOM storage on, and
 * keeps link navigation inside the view. Downloads of http(s) links go to an outside ACTION_VIEW
 * intent. Back steps through the WebView history; the nav bar buttons, or back on the first page,
 * destroy the WebView and finish. start() builds and sends the launching Intent.
 */
package com.tormelin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.url.ProgressWebView;
import com.tormelin.skin.SkinManager;

/**
 * 简单浏览器
 */
public class SimpleBrowserActivity extends BaseActivity {

    NavigationBar navigationBar;
    ProgressWebView webView;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_browser);
        initViews();
        navigationBar.setUpLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishBrowser();
            }
        });
        // The left and right nav buttons both close the browser the same way.
        navigationBar.setUpRightView(0, R.string.close, R.drawable.btn_topbar_edge_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishBrowser();
            }
        });
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));

        // Null when started without the extra; start() always sets it.
        url = getIntent().getStringExtra("url");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any other scheme is ignored, and nothing happens for that download.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link loads in this WebView, and returning true stops the system
                // from handling it.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initViews() {
        webView = (ProgressWebView) findViewById(R.id.webview);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    final void finishBrowser() {
        // Releases the WebView before finishing; the null check covers calls made before
        // initViews.
        if (webView != null)
            webView.destroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and only on the first page does it close the
        // browser.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishBrowser();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
