package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextConverter;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

import java.util.ArrayList;

/**
 * 书城：页签和其下的ViewPager，每个页签一个BookStoreLayout。页签是书城配置(10011)clientFrame中的栏目
 */
public class BookStoreActivity extends BaseActivity {

	/** The home passes true under this key when the store comes back after a restore. */
	public static final String KEY_TAB_INDEX = "tab_index";

	/** The tab shown; it outlives the activity so that a restored store shows it again. */
	public static int sSelectedIndex;

	public static TextConverter keywordConverter = TextConverter.getInstance();

	ViewPager viewPager;
	int currentIndex;
	LayoutPagerAdapter pagerAdapter;

	private PagerTabIndicator tabIndicator;
	private View errorView;
	private ZoneConfig styleViewBuilder;
	private DataPullover dataPullover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableFlingExit();

		setContentView(R.layout.book_store);

		if (!getIntent().getBooleanExtra(KEY_TAB_INDEX, false)) {
			sSelectedIndex = 0;
		}

		styleViewBuilder = new ZoneConfig();
		dataPullover = new DataPullover();

		tabIndicator = (PagerTabIndicator) findViewById(R.id.store_tabs);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
		viewPager = (ViewPager) findViewById(R.id.store_pager);
		findViewById(R.id.store_search).setOnClickListener(new SearchClickListener(this));
		errorView = findViewById(R.id.store_error);
		errorView.setOnClickListener(new ActivityClickListener(this));

		pagerAdapter = new LayoutPagerAdapter(this);
		pagerAdapter.setStyleViewBuilder(styleViewBuilder);
		pagerAdapter.setStoreListener(new LayoutSearchListener(this));
		pagerAdapter.setStyleClickListener(new StyleClickListener(this));

		loadTabs();
	}

	/**
	 * The tabs come from the zone config: the one loaded already, else the cached or pulled one.
	 */
	private void loadTabs() {
		if (ZoneConfig.getZoneConfig() != null) {
			setupTabs(ZoneConfig.getZoneConfig());
		} else {
			ZoneConfig.loadConfigDefault(dataPullover, false, new ConfigListener());
		}
	}

	private class ConfigListener implements DataPullListener<ProtocolData.Response_10011> {

		@Override
		public void onPulled(int protocol, ProtocolData.Response_10011 data, DataPullover.PullResult result) {
			setupTabs(data);
		}

		@Override
		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
			setupTabs(null);
		}
	}

	/**
	 * One tab a section of the config's client frame, in order. Without any, the error view shows;
	 * a click on it loads again.
	 */
	void setupTabs(ProtocolData.Response_10011 config) {
		if (isFinishing() || pagerAdapter.getTabCount() > 0) {
			return;
		}
		ArrayList<PagerTabIndicator.TabItem> tabs = new ArrayList<PagerTabIndicator.TabItem>();
		if (config != null && config.clientFrame != null) {
			for (ProtocolData.GroupInfo group : config.clientFrame) {
				if (group == null || group.items == null) {
					continue;
				}
				for (ProtocolData.SectionItem item : group.items) {
					if (item != null && !TextUtils.isEmpty(item.url)) {
						tabs.add(new PagerTabIndicator.TabItem(item.name, tabs.size(), item.url));
					}
				}
			}
		}
		if (tabs.isEmpty()) {
			errorView.setVisibility(View.VISIBLE);
			return;
		}
		errorView.setVisibility(View.GONE);

		PagerTabIndicator.TabItem[] items = tabs.toArray(new PagerTabIndicator.TabItem[tabs.size()]);
		pagerAdapter.setTabs(items);
		tabIndicator.setTabs(items);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);

		if (sSelectedIndex < 0 || sSelectedIndex >= items.length) {
			sSelectedIndex = 0;
		}
		currentIndex = sSelectedIndex;
		viewPager.setCurrentItem(pagerAdapter.getTabOffset() + sSelectedIndex, false);
		tabIndicator.setSelectedTabIndex(sSelectedIndex, false, true);
	}

	/**
	 * A click on the error view: the config is loaded again.
	 */
	void handleActivityClick() {
		errorView.setVisibility(View.GONE);
		ZoneConfig.loadConfigDefault(dataPullover, true, new ConfigListener());
	}

	/**
	 * A searchbook link: its keyword opens the search.
	 */
	public void searchBook(String url) {
		NdActionExecutor.executeSearchbook(url, new KeywordSearchListener(this));
	}

	/**
	 * The store tab clicked again: the page shown pulls its data again.
	 */
	public void refresh() {
		if (pagerAdapter != null) {
			StyleLayoutFactory.create(StyleLayoutFactory.TYPE_STYLE).onBookStoreLayout(pagerAdapter.getCurrentLayout());
		}
	}

	/**
	 * The home opens the store again (its "refresh the store" start): every page loads again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (pagerAdapter != null && pagerAdapter.getTabCount() > 0) {
			new RefreshLayoutsTask(this).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pagerAdapter != null && pagerAdapter.getCurrentLayout() != null) {
			pagerAdapter.getCurrentLayout().onResume();
		}
	}

	@Override
	protected void onPause() {
		if (pagerAdapter != null && pagerAdapter.getCurrentLayout() != null) {
			pagerAdapter.getCurrentLayout().onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (pagerAdapter != null) {
			for (BookStoreLayout layout : pagerAdapter.getLayouts()) {
				layout.onDestroy();
			}
		}
		if (dataPullover != null) {
			dataPullover.cancelAll();
		}
		if (styleViewBuilder != null) {
			styleViewBuilder.release();
		}
		super.onDestroy();
	}
}
