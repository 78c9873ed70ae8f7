/*
 * Abstract WebViewClient that reports page start, finish and error to a WebClientListener and to
 * WebGroup.InnerWebView hooks, and decides where each link goes. JD app links, tbopen links, sms:
 * links and /cd_book commands are handled here; other URLs are mapped by ZoneConfig.passThrough
 * and dispatched through NdActionExecutor. thisUrl, recorded in onPageStarted, is shared with the
 * book-download path, which asks the listener for that URL with a loading or cached marker.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.jd.link.JdAppLinkHelper;
import com.tormelin.webbook.WebBookDownManager;
import com.tormelin.zone.EmptyWebViewCallback;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.ZoneConfig;
import com.ralmetix.util.SslCertChecker;
import android.webkit.WebResourceRequest;

import java.net.URLDecoder;

public abstract class SuperWebViewClient extends WebViewClient {
	/**
	 * Handed to every NdActionExecutor dispatch; null until setNdActionHandler is called.
	 */
	private NdActionHandler ndActionHandler = null; 
	
	/**
	 * Last URL seen in onPageStarted; the cd_bookallsave results and BookDownloadHandler both call
	 * replace on it, so a page must have started before such a command arrives.
	 */
	private String thisUrl;
	/**
	 * A new instance is built for each cd_bookallsave request. Any message strips "&loadding=1"
	 * and asks the listener for "&cached=1", e.g. "...?id=3&loadding=1" becomes
	 * "...?id=3&cached=1".
	 */
	private class BookDownloadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			thisUrl = thisUrl.replace("&loadding=1", "");
			getWebClientListener().onCacheRequested(thisUrl +"&cached=1");
		}
	}
	
    public interface WebClientListener {
        /**
         * 开始加载页面
         */
        void onLoadStarted();
        /**
         * 加载已完成时回调
         */
        void onLoadFinished();
        /**
         * 发生错误时回调
         */
        void onLoadError();
        
        /**
         * Receives a page URL carrying a "&loadding=1" or "&cached=1" suffix; the callers here
         * ignore the return value.
         */
        boolean onCacheRequested(String msgBus);
        /**
         * 当Url被派发后回调此方法
         */
        void onUrlDispatched();

        /**
         * A link that the page asks to open; true when the listener took it.
         */
        boolean handleUrl(String url);
    }
	
	
	/**
	 * 当前窗体
	 */
	private BaseActivity baseActivity;
	
	private WebClientListener webClientListener;

	/**
	 * Afterwards the sms branch is skipped, cd_book actions that need an activity do nothing, and
	 * dispatchable links return true without loading; the JD and tbopen branches throw inside
	 * their try, which swallows it.
	 */
	public void releaseClose(){
		baseActivity = null;
	}
	
	public void setWebClientListener(WebClientListener webClientListener) {
		this.webClientListener = webClientListener;
	}

	public SuperWebViewClient(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.thisUrl = url;
		if (view != null && view instanceof WebGroup.InnerWebView) {
            ((WebGroup.InnerWebView) view).onLoadStart();
        }
		getWebClientListener().onLoadStarted();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view != null && view instanceof WebGroup.InnerWebView) {
            ((WebGroup.InnerWebView) view).onLoadEnd();
        }
		getWebClientListener().onLoadFinished();
		if (view != null) {
			view.requestFocus();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// With a null view nothing happens: no error page and no listener callback.
		if (view != null) {
			view.loadUrl("file:///android_asset/NetConnectError.htm");
			if (view instanceof WebGroup.InnerWebView) {
	            ((WebGroup.InnerWebView) view).onLoadError();
	        }
			getWebClientListener().onLoadError();
			view.requestFocus();
		}
	}

	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){ 
		if(SslCertChecker.shouldProceed(view, error)){
			handler.proceed();
		}else{
			handler.cancel();// Android默认的处理方式 
		}
		// Reported as a load error even when the checker let the load proceed.
		if (view != null && view instanceof WebGroup.InnerWebView) {
            ((WebGroup.InnerWebView) view).onLoadError();
        }
		getWebClientListener().onLoadError();
		if (view != null) {
			view.requestFocus();
		}
    } 
	
	/**
	 * The requested URL goes through the String overload.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("url=" + url);
		
		// Prefix checks lower-case the URL first. A JD link goes to JdAppLinkHelper and, if that
		// declines it, to an ACTION_VIEW intent; any failure is swallowed and the link is consumed
		// either way.
		if (!TextUtils.isEmpty(url)
				&& url.toLowerCase().startsWith("openapp.jdmobile")) {

			if (!JdAppLinkHelper.getInstance().handleUrl(
					view.getContext(), url)) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					baseActivity.startActivity(intent);	
				} catch (Throwable exc) {
					exc.printStackTrace();
				}
			}
			return true;
		}else if (!TextUtils.isEmpty(url) && (url.toLowerCase()).startsWith("tbopen://")){ // 淘宝链接跳转
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				baseActivity.startActivity(intent);
			} catch (Throwable exc) {
				exc.printStackTrace();
			}
			return true;
		}else if (url != null && url.startsWith("sms:")) {
			// Example: "sms:123?body=Hi%20there" splits into two parts, giving smsto:123 and body
			// "Hi there". More than one '?' fails the length check; the first five query
			// characters are dropped without checking that they read body=, and on failure the URL
			// falls through to dispatch.
			String[] urlSegments = url.split("\\?");
			if (urlSegments != null && urlSegments.length == 2 && baseActivity != null
					&& urlSegments[1].length() >= "body=".length()) {
				try {
					Uri smsUri = Uri.parse("smsto:" + urlSegments[0].substring("sms:".length()));
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
					smsIntent.putExtra("sms_body", URLDecoder.decode(urlSegments[1].substring("body=".length())));
					baseActivity.startActivity(smsIntent);
					return true;
				} catch (IllegalArgumentException exc) {
					exc.printStackTrace();
				}
			}
		}else if (url != null && (url.contains("/cd_book"))) {
			// processDBook returns a result that is null on every path, so any URL containing
			// /cd_book stops here.
			url = processDBook(url);
			if (TextUtils.isEmpty(url))
				return true;
		}
		
		String action = ZoneConfig.passThrough(url);

		getWebClientListener().onUrlDispatched();
		
		// With no activity the link is still reported as handled, so the WebView does not load it.
		if (baseActivity != null) {
		    return NdActionExecutor.createNdActionExecutor(getBaseActivity())
                    .dispatch(view, action, new WebViewUrlListener(this), ndActionHandler, false);
		}
		return true;
	}
	
	/**
	 * 获得当前窗体
	 * @return 当前窗体
	 */
	protected BaseActivity getBaseActivity() {
		return baseActivity;
	}
	
	/**
	 * Lazily installs a no-op EmptyWebViewCallback with double-checked locking on the class
	 * object; a later setWebClientListener replaces it.
	 */
	protected WebClientListener getWebClientListener() {
		if (webClientListener == null) {
			synchronized (SuperWebViewClient.class) {
				if (webClientListener == null) {
					webClientListener = new EmptyWebViewCallback();
				}
			}
		}
		return webClientListener;
	}

	public void setNdActionHandler(NdActionHandler ndActionHandler) {
		this.ndActionHandler = ndActionHandler;
	}

    /**
     * 处理进度和预览书籍
     *
     * @param url 收到的URL
     */
	private String processDBook(String url) {
		String result = null;
		// Keeps the text from the first "cd_book" onward, e.g. ".../x/cd_bookdir(12,34)" gives
		// "cd_bookdir(12,34)"; the caller has already checked that /cd_book is present. Any other
		// command name makes the method do nothing.
		String tempUrl = url.substring(url.indexOf("/cd_book", 0) + 1, url.length()).trim();
		if (tempUrl != null
				&& (tempUrl.startsWith("cd_bookreadchapter(") || tempUrl.startsWith("cd_bookallsave(") || tempUrl.startsWith("cd_bookread(")
						|| tempUrl.startsWith("cd_bookdir("))) {
			// 去掉命令前缀，只保留参数部分
			String params = tempUrl.startsWith("cd_bookreadchapter(") ? tempUrl.substring("cd_bookreadchapter(".length(), tempUrl.length()) : 
				(tempUrl.startsWith("cd_bookallsave(") ? tempUrl.substring("cd_bookallsave(".length(), tempUrl.length()) : 
					(tempUrl.startsWith("cd_bookread(") ? tempUrl.substring("cd_bookread(".length(), tempUrl.length()) : 
						tempUrl.startsWith("cd_bookdir(") ? tempUrl.substring("cd_bookdir(".length(), tempUrl.length()) : ""));

			// Cuts from the last character with code 41 onward, unless that character is absent or
			// first.
			int index = params.lastIndexOf(41);
			params = index > 0 ? params.substring(0, index) : params;
			index = params.lastIndexOf("http");
			if (index > 0) {
				@SuppressWarnings("unused")
				String trailingUrl = params.substring(index);
				params = params.substring(0, index - 1);
			}

			// split drops trailing empty fields, so "a,b,," yields length 2 and fails the
			// five-field check.
			String[] regs = params.split(",");
			if (regs == null) {
				ToastUtil.show(R.string.read_identity_chapter_fail);
			}			
			if (tempUrl.startsWith("cd_bookreadchapter(")) {
				// Five fields are required, but only the first three must be non-empty; the
				// chapter opens only when the activity is a ShowInfoBrowserActivity.
				if(regs.length < 5) {
					ToastUtil.show(R.string.read_identity_chapter_fail);
					return null;
				}
				if(TextUtils.isEmpty(regs[0]) || TextUtils.isEmpty(regs[1]) || TextUtils.isEmpty(regs[2])){
					ToastUtil.show(R.string.read_identity_chapter_fail);
				}else if (baseActivity != null && baseActivity instanceof ShowInfoBrowserActivity) {
					((ShowInfoBrowserActivity) baseActivity).showChapter(regs[0], regs[1], regs[2], regs[3], regs[4]);
				}
			} else if (tempUrl.startsWith("cd_bookallsave(")) {
				if(regs.length < 2) {
					ToastUtil.show(R.string.read_identity_chapter_fail);
					return null;
				}
				if(TextUtils.isEmpty(regs[0]) || TextUtils.isEmpty(regs[1])){
					ToastUtil.show(R.string.read_identity_chapter_fail);
					return null;
				}
				
				// A rate of 0 starts the download and, when the manager returns code 0, asks the
				// listener for thisUrl with "&loadding=1"; 100 or more asks for the cached URL;
				// any value in between shows the progress in a toast.
				int rate = WebBookDownManager.INSTANCE.getBookDownStatus(regs[0], regs[1]);
				
				if (rate == 0) {
					int code = WebBookDownManager.INSTANCE.processDBookAllSave(regs[0], regs[1], new BookDownloadHandler());
					if(code == 0)
						getWebClientListener().onCacheRequested(  thisUrl + "&loadding=1");
				}else {
					if(rate >= 100){
						thisUrl = thisUrl.replace("&loadding=1", "");
						getWebClientListener().onCacheRequested(thisUrl +"&cached=1");
					}else{
						ToastUtil.show(ApplicationInit.appContext.getString(R.string.webbook_all_saving, rate));
					}
				}
			} else if (tempUrl.startsWith("cd_bookread(")) {
				if(regs.length < 2) {
					ToastUtil.show(R.string.read_identity_chapter_fail);
					return null;
				}
				if (baseActivity != null && !TextUtils.isEmpty(regs[0]) && !TextUtils.isEmpty(regs[1])) {
					SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting",
							Context.MODE_PRIVATE);
					// The book name comes from the "setting" preferences under
					// dbwebbook_<first>_<second>_bookName, and is empty when absent.
					String bookName = preferences.getString("dbwebbook_" + regs[0] + "_" + regs[1] + "_bookName", "");
					BookFileOpener.openWebChapter(baseActivity,regs[0], regs[1], bookName, -1L);
				}
			} else if (tempUrl.startsWith("cd_bookdir(")) {
				if(regs.length < 2) {
					ToastUtil.show(R.string.read_identity_chapter_fail);
					return null;
				}
				if (!TextUtils.isEmpty(regs[0]) && !TextUtils.isEmpty(regs[1]) && baseActivity != null
						&& baseActivity instanceof ShowInfoBrowserActivity) {
					((ShowInfoBrowserActivity) baseActivity).showDirectory(regs[0], regs[1]);
				}
			}
		}
		return result;
	}
}
