/*
 * Shows a reward screen made of two panels: a detail panel filled from protocol 40015 (title, a
 * rich-text link and two HTML WebViews) and a paged list filled from protocol 40017. onCreate runs
 * initData, then initView, then resetTabPanel, which shows the panel chosen by tab, delivers any
 * cached response first and pulls from the network when the cache is missing or expired. Each
 * response goes through TicketPullDataListener to updateTabPanel, which fills the views, and then
 * to refreshViewComplete, which ends the pull-to-refresh header. The future field holds the single
 * request in flight for both panels, and the isOverdue flags mark that the next result replaces
 * shown data instead of appending to it.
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
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.netprotocol.NdRewardData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.adapter.TicketAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class RewardMetaDetail extends MetaDetail {
	/**
	 * 一楼
	 */
	public static final int TAG_TAB_FRIST = 0;
	/**
	 * 二楼
	 */
	public static final int TAG_TAB_SECOND = 1;

	/**
	 * Chooses the panel in resetTabPanel, where case 1 is the detail panel and case 4 the list
	 * panel; nothing here changes it from 4.
	 */
	private int tab = 4;

	protected ViewGroup panelMetaDetail;

	/**
	 * Last parsed responses for each protocol; a non-null ndMyTicketData makes resetTabPanel skip
	 * reloading the detail panel.
	 */
	private ProtocolData.Response_40015 ndMyTicketData;
	private ProtocolData.Response_40017 ndMonthTicketData;

	private View panel_first;// 面板
	private TextView tv_title;
	private TextView tv_url;
	private WebView webContent;
	private WebView webFooter;
	private RefreshGroup rg_first;

	private ScrollView sv_more;

	/**
	 * Becomes true after the first successful 40015 response, after which showErrorView only shows
	 * a toast and leaves the shown content visible.
	 */
	private boolean hasContent;// 数据标识
	TicketPullDataListener<ProtocolData.Response_40015> mMyTicketPullDataListener;
	/**
	 * The one request in flight; each new pull cancels or replaces it, and scroll paging starts
	 * only when it is null or done.
	 */
	Future<?> future;
	/**
	 * True when the detail data is pull-refreshed or its cache has expired; it is cleared when any
	 * 40015 result or error arrives.
	 */
	boolean isOverdue_first;

	private void initView() {
		panelMetaDetail = (ViewGroup) View.inflate(activity,
				R.layout.usergrade_type_7, null);
        panel_first = panelMetaDetail.findViewById(R.id.panel_first);
        panel_first.setVisibility(View.INVISIBLE);
		tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
		tv_url = (TextView) panelMetaDetail.findViewById(R.id.url);
		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.hideErrorView();
		rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener() {
			@Override
			public void onRefresh() {
				// Cancels the earlier request so a stale response cannot land after the refreshed
				// one.
				if(future!=null && future.isDone()==false){
					future.cancel(true);
					future = null;
				}
				if (RewardMetaDetail.this.mMetaDetailPullover != null) {
					RewardMetaDetail.this.mMetaDetailPullover.cancelPull();
					String url = MetaDetailHelper.getUrl(40015,null);
					// Uses the same key as resetTabPanel, so the refreshed response overwrites the
					// cached entry read there.
					String key = mMetaDetailPullover.getCacheKey(DataPullover.Protocol.QT, 40015, null, null, ProtocolData.Response_40015.class);
					future = RewardMetaDetail.this.mMetaDetailPullover.pull(DataPullover.Protocol.QT,
		                    40015,url,
		                    ProtocolData.Response_40015.class,null,key,
		                    RewardMetaDetail.this.mMyTicketPullDataListener,
		                    true);
				}
				isOverdue_first = true;
			}

			@Override
			public void onScrollChanged(int top) {
			}
		});

		// One params object serves both WebViews: full width, with height wrapping the loaded
		// HTML.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webContent = new WebView(ApplicationInit.appContext);
        // setMixedContentMode exists only from API 21, so the call is guarded to keep it off older
        // devices.
        if (Build.VERSION.SDK_INT>=21) {
            webContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

		((LinearLayout) panelMetaDetail.findViewById(R.id.panel_content))
				.addView(webContent, lp);
		setWebView(webContent);

		webFooter = new WebView(ApplicationInit.appContext);
        if (Build.VERSION.SDK_INT>=21) {
            webFooter.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		((LinearLayout) panelMetaDetail.findViewById(R.id.panel_footer))
				.addView(webFooter, lp);
		setWebView(webFooter);

		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		sv_more.setVisibility(View.GONE);

		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
        panel_forth.setVisibility(View.INVISIBLE);

		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		// This listener loads the next page when the list nears its end, and the item listener
		// opens a tapped row.
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setVisibility(View.GONE);

		// Inflated once here; showFooterView and hideFooterView attach or detach it depending on
		// whether more pages remain.
		footer_forth = (LinearLayout) View
				.inflate(activity, R.layout.meta_footer, null);

		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);

		rg_forth.setMode(3);
		rg_forth.hideErrorView();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener() {
			@Override
			public void onRefresh() {
				if(future!=null && future.isDone()==false){
					future.cancel(true);
					future = null;
				}
				if (RewardMetaDetail.this.mMetaDetailPullover != null) {
					RewardMetaDetail.this.mMetaDetailPullover.cancelPull();
				}
				// A fresh Pagination resets pageNum as well as the index, so scrolling cannot
				// request later pages until page 1 returns its page info.
				RewardMetaDetail.this.pageInfo_forth = new BaseNdData.Pagination();
				RewardMetaDetail.this.pageInfo_forth.pageIndex = 1;
				// Makes updateTabPanel clear the old entries before adding page 1, so the refresh
				// replaces the list rather than appending to it.
				isOverdue_forth = true;
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
				String url = MetaDetailHelper.getUrl(40017,contentValues);
				String key = mMetaDetailPullover.getCacheKey(DataPullover.Protocol.QT,
						40017,null, contentValues,
						NdRewardData.class);
				
				// Only page 1 is given a cache key, so later pages are never written to the cache.
				future = mMetaDetailPullover.pull(DataPullover.Protocol.QT,
					40017,url,
					ProtocolData.Response_40017.class,null,pageInfo_forth.pageIndex == 1?key:null,
					mMonthTicketPullDataListener,
					true);
			}

			@Override
			public void onScrollChanged(int top) {
			}
		});
	}

	/**
	 * 设置webView相关属性
	 * 
	 * @param wv
	 */
	private void setWebView(WebView wv) {
		if (wv != null) {
	        // Both WebViews are drawn with a software layer and the common background colour, with
	        // JavaScript enabled and UTF-8 as the default encoding.
	        Utils.setLayerTypeSimple(wv, View.LAYER_TYPE_SOFTWARE);
	        
			int color = ApplicationInit.appContext.getResources().getColor(R.color.common_background);
			wv.setBackgroundColor(color);
			wv.setHorizontalScrollBarEnabled(false); // 水平滚动
			wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格：覆盖在视图边缘，不占用空间
			wv.setFocusable(true);
			wv.requestFocus();
			WebSettings s = wv.getSettings();
			s.setDefaultTextEncodingName("utf-8");
			s.setJavaScriptEnabled(true);
		}
	}

    private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	if(adapter_forth != null){
        		adapter_forth.setScrollState(scrollState);
        	}
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pages only when nothing is loading and more pages exist, for example pageIndex 1 of
            // pageNum 3, and the last visible row has reached the count from getTotalCount.
            if (totalItemCount > 0 && (future == null || future.isDone())
                    && pageInfo_forth != null && pageInfo_forth.pageIndex < pageInfo_forth.pageNum
                    && firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_forth, footer_forth)) {
            	// The index is raised before the request goes out; if the request fails,
            	// TicketPullDataListener.onError lowers it again so the same page is retried.
            	ContentValues contentValues = getContentValues(++pageInfo_forth.pageIndex);
				String url = MetaDetailHelper.getUrl(40017,contentValues);
				future = mMetaDetailPullover.pull(DataPullover.Protocol.QT,
                    40017,url,
                    ProtocolData.Response_40017.class,null,null,
                    mMonthTicketPullDataListener,
                    true);
            }
        }
    };

	 private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // Rows carry a TicketViewHolder as their tag, and its entry's actionUrl is passed
	            // to metaAction; rows without one, such as the footer, do nothing.
	            Object obj = view.getTag();
	            if (obj != null && obj instanceof TicketAdapter.TicketViewHolder) {
	            	TicketAdapter.TicketViewHolder holder = (TicketAdapter.TicketViewHolder) obj;
	                if (holder != null && holder.entry != null) {
	                    metaAction(activity, holder.entry.actionUrl, true);
	                }
	            }
	        }
	 };

	ListView lv_forth;
	TicketAdapter adapter_forth;
	LinearLayout footer_forth;
	/**
	 * Current page and total page count for the list; pageIndex starts at 1 and is overwritten by
	 * setPageInfo from each response.
	 */
	BaseNdData.Pagination pageInfo_forth;
	private RefreshGroup rg_forth;
	TicketPullDataListener<ProtocolData.Response_40017> mMonthTicketPullDataListener;
	/**
	 * Holds every loaded entry across pages; updateTabPanel clears it or appends to it in place
	 * and then notifies adapter_forth.
	 */
	private ArrayList<NdMonthTicketData.Entry> entryList_forth;
	private View panel_forth;
	boolean isOverdue_forth;
	
	/**
	 * Must run before initView and resetTabPanel, because the refresh handlers and resetTabPanel
	 * use the listeners, list, pagination and adapter created here.
	 */
	private void initData() {
		ndMyTicketData = null;
		ndMonthTicketData = null;
		mDrawablePullover = ImageLoader.create();
		mMyTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40015>();
		mMonthTicketPullDataListener = new TicketPullDataListener<ProtocolData.Response_40017>();
		isOverdue_first = false;

		hasContent = false;

		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;

		entryList_forth = new ArrayList<NdMonthTicketData.Entry>();
		adapter_forth = new TicketAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
	}

	/**
	 * Stops the header spinner of whichever panel the current tab does not show: with tab 4 only
	 * rg_first can be completed, and with tab 1 only rg_forth.
	 */
	private void forceRefreshComplete(){
		if(	rg_first != null &&
				rg_first.isRefreshing()&&
				tab != TAG_TAB_SECOND){
			rg_first.completeRefresh();
		}
		if(	rg_forth != null &&
				rg_forth.isRefreshing()&&
				tab != 4){
			rg_forth.completeRefresh();
		}
	}
	
	/**
	 * Stops waiting and cancels any request in flight, hides both panels, then shows and loads
	 * only the panel for tab.
	 */
	private void resetTabPanel() {
		hideWaitting();
		if (this.mMetaDetailPullover != null && isWaitting()) {
			this.mMetaDetailPullover.cancelPull();
		}
		if (this.future != null) {
			this.future.cancel(true);
			this.future = null;
		}
		panel_first.setVisibility(View.INVISIBLE);
        panel_forth.setVisibility(View.INVISIBLE);
		switch (tab) {
		case 1:
			forceRefreshComplete(); // 强制刷新完成
			this.panel_first.setVisibility(View.VISIBLE);
			// The detail panel reloads only when no response has been parsed yet.
			if (this.ndMyTicketData == null) {
				String key = this.mMetaDetailPullover.getCacheKey(
				DataPullover.Protocol.QT,
				40015,
				null, null, ProtocolData.Response_40015.class);
				ProtocolData.Response_40015 result = this.mMetaDetailPullover.readCache(DataPullover.Protocol.QT,ProtocolData.Response_40015.class, key);
				if (this.mMyTicketPullDataListener != null && result!=null) {
					// A cached result is shown at once through the normal listener path, before a
					// network pull is started.
					this.mMyTicketPullDataListener.onPulled(40015, result, null);
				}
				// This is read after the cached delivery, because onPulled clears the flag; an
				// expired cache then makes the network result replace the cached content.
				isOverdue_first = this.mMetaDetailPullover.isCacheExpired(key);
				if (result == null || isOverdue_first) {
					String url = MetaDetailHelper.getUrl(40015,null);
					this.future = this.mMetaDetailPullover.pull(DataPullover.Protocol.QT,
		                    40015,url,
		                    ProtocolData.Response_40015.class,null,key,
		                    this.mMyTicketPullDataListener,
		                    true);
					showWaitting();
				}
			}
			break;
		case 4:
			forceRefreshComplete(); // 强制刷新完成
            panel_forth.setVisibility(View.VISIBLE);
            // The list loads only while it holds no entries.
            if (entryList_forth == null ||( entryList_forth != null && entryList_forth.isEmpty())) {
                ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
                // 检测缓存
                String key = mMetaDetailPullover.getCacheKey(DataPullover.Protocol.QT,
                        40017,null, contentValues,
						NdRewardData.class);
                ProtocolData.Response_40017 result = mMetaDetailPullover.readCache(DataPullover.Protocol.QT,ProtocolData.Response_40017.class, key);
                if (mMonthTicketPullDataListener != null && result!=null) {
                    mMonthTicketPullDataListener.onPulled(40017, result, null);
                }
                // With an expired cache, for example, the cached page 1 is shown first and the
                // flag is then set, so the fresh page 1 clears those entries instead of being
                // appended after them.
                isOverdue_forth = mMetaDetailPullover.isCacheExpired(key);
                if (result == null || isOverdue_forth) {
                	String url = MetaDetailHelper.getUrl(40017,contentValues);
                    future = mMetaDetailPullover.pull(DataPullover.Protocol.QT,
                            40017,url,
                            ProtocolData.Response_40017.class,null,pageInfo_forth.pageIndex == 1?key:null,
                            mMonthTicketPullDataListener,
                            true);
                    showWaitting();
                }
            }
            break;
		}
	}

	/**
	 * Applies a response by protocol, and in every case ends by clearing that protocol's overdue
	 * flag and the future field, which allows the next scroll page.
	 */
	private void updateTabPanel(int reqType, BaseNdData result) {
		switch (reqType) {
		case 40015:
			if (result != null && result instanceof ProtocolData.Response_40015) {
				ndMyTicketData = (ProtocolData.Response_40015) result;
				// Only resultState 10000 fills the panel; any other value goes to the error view.
				if (ndMyTicketData.resultState == 10000) {
					if(rg_first!=null && rg_first.isErrorViewShown()){
						rg_first.hideErrorView();
					}
					if(sv_more != null){
						sv_more.setVisibility(View.VISIBLE);
					}
					hasContent = true;
					if (tv_title != null) {
						tv_title.setText(ndMyTicketData.title);
					}
					// MI 1SC 机型上取消单行显示
					if("MI 1SC".equals(Build.MODEL)){
						tv_url.setSingleLine(false);
					}
					RichTextBuilder.setRichText(activity, tv_url,ndMyTicketData.url);
					
					if (webContent != null) {
						// The content and footer are HTML strings loaded with an empty base URL as
						// UTF-8 text/html.
						webContent.loadDataWithBaseURL("", ndMyTicketData.content, "text/html", "utf-8", "");
					}
					if (webFooter != null) {
						webFooter.loadDataWithBaseURL("", ndMyTicketData.footer, "text/html", "utf-8", "");
					}
				} else {
					showErrorView(40015);
				}
			}else{
				showErrorView(40015);
			}
            isOverdue_first = false;
            future = null;
			break;

		case 40017:
			if (result != null && result instanceof ProtocolData.Response_40017) {
				ndMonthTicketData = (ProtocolData.Response_40017) result;
				if (ndMonthTicketData.resultState == 10000) {
					// An empty content list is shown as the empty message, not as a network error.
					if (ndMonthTicketData.content != null && !ndMonthTicketData.content.isEmpty()) {
						 if(rg_forth!=null && rg_forth.isErrorViewShown()){
							 rg_forth.hideErrorView();
						 }
						 pageInfo_forth.setPageInfo(ndMonthTicketData.pageinfo);
						 if (lv_forth != null) {
							 lv_forth.setVisibility(View.VISIBLE);
						 }
						 if (entryList_forth != null) {
							 // Clearing only when the flag is set makes a refresh or an expired
							 // cache replace the list, while scroll pages append to it.
							 if (isOverdue_forth) {
							 	entryList_forth.clear();
							 }
							 ArrayList<NdMonthTicketData.Entry> temp = new ArrayList<NdMonthTicketData.Entry>();
							 for(int i = 0;i<ndMonthTicketData.content.size();i++){
								 // Each row is copied into a new Entry so the adapter works on one
								 // type; rewardNum is parsed with Integer.valueOf, so it must be a
								 // decimal integer string.
								 NdMonthTicketData.Entry entrys = new NdMonthTicketData().new Entry();
								 entrys.resName = ndMonthTicketData.content.get(i).resName;
								 entrys.resImg = ndMonthTicketData.content.get(i).resImg;
								 entrys.addTime = ndMonthTicketData.content.get(i).addTime;
								 entrys.actionUrl = ndMonthTicketData.content.get(i).actionUrl;
								 entrys.ticketCount = Integer.valueOf(ndMonthTicketData.content.get(i).rewardNum);
								 entrys.author = ndMonthTicketData.content.get(i).authorName;
		
								 temp.add(entrys);
							 }
							 entryList_forth.addAll(temp);
						 }
						 if (pageInfo_forth != null) {
							 // The footer stays while pages remain, for example page 2 of 3, and
							 // goes away on the last page.
							 if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
								 showFooterView(lv_forth, footer_forth);
							 } else {
								 hideFooterView(lv_forth, footer_forth);
							 }
						 }
						 // After a refresh the adapter is set again, which makes the ListView
						 // rebuild its rows from the cleared and refilled list.
						 if (isOverdue_forth && lv_forth != null && adapter_forth != null) {
							 lv_forth.setAdapter(adapter_forth);
						 }
						 // Attaches the adapter the first time entries exist.
						 if (lv_forth != null && lv_forth.getAdapter() == null && adapter_forth != null && !adapter_forth.isEmpty()) {
							 lv_forth.setAdapter(adapter_forth);
						 }
						 if (adapter_forth != null) {
							 adapter_forth.notifyDataSetChanged();
						 }
		            } else {
		            	showEmptyView(40017);
		            }
				} else {
					showErrorView(40017);
				}
			}else{
				showEmptyView(40017);
			}
            isOverdue_forth = false;
            future = null;
			break;
        }
	}

	/**
	 * Ends the header spinner and clears the overdue flag after both success and error.
	 */
	private void refreshViewComplete(int key) {
		switch (key) {
		case 40015:
			if (this.rg_first != null
					&& this.rg_first.isRefreshing()) {
				this.rg_first.completeRefresh();
			}
            isOverdue_first = false;
			break;

		case 40017:
            if (this.rg_forth != null
                    && this.rg_forth.isRefreshing()) {
                this.rg_forth.completeRefresh();
            }
            isOverdue_forth = false;
			break;
		}
	}

    /**
     * Replaces the list with the empty message only when no entries are loaded, so a later empty
     * page keeps the earlier ones visible.
     */
    private void showEmptyView(int key){
    	switch (key) {
		case 40017:
            if (entryList_forth == null ||
                    entryList_forth != null && entryList_forth.isEmpty()) {
                if (lv_forth != null) {
                    lv_forth.setVisibility(View.GONE);
                }
                if (rg_forth != null) {
                    rg_forth.setErrorMessage(activity.getString(R.string.meta_reward_none));
                    rg_forth.showErrorView();
                }
            }
			break;
		}
    }
	/**
	 * Hides the data and shows the network error only when nothing has been loaded yet; the error
	 * toast is shown in every case.
	 */
	private void showErrorView(int key) {
		switch (key) {
		case 40015:
			if (hasContent == false) {
				if (sv_more != null) {
					sv_more.setVisibility(View.GONE);
				}
				if (this.rg_first != null) {
					this.rg_first.setNetworkErrorMessage();
					this.rg_first.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 40017:
            if (entryList_forth == null || entryList_forth != null && entryList_forth.isEmpty()) {
                if (lv_forth != null) {
                    lv_forth.setVisibility(View.GONE);
                }
                if (rg_forth != null) {
                    rg_forth.setNetworkErrorMessage();
                    rg_forth.showErrorView();
                }
            }
            ToastUtil.show(R.string.meta_network_error);
			break;
		}
	}

	/**
	 * Builds the query values for a 40017 page: the page index under "pi" and a fixed 20 under
	 * "ps".
	 */
	final ContentValues getContentValues(int pageIndex) {
		ContentValues result = new ContentValues();
		result.put("pi", pageIndex);
		result.put("ps", 20);
		return result;
	}

	/**
	 * One instance is made for each protocol, and each routes results to updateTabPanel and
	 * refreshViewComplete by the protocol number it receives.
	 */
	class TicketPullDataListener<T extends BaseNdData> implements
			DataPullListener<T> {

		private TicketPullDataListener() {
		}

		@Override
		public void onError(int protocal, int statusCode,DataPullover.PullResult pullResult) {
			// Rolls back the index raised in onScroll, so a failed page 3 leaves pageIndex at 2
			// and the next scroll asks for page 3 again; page 1 is never lowered.
			if (protocal == 40017 && pageInfo_forth != null && pageInfo_forth.pageIndex > 1) {
				pageInfo_forth.pageIndex--;
			}
			RewardMetaDetail.this.hideWaitting();
			refreshViewComplete(protocal);
			showErrorView(protocal);
		}

		@Override
		public void onPulled(int protocal, T result,DataPullover.PullResult pullResult) {
			RewardMetaDetail.this.hideWaitting();
            RewardMetaDetail.this.updateTabPanel(protocal, result);
			refreshViewComplete(protocal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Releases the footer, both WebViews, the request in flight, the data pullover and the image
	 * loader after the base class teardown.
	 */
	@Override
	public void destroy() {
		super.destroy();

		// The footer is removed only if it is currently a child at an index above 0.
		if (this.lv_forth != null && footer_forth != null && this.lv_forth.indexOfChild(footer_forth) > 0) {
			this.lv_forth.removeFooterView(footer_forth);
			footer_forth = null;
		}

		// Each WebView is detached from its parent before destroy() and then set to null, so the
		// destroyed view is not used again.
		if (this.webContent != null && this.webContent.getParent() instanceof ViewGroup) {
			((ViewGroup) this.webContent.getParent()).removeView(this.webContent);
			this.webContent.destroy();
			this.webContent = null;
		}
		if (this.webFooter != null && this.webFooter.getParent() instanceof ViewGroup) {
			((ViewGroup) this.webFooter.getParent()).removeView(this.webFooter);
			this.webFooter.destroy();
			this.webFooter = null;
		}

		if (this.future != null && !this.future.isDone()) {
			this.future.cancel(true);
		}
		if (this.mMetaDetailPullover != null) {
			this.mMetaDetailPullover.shutdown();
			this.mMetaDetailPullover.release();
		}

		if (mDrawablePullover != null) {
			mDrawablePullover.releaseHolderCache();
			mDrawablePullover.releaseResource();
			mDrawablePullover.destroy();
			mDrawablePullover = null;
		}
	}

	/**
	 * The order matters: data first, views second, then resetTabPanel, which needs both to start
	 * the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initData();
		this.initView();
		ndMonthTicketData = null;
		this.resetTabPanel();
	}

	@Override
	public View getView() {
		return this.panelMetaDetail;
	}

	@Override
	public Meta getMeta() {
		return MetaDetail.Meta.reward;
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}
}
