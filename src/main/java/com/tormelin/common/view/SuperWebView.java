/*
 * Turns loadUrl, loadData and loadDataWithBaseURL into no-ops once destroy has been called, using
 * a flag that each constructor clears and destroy sets.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tormelin.widgets.BaseWebView;

public class SuperWebView extends BaseWebView {
	/**
	 * 此标志表示当前WebView组件已进入Destroy状态，需要阻止所有loadurl等动作
	 */
	private boolean loadBlocked;
	
	public SuperWebView(Context context) {
		super(context);
		initState();
	}
	
	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}
	
	public SuperWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}
	
	private void initState() {
		resetLoadBlocked();
		onInitComplete();
	}
	
	private void resetLoadBlocked() {
		loadBlocked = false;
	}
	
	@Override
    public void loadUrl(String url) {
		if(!loadBlocked){
			super.loadUrl(url);
		}
		
	}
	
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		if(!loadBlocked){
			super.loadData(data, mimeType, encoding);
		}
	}
	
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		if(!loadBlocked){
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}
	
	@Override
	public void destroy() {
		// The flag is raised before super.destroy runs, and nothing in this class clears it
		// afterwards, so the instance refuses these loads for the rest of its life.
		loadBlocked = true;
		super.destroy();
	}
	
	private void onInitComplete(){
	}
}
