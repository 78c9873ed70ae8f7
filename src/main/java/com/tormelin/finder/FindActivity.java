/*
 * Hosts a single WebView page whose start address comes from
 * UrlUtil.buildUrl(AppConfig2.cachedStringBb). initViews wires three helpers to the view: a
 * VoiceWebViewClient (a subclass of the inner FinderWebViewClient), a FinderWebListener that shows
 * and hides the loading layout, and a ReloadMessageHandler that calls reloadPage. The firstPage
 * flag is shared by reloadPage and onPageFinished. After each fresh start load finishes, the
 * WebView history is cleared so back navigation cannot go past the start page, and
 * updateBackButton keeps the back control in step. The back key and back-button clicks walk the
 * WebView history before leaving the activity.
 */
package com.tormelin.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.ActivityAnnotations;
import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.home.Changdu;
import com.tormelin.util.Utils;
import com.tormelin.zone.DownloadGameJsInterface;
import com.tormelin.zone.WebViewUtils;
import com.tormelin.zone.ndaction.ReloadNdAction;

import java.io.File;

@ActivityAnnotations.WizardHost
public class FindActivity extends BaseActivity implements OnClickListener
{
	public static final int FINDER_REQUEST_CODE = 0x55522;

	public static final String SHARE_TAG = "webshare";

	public static final String FROM_KEY = "from";

	/**
	 * Package-visible so FinderWebListener can read its URL and load into it; it stays null until
	 * initViews runs.
	 */
	WebGroup.InnerWebView webView;

	NavigationBar navigationBar;
	private TextView titleView;
	private View zoneLoadLayout;
	private View backButton;

	/**
	 * True while the start page is loading. onPageFinished clears the history and sets it to
	 * false, and reloadPage sets it back to true.
	 */
	private boolean firstPage = true;
	private DownloadGameJsInterface downloadInterface = null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		disableFlingExit();

		setContentView(R.layout.finder_layout);

		initViews();
	}

	public void setTitleText(String title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	/**
	 * Built in a field initializer, so it already exists when onCreate calls initViews and
	 * attaches it to the client.
	 */
	protected SuperWebViewClient.WebClientListener webClientListener = new FinderWebListener(this);

	@SuppressLint("NewApi") private void initViews()
	{
		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
		navigationBar.setLeftVisible(false);

		WebGroup webGroup = (WebGroup)findViewById(R.id.webview);
		zoneLoadLayout = findViewById(R.id.zone_load_layout);
		webGroup.setRefreshEnable(true);

		webView = webGroup.getWebView();

		// The same activity serves as both the enclosing instance and the BaseActivity context of
		// the inner client class.
		FinderWebViewClient webViewClient = new VoiceWebViewClient(this,this);
		webViewClient.setWebClientListener(webClientListener);
		webViewClient.setNdActionHandler(new ReloadMessageHandler(this));
		webView.setTag(ReloadNdAction.TAG_KEY, ReloadNdAction.RELOAD_EXPAND_TAG);
		webView.setWebViewClient(webViewClient);

		WebSettings webSettings = webView.getSettings();

		try
		{
			webSettings.setJavaScriptEnabled(true);
			// Uses software layer rendering on API 11 and above, where setLayerType exists.
			if (Build.VERSION.SDK_INT >= 11)
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// The interface object is created once and exposed to page scripts under the name
			// "download"; onDestroy releases it.
			if (downloadInterface == null)
			{
				downloadInterface = new DownloadGameJsInterface(this);
			}

			webView.addJavascriptInterface(downloadInterface, "download");
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String appCacheDir = StoragePaths.getRootPath() + File.separator + "temp";
		webSettings.setAppCachePath(appCacheDir);
		// The page is always fetched from the network, although the app cache path above still
		// points at a temp folder under the storage root.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.loadUrl(UrlUtil.buildUrl(AppConfig2.cachedStringBb));
	}

	public void updateBackButton()
	{
		if (backButton != null)
		{
			// The back control shows only when there is history to return to and the start page
			// has finished loading. While firstPage is true it stays hidden even if canGoBack is
			// true.
			if (webView != null && webView.canGoBack() && !firstPage)
			{
				backButton.setVisibility(View.VISIBLE);
			}
			else
			{
				backButton.setVisibility(View.GONE);
			}
		}
	}

	public void showLoading()
	{
		if (zoneLoadLayout != null)
			zoneLoadLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoading()
	{
		if (zoneLoadLayout != null)
			zoneLoadLayout.setVisibility(View.INVISIBLE);
	}

	@Override public void onBackPressed()
	{
		if (webView.canGoBack())
		{
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	public void reloadPage()
	{
		// Reloads only when Utils.hasDebugFlags accepts the web view's hash code with 2000;
		// otherwise the request is dropped. Resetting firstPage makes the next onPageFinished
		// clear the history again.
		if (Utils.hasDebugFlags(webView.hashCode(), 2000))
		{
			firstPage = true;
			webView.loadUrl(UrlUtil.buildUrl(AppConfig2.cachedStringBb));
		}
	}

	@Override protected void onResume()
	{
		super.onResume();

		SharedPreferences shar = getSharedPreferences("setting", MODE_PRIVATE);
		Editor ed = shar.edit();
		// 存下最后访问的页面标记
		ed.putInt("lastVisitPage", 2);
		ed.commit();

	}

	class FinderWebViewClient extends SuperWebViewClient
	{
		public FinderWebViewClient(BaseActivity activity)
		{
			super(activity);
		}

		@Override public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			setTitleText(view.getTitle());

			// Clearing history on the first finished load makes the start page the bottom of the
			// back stack, so canGoBack stays false there.
			if (firstPage)
			{
				try
				{
					webView.clearHistory();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				firstPage = false;
			}
			updateBackButton();
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			updateBackButton();
		}

		@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateBackButton();
		}
		
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Activity activity = getParent();
			// Inside a Changdu parent, the key goes back in WebView history when it can. With no
			// history it returns false, so the key is not consumed here. Without such a parent the
			// activity finishes directly.
			if (activity != null && activity instanceof Changdu && webView.canGoBack())
			{
				webView.goBack();
				return true;
			}
			/* 如果有上级并且是home */
			if (activity != null && activity instanceof Changdu)
			{
				return false;
			}
			finish();
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key is consumed, so it does nothing on this screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			break;
		default:
			break;
		}

	}

	@Override protected void onDestroy()
	{
		// Releases the JavaScript interface first, then the web view, both before the base class
		// teardown.
		if (downloadInterface != null)
		{
			downloadInterface.release();
		}
		WebViewUtils.releaseWebView(webView);
		super.onDestroy();
	}
}
