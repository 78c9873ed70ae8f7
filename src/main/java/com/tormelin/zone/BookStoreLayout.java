package com.tormelin.zone;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.ViewLifecycle;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * 书城的一个页面：搜索条和该页签的style页面
 */
public class BookStoreLayout extends FrameLayout implements ViewLifecycle {

	/**
	 * 搜索条的监听
	 */
	public interface StoreLayoutListener {
		public void onSearchRequested();
	}

	StoreLayoutListener bookStoreListener;

	private StyleLayout styleLayout;
	private DataPullover dataPullover;

	private int tabId;
	private String tabUrl;

	public BookStoreLayout(Context context) {
		super(context);
		View.inflate(context, R.layout.book_store_page, this);
		setOnClickListener(new LayoutClickListener(this));
		findViewById(R.id.search_bar).setOnClickListener(new SearchBarClickListener(this));

		dataPullover = new DataPullover();
		styleLayout = (StyleLayout) findViewById(R.id.style_content);
		styleLayout.setDataPullover(dataPullover);
		styleLayout.setDrawablePullover(ImageLoader.getDrawablePullover());
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	public void setmStyleViewBuilder(ZoneConfig styleViewBuilder) {
		styleLayout.setStyleViewBuilder(styleViewBuilder);
	}

	public void setOnStyleClickListener(SuperStyleView.StyleClickListener listener) {
		styleLayout.setOnStyleClickListener(listener);
	}

	public void setOnBookStoreListener(StoreLayoutListener listener) {
		bookStoreListener = listener;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public String getTabUrl() {
		return tabUrl;
	}

	/**
	 * The page loads its tab's url as soon as it is given.
	 */
	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
		StyleLayoutFactory.create(StyleLayoutFactory.TYPE_PLAIN).onStyleLayout(styleLayout, tabUrl);
	}

	/**
	 * Pulls the page shown again from the server.
	 */
	public void refresh() {
		styleLayout.refresh(true, true);
	}

	/**
	 * Loads the tab's url again. May be called off the main thread: the load is posted to it.
	 */
	public void reload() {
		post(new Runnable() {
			@Override
			public void run() {
				StyleLayoutFactory.create(StyleLayoutFactory.TYPE_PLAIN).onStyleLayout(styleLayout, tabUrl);
			}
		});
	}

	@Override
	public void onResume() {
		styleLayout.onResume();
	}

	@Override
	public void onPause() {
		styleLayout.onPause();
	}

	@Override
	public void onDestroy() {
		styleLayout.onDestroy();
		dataPullover.cancelAll();
	}
}
