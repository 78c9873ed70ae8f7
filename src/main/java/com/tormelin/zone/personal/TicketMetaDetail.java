/*
 * Shows a two-tab ticket screen: the first tab (tab index 0) loads one protocol 40015 response
 * into a title, a rich-text link and two WebViews, and the second tab loads paged protocol 40016
 * entries into a list with pull-to-refresh and load-more on scroll. Switching tabs sets tab and
 * calls resetTabPanel, which shows one panel and serves cached data through the same listener
 * before fetching from the network when the cache is missing or expired. Both protocols use
 * TicketPullDataListener, whose callbacks route by flag into updateTabPanel, refreshViewComplete
 * and showErrorView. A single future field tracks the request in flight; tab switches, refreshes
 * and destroy cancel it.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.adapter.TicketAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class TicketMetaDetail extends MetaDetail {

	/**
	 * These are values stored in tab, not tab indexes: tab index 0 sets tab to TAG_TAB_SECOND (1)
	 * and shows panel_first, while tab index 1 sets tab to 4.
	 */
	public final static int TAG_TAB_FRIST = 0;
	public final static int TAG_TAB_SECOND = 1;

	/**
	 * Last successful 40015 response; while null, resetTabPanel treats the detail tab as not yet
	 * loaded and reads the cache or the network.
	 */
	private ProtocolData.Response_40015 ndMyTicketData;
	/**
	 * Assigned from every 40016 response of the right type, including ones whose resultState marks
	 * failure, and set to null whenever the list tab is selected.
	 */
	ProtocolData.Response_40016 ndMonthTicketData;

	/**
	 * The same list instance is handed to adapter_forth in initData; updateTabPanel appends to it
	 * or replaces its entries in place and then notifies the adapter, and while it is empty
	 * resetTabPanel loads the first page.
	 */
	private ArrayList<NdMonthTicketData.Entry> entryList_forth;
	/**
	 * pageIndex starts at 1 and changes only through setPageInfo with the server's page info;
	 * pageIndex < pageNum decides whether the footer shows and whether onScroll may load more.
	 */
	BaseNdData.Pagination pageInfo_forth;

	TicketAdapter adapter_forth;

	/**
	 * Null or done means no request is running, which onScroll requires before asking for the next
	 * page; updateTabPanel clears it after each response.
	 */
	Future<?> future;

	private ScrollView sv_more;
	boolean isOverdue_first;
	/**
	 * When true, the next 40016 response clears entryList_forth and sets the adapter again instead
	 * of appending; pull-to-refresh and an expired cache set it, and each response or error clears
	 * it.
	 */
	boolean isOverdue_forth;

	/**
	 * Becomes true on the first successful 40015 response; after that, errors only show a toast
	 * and leave the shown detail in place.
	 */
	private boolean hasContent;

	protected ViewGroup panelMetaDetail;
	private TabGroup tabGroup;
	private View panel_first;

	private TextView tv_title;
	private TextView tv_url;
	private WebView webContent;
	private WebView webFooter;
	private RefreshGroup rg_first;

	private View panel_forth;
	ListView lv_forth;
	LinearLayout footer_forth;
	private RefreshGroup rg_forth;

	/**
	 * One listener per protocol, both of the same class; the flag passed to the callbacks picks
	 * the branch in each handler.
	 */
	TicketPullDataListener<ProtocolData.Response_40015> mMyTicketPullDataListener;
	TicketPullDataListener<ProtocolData.Response_40016> mMonthTicketPullDataListener;

	@Override
	public Meta getMeta() {
		return Meta.ticket;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initData();
		initView();
		if (this.tabGroup != null) {
			tabGroup.setSelectedTabIndex(1);
		}
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle bundle) {
		super.saveInstanceState(bundle);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void destroy() {
		super.destroy();
		try {
			if (lv_forth != null && footer_forth != null
					&& lv_forth.indexOfChild(footer_forth) > 0) {
				lv_forth.removeFooterView(footer_forth);
				footer_forth = null;
			}
			// Each WebView is detached from its parent before destroy, and the field is nulled so
			// updateTabPanel skips it afterwards.
			if (webContent != null && webContent.getParent() instanceof ViewGroup) {
				((ViewGroup) webContent.getParent()).removeView(webContent);
				webContent.destroy();
				webContent = null;
			}
			if (webFooter != null && webFooter.getParent() instanceof ViewGroup) {
				((ViewGroup) webFooter.getParent()).removeView(webFooter);
				webFooter.destroy();
				webFooter = null;
			}
			if (mDrawablePullover != null) {
				mDrawablePullover.releaseHolderCache();
				mDrawablePullover.releaseResource();
				mDrawablePullover.destroy();
				mDrawablePullover = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops any detail or page request still running, then cancels and releases the pullover's
		// remaining work.
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}

		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.cancelAll();
			mMetaDetailPullover.release();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	/**
	 * Starts at page 1 with an empty list and creates the image loader that the adapter shares.
	 */
	private void initData() {
		ndMyTicketData = null;
		ndMonthTicketData = null;
		this.mDrawablePullover = ImageLoader.create();
		mMyTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40015>();
		mMonthTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40016>();
		isOverdue_first = false;
		hasContent = false;
		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<NdMonthTicketData.Entry>();
		adapter_forth = new TicketAdapter(activity);
		adapter_forth.setDrawablePullover(this.mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
	}

	private void initView() {
		panelMetaDetail = (ViewGroup) View.inflate(activity,
				R.layout.usergrade_type_3, null);
		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		tabGroup.setTabs(
				new TabGroup.TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_ticket_first)),
				new TabGroup.TabItem(ApplicationInit.appContext
						.getString(R.string.usergrade_ticket_forth)));
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);

		// sub-level
		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		// Both panels start invisible; resetTabPanel makes only the selected one visible.
		panel_first.setVisibility(View.INVISIBLE);
		tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
		tv_url = (TextView) panelMetaDetail.findViewById(R.id.url);
		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.hideErrorPanel();
		rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener() {

			@Override
			public void onScrollChanged(int scrollY) {
			}

			// Pull-to-refresh on the detail tab cancels whatever is loading and fetches 40015
			// again, passing the same cache key as the first load.
			@Override
			public void onRefresh() {
				if (future != null && !future.isDone()) {
					future.cancel(true);
					future = null;
				}

				if (mMetaDetailPullover != null) {
					mMetaDetailPullover.cancelCurrent();
					String url = MetaDetailHelper.getUrl(
							40015, null);
					String cacheKey = mMetaDetailPullover
							.getCacheKey(DataPullover.Protocol.QT,
									40015, null, null,
									ProtocolData.Response_40015.class);
					future = mMetaDetailPullover
							.pullData(DataPullover.Protocol.QT,
									40015,
									url,
									ProtocolData.Response_40015.class,
									null,
									cacheKey,
									mMyTicketPullDataListener, true);
				}

				isOverdue_first = true;
			}

		});

		// The same params object serves both WebViews, so each fills the width and wraps its
		// content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webContent = new WebView(ApplicationInit.appContext);

		 // 兼容5.0平台混合模式
        if (Build.VERSION.SDK_INT >= 21) {
        	webContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        
		((LinearLayout) panelMetaDetail.findViewById(R.id.panel_content))
				.addView(webContent, params);
		setWebView(webContent);
		webFooter = new WebView(ApplicationInit.appContext);

		// 兼容5.0平台混合模式
        if (Build.VERSION.SDK_INT >= 21) {
        	webFooter.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        
		((LinearLayout) panelMetaDetail.findViewById(R.id.panel_footer))
				.addView(webFooter, params);
		setWebView(webFooter);
		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		// Hidden until a 40015 response succeeds, so no empty detail is shown.
		sv_more.setVisibility(View.GONE);

		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		// A transparent selector and divider, zero divider height and no fading edge remove the
		// list's own decoration.
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		// The list stays GONE until a non-empty 40016 page arrives.
		lv_forth.setVisibility(View.GONE);

		// Inflated once here and later passed to showFooterView or hideFooterView depending on
		// whether more pages remain.
		footer_forth = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);
		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.hideErrorPanel();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener() {

			@Override
			public void onScrollChanged(int scrollY) {
			}

			// Restarts the list from page 1: a fresh pagination object replaces the old one, and
			// isOverdue_forth makes the response replace the current entries rather than append.
			@Override
			public void onRefresh() {
				if (future != null && !future.isDone()) {
					future.cancel(true);
					future = null;
				}

				if (mMetaDetailPullover != null) {
					mMetaDetailPullover.cancelCurrent();
				}

				pageInfo_forth = new BaseNdData.Pagination();
				pageInfo_forth.pageIndex = 1;
				isOverdue_forth = true;
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
				String url = MetaDetailHelper.getUrl(
						40016, contentValues);
				String cacheKey = mMetaDetailPullover
						.getCacheKey(DataPullover.Protocol.QT,
								40016, null,
								contentValues, NdMonthTicketData.class);
				// pageIndex is always 1 at this point, so the cache key is passed just as in the
				// first load from resetTabPanel.
				future = mMetaDetailPullover
						.pullData(DataPullover.Protocol.QT,
								40016,
								url,
								ProtocolData.Response_40016.class,
								null,
								(pageInfo_forth.pageIndex == 1 ? cacheKey : null),
								mMonthTicketPullDataListener, true);
			}

		});
	}

	/**
	 * Applies the same look and settings to both WebViews: software layer, app background colour,
	 * no horizontal scrollbar, UTF-8 text and JavaScript enabled for the HTML from 40015.
	 */
	private void setWebView(WebView webView) {
		if (webView != null) {
			Utils.setLayerTypeSimple(webView, View.LAYER_TYPE_SOFTWARE);
			webView.setBackgroundColor(ApplicationInit.appContext
					.getResources().getColor(R.color.common_background));
			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setFocusable(true);
			webView.requestFocus();
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setJavaScriptEnabled(true);
		}
	}

	/**
	 * Ends the pull-to-refresh spinner of the panel not being shown: with tab 1 only rg_forth can
	 * be finished, and with tab 4 only rg_first.
	 */
	private void forceRefreshComplete() {
		if (rg_first != null && rg_first.isRefreshing() && tab != TAG_TAB_SECOND) {
			rg_first.finishRefresh();
		}
		if (rg_forth != null && rg_forth.isRefreshing() && tab != 4) {
			rg_forth.finishRefresh();
		}
	}

	/**
	 * Holds 1 for the detail panel or 4 for the list panel; tabChangeListener sets it before
	 * resetTabPanel reads it.
	 */
	int tab;

	final void resetTabPanel() {
		hideWaitting();
		if (mMetaDetailPullover != null && isWaitting()) {
			mMetaDetailPullover.cancelCurrent();
		}

		if (future != null) {
			future.cancel(true);
			future = null;
		}
		// Hiding both first means only the panel matching tab becomes visible; any other tab value
		// leaves both hidden.
		panel_first.setVisibility(View.INVISIBLE);
		panel_forth.setVisibility(View.INVISIBLE);
		switch (tab) {
		case 1: {
			forceRefreshComplete();
			panel_first.setVisibility(View.VISIBLE);
			if (ndMyTicketData == null) {
				String cacheKey = mMetaDetailPullover.getCacheKey(DataPullover.Protocol.QT,
						40015, null, null,
						ProtocolData.Response_40015.class);
				ProtocolData.Response_40015 cacheData = mMetaDetailPullover
						.readCache(DataPullover.Protocol.QT, ProtocolData.Response_40015.class,
								cacheKey);
				// Cached data goes through the same listener as network data, so the panel is
				// filled synchronously before any network call is made.
				if (mMyTicketPullDataListener != null && cacheData != null) {
					mMyTicketPullDataListener.onPulled(
							40015, cacheData, null);
				}
				// Read after the cached delivery because onPulled resets isOverdue_first; a
				// missing or expired cache then starts a network pull and shows the waiting
				// indicator.
				isOverdue_first = mMetaDetailPullover.isCacheExpired(cacheKey);
				if (cacheData == null || isOverdue_first) {
					String url = MetaDetailHelper.getUrl(
							40015, null);
					future = mMetaDetailPullover
							.pullData(DataPullover.Protocol.QT,
									40015, url,
									ProtocolData.Response_40015.class, null, cacheKey,
									mMyTicketPullDataListener, true);
					showWaitting();
				}
			}
		}
			break;
		case 4: {
			forceRefreshComplete();
			panel_forth.setVisibility(View.VISIBLE);
			// Loads only while the list is empty; once entries exist, returning to this tab keeps
			// them without a new request.
			if (entryList_forth == null
					|| (entryList_forth != null && entryList_forth.isEmpty())) {
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
				String cacheKey = mMetaDetailPullover.getCacheKey(DataPullover.Protocol.QT,
						40016, null,
						contentValues, NdMonthTicketData.class);
				ProtocolData.Response_40016 cacheData = mMetaDetailPullover
						.readCache(DataPullover.Protocol.QT,
								ProtocolData.Response_40016.class, cacheKey);
				if (mMonthTicketPullDataListener != null && cacheData != null) {
					mMonthTicketPullDataListener.onPulled(
							40016, cacheData,
							null);
				}
				// If the cache is expired, isOverdue_forth stays true while the pull runs, so its
				// response replaces the cached entries just shown. For example, 20 cached entries
				// followed by 20 fresh ones leave 20 rows, not 40.
				isOverdue_forth = mMetaDetailPullover.isCacheExpired(cacheKey);
				if (cacheData == null || isOverdue_forth) {
					String url = MetaDetailHelper.getUrl(
							40016, contentValues);
					// Only page 1 is stored under the cache key; other page indexes pass null.
					future = mMetaDetailPullover
							.pullData(DataPullover.Protocol.QT,
									40016,
									url,
									ProtocolData.Response_40016.class,
									null,
									(pageInfo_forth.pageIndex == 1 ? cacheKey
											: null),
									mMonthTicketPullDataListener, true);
					showWaitting();
				}
			}
		}
			break;
		}
	}

	/**
	 * Applies a response to its panel according to flag; both branches end by clearing future and
	 * the overdue flag, whether the response succeeded or not.
	 */
	private void updateTabPanel(int flag, BaseNdData data) {
		switch (flag) {
		case 40015: {
			if (data != null && data instanceof ProtocolData.Response_40015) {
				ProtocolData.Response_40015 response = (ProtocolData.Response_40015) data;
				if (response.resultState == 10000) {
					ndMyTicketData = response;
					if (rg_first != null && rg_first.isErrorPanelShown()) {
						rg_first.hideErrorPanel();
					}
					if (sv_more != null) {
						sv_more.setVisibility(View.VISIBLE);
					}
					hasContent = true;
					if (tv_title != null) {
						tv_title.setTextColor(activity.getResources().getColor(
								R.color.black));
						tv_title.setTextSize(16);
						tv_title.setText(ndMyTicketData.title);
					}
					/***
					 * 
					 * 对小米的部分机型做全单行显示特殊处理
					 */
					if("MI 1SC".equals(android.os.Build.MODEL))
					{
						tv_url.setSingleLine(false);
					}
					
					RichTextBuilder.setRichText(activity, tv_url, ndMyTicketData.url);

					if (webContent != null) {
						// The base URL is empty; content and footer are HTML strings loaded as
						// UTF-8.
						webContent.loadDataWithBaseURL("", ndMyTicketData.content,
								"text/html", "utf-8", "");
					}

					if (webFooter != null) {
						webFooter.loadDataWithBaseURL("", ndMyTicketData.footer,
								"text/html", "utf-8", "");
					}
				} else {
					showErrorView(40015);
				}
			} else {
				showErrorView(40015);
			}

			isOverdue_first = false;
			future = null;
		}
			break;
		case 40016: {
			if (data != null && data instanceof ProtocolData.Response_40016) {
				ndMonthTicketData = (ProtocolData.Response_40016) data;
				if (ndMonthTicketData.resultState == 10000) {
					if (ndMonthTicketData.content != null
							&& !ndMonthTicketData.content.isEmpty()) {
						if (rg_forth != null && rg_forth.isErrorPanelShown()) {
							rg_forth.hideErrorPanel();
						}
						// Each non-empty page updates the page info, so pageIndex follows the page
						// just received.
						pageInfo_forth.setPageInfo(ndMonthTicketData.pageinfo);
						if (lv_forth != null) {
							lv_forth.setVisibility(View.VISIBLE);
						}
						if (entryList_forth != null) {
							if (isOverdue_forth) {
								entryList_forth.clear();
							}
							ArrayList<NdMonthTicketData.Entry> list = new ArrayList<NdMonthTicketData.Entry>();
							// Each server item is copied into a new Entry; authorName becomes
							// author, and ticketCount goes through Integer.valueOf.
							for (int i = 0; i < ndMonthTicketData.content.size(); i++) {
								NdMonthTicketData NdMonth = new NdMonthTicketData();
								NdMonthTicketData.Entry entry = NdMonth.new Entry();
								entry.resName = ndMonthTicketData.content.get(i).resName;
								entry.resImg = ndMonthTicketData.content.get(i).resImg;
								entry.addTime = ndMonthTicketData.content.get(i).addTime;
								entry.actionUrl = ndMonthTicketData.content
										.get(i).actionUrl;
								entry.ticketCount = Integer
										.valueOf(ndMonthTicketData.content
												.get(i).ticketCount);
								entry.author = ndMonthTicketData.content.get(i).authorName;
								list.add(entry);
							}
							entryList_forth.addAll(list);
						}
						if (pageInfo_forth != null) {
							// For example, after page 2 of 3 the footer is shown; after page 3 of
							// 3 it is hidden.
							if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
								showFooterView(lv_forth, footer_forth);
							} else {
								hideFooterView(lv_forth, footer_forth);
							}
						}
						// After a replace the adapter is set again; on a first load it is set only
						// once it holds entries, and notifyDataSetChanged covers plain appends.
						if (isOverdue_forth && lv_forth != null
								&& adapter_forth != null) {
							lv_forth.setAdapter(adapter_forth);
						}
						if (lv_forth != null
								&& lv_forth.getAdapter() == null
								&& adapter_forth != null
								&& !adapter_forth.isEmpty()) {
							lv_forth.setAdapter(adapter_forth);
						}
						if (adapter_forth != null) {
							adapter_forth.notifyDataSetChanged();
						}
					} else {
						// An empty page shows the none message only when no entries exist, so an
						// empty later page keeps the list as it is.
						showEmptyView(40016);
					}
				} else {
					showErrorView(40016);
				}
			} else {
				// A null or wrongly typed response is treated as empty rather than as an error.
				showEmptyView(40016);
			}
			isOverdue_forth = false;
			future = null;
		}
			break;
		}
	}

	/**
	 * Stops the pull-to-refresh spinner for the panel of flag and clears its overdue flag; called
	 * after every response and every error.
	 */
	private void refreshViewComplete(int flag) {
		switch (flag) {
		case 40015: {
			if (rg_first != null && rg_first.isRefreshing()) {
				rg_first.finishRefresh();
			}
			isOverdue_first = false;
		}
			break;
		case 40016: {
			if (rg_forth != null && rg_forth.isRefreshing()) {
				rg_forth.finishRefresh();
			}
			isOverdue_forth = false;
		}
			break;
		}
	}

	private void showEmptyView(int flag) {
		switch (flag) {
		case 40016: {
			if (entryList_forth == null
					|| (entryList_forth != null && entryList_forth.isEmpty())) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (rg_forth != null) {
					rg_forth.setErrorMessage(activity
							.getString(R.string.meta_ticket_none));
					rg_forth.showErrorPanel();
				}
			}
		}
			break;
		}
	}

	/**
	 * The error panel replaces a panel only when it has nothing to show yet; the network toast
	 * appears in every case.
	 */
	private void showErrorView(int flag) {
		switch (flag) {
		case 40015: {
			if (!hasContent) {
				if (sv_more != null) {
					sv_more.setVisibility(View.GONE);
				}
				if (rg_first != null) {
					rg_first.resetErrorMessage();
					rg_first.showErrorPanel();
				}
			}
			ToastUtil.showToast(R.string.meta_network_error);
		}
			break;
		case 40016: {
			if (entryList_forth == null || entryList_forth.isEmpty()) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (rg_forth != null) {
					rg_forth.resetErrorMessage();
					rg_forth.showErrorPanel();
				}
			}
			ToastUtil.showToast(R.string.meta_network_error);
		}
			break;
		}
	}

	/**
	 * Builds the list query from the page passed in, with ps fixed at 20; for example,
	 * getContentValues(3) yields pi=3 and ps=20.
	 */
	final ContentValues getContentValues(int pi) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("pi", Integer.valueOf(pi));
		contentValues
				.put("ps",
						Integer.valueOf(20));
		return contentValues;
	}

	// ************************************************* user-defined
	// listener**************************************************

	private TabGroup.TabChangeListener tabChangeListener = new TabGroup.TabChangeListener() {

		@Override
		public void onTabChanged(TabGroup tabGroup, int tabIndex) {
			switch (tabIndex) {
			case 0: {
				tab = TAG_TAB_SECOND;
				resetTabPanel();
			}
				break;
			case 1: {
				tab = 4;
				ndMonthTicketData = null;
				resetTabPanel();
			}
				break;
			}
		}

	};

	private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter_forth != null) {
				adapter_forth.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A next page is requested only when the list has items, no request is running and
			// more pages exist, so at most one page request runs at a time.
			if (totalItemCount > 0
					&& (future == null || (future != null && future.isDone()))) {
				if (pageInfo_forth != null
						&& pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
					if (firstVisibleItem + visibleItemCount >= getTotalCount(
							totalItemCount, lv_forth, footer_forth)) {
						// pageIndex advances only when the server's page info arrives. Later pages
						// are never cached, so null is passed as the cache key.
						ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex + 1);
						String url = MetaDetailHelper
								.getUrl(40016,
										contentValues);
						// For example, with pageIndex 1 and pageNum 3 this asks for pi=2, and
						// unless isOverdue_forth is still set, those entries are appended to the
						// list.
						future = mMetaDetailPullover
								.pullData(DataPullover.Protocol.QT,
										40016,
										url,
										ProtocolData.Response_40016.class,
										null,
										null,
										mMonthTicketPullDataListener, true);
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Works from the row's view holder tag rather than its position, so rows without a
			// TicketViewHolder tag are ignored.
			Object tag = view.getTag();
			if (tag != null && tag instanceof TicketAdapter.TicketViewHolder) {
				TicketAdapter.TicketViewHolder viewHolder = (TicketAdapter.TicketViewHolder) tag;
				if (viewHolder != null && viewHolder.entry != null) {
					metaAction(activity, viewHolder.entry.actionUrl, true);
				}
			}
		}
	};

	// ************************************************* user-defined data
	// listener**************************************************

	class TicketPullDataListener<T extends BaseNdData> implements
			DataPullListener<T> {
		/**
		 * The private constructor means only the enclosing class creates these listeners, in
		 * initData.
		 */
		private TicketPullDataListener() {
		}

		@Override
		public void onPulled(int flag, T data, DataPullover.PullResult pullResult) {
			// The order matters: updateTabPanel applies the data first, then refreshViewComplete
			// ends the spinner and clears the overdue flag.
			hideWaitting();
			updateTabPanel(flag, data);
			refreshViewComplete(flag);
		}

		@Override
		public void onError(int flag, int errorCode, DataPullover.PullResult pullResult) {
			// The spinner is stopped before showErrorView, so the error panel appears with
			// refreshing already finished; list entries and future are left unchanged.
			hideWaitting();
			refreshViewComplete(flag);
			showErrorView(flag);
		}
	}

}
