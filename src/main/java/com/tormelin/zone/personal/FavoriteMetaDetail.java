/*
 * Shows the user's favorites as up to four paged lists, each loaded through protocol 1003 with a
 * resource-type flag (5, 8, 11 or 6) that also tags the request as a FavoriteFlag. onCreate builds
 * data and views, then showFirstTab calls resetTabPanel, which requests the first page. Every list
 * reply returns through retractListener, which routes on the flag to that tab's list, paging,
 * footer and refresh header. One future is shared by all tabs: tab resets, pull-to-refresh and
 * destroy cancel it, and scroll paging waits while it runs. Long-press and menu dialogs lead to
 * protocol 3004 and 3005 deletes that also drop the page-1 cache file.
 */
package com.tormelin.zone.personal;

import com.tormelin.changdulib.Logger;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.personal.adapter.FavoriteAdapter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Extends MetaDetail, from which it inherits activity, mMetaDetailPullover, mDrawablePullover and
 * the waiting, footer, paging and action helpers called below. getView returns the inflated
 * panelMetaDetail as this detail's view.
 */
public class FavoriteMetaDetail extends MetaDetail
{
	/**
	 * The TAG_TAB constants are zero-based while the tab field is one-based. Code therefore
	 * compares tab with TAG_TAB_FRIST + 1 (that is 1) for the first tab, up to TAG_TAB_FORTH + 1
	 * (4) for the fourth.
	 */
	public static final int TAG_TAB_FRIST = 0;
	
	public static final int TAG_TAB_SECOND = 1;
	
	public static final int TAG_TAB_THIRD = 2;
	
	public static final int TAG_TAB_FORTH = 3;

	/**
	 * Marks a pull result as one of this screen's requests and carries the resource type sent as
	 * resType. Listeners check instanceof FavoriteFlag and then route by flag: 5 is the first tab,
	 * 8 the second, 11 the third and 6 the fourth.
	 */
	class FavoriteFlag extends DataPullover.PullResult
	{
		public FavoriteFlag(int flag_)
		{
			super(flag_);
		}
	}

	/**
	 * One-based index of the shown tab, 1 to 4, set by showFirstTab and tabChangeListener. It is 0
	 * until onCreate calls showFirstTab. resetTabPanel, prepareOptionsMenu, forceRefreshComplete
	 * and the long-press handler all switch on it.
	 */
	int tab;

	protected View panelMetaDetail;

	private View panel_first;

	/**
	 * The single outstanding list request, shared by all four tabs. onScroll pages only while it
	 * is null or done. resetTabPanel, pull-to-refresh and destroy cancel it, and
	 * retractListener.onPulled sets it back to null.
	 */
	Future<?> future;

	private View panel_second;

	private View panel_third;

	private View panel_forth;

	/**
	 * Holds the last reply delivered to retractListener; tab changes reset it to null.
	 */
	ProtocolData.GetUserFavoriteResponse ndFavoriteData;

	FavoriteAdapter adapter_first;

	ListView lv_first;

	RefreshGroup rg_first;

	View none_first;

	LinearLayout footer_first;

	/**
	 * Backing list handed to adapter_first in initData. It is cleared, appended to and trimmed in
	 * place and is never reassigned, so the adapter keeps seeing the same object and only needs
	 * notifyDataSetChanged.
	 */
	ArrayList<ProtocolData.Favorite> entryList_first;

	/**
	 * Set to true by the first tab's pull-to-refresh, so the next reply replaces the list instead
	 * of appending to it and reattaches the adapter. refreshViewComplete and onPulled set it back
	 * to false.
	 */
	boolean isOverdue_first = false;

	/**
	 * The second, third and fourth tabs repeat the first tab's adapter, list, refresh group,
	 * placeholder, footer, entry list and overdue mark, with flags 8, 11 and 6.
	 */
	FavoriteAdapter adapter_second;

	ListView lv_second;

	RefreshGroup rg_second;

	View none_second;

	LinearLayout footer_second;

	ArrayList<ProtocolData.Favorite> entryList_second;

	boolean isOverdue_second = false;

	FavoriteAdapter adapter_third;

	ListView lv_third;

	RefreshGroup rg_third;

	View none_third;

	LinearLayout footer_third;

	ArrayList<ProtocolData.Favorite> entryList_third;

	boolean isOverdue_third = false;

	FavoriteAdapter adapter_forth;

	ListView lv_forth;

	RefreshGroup rg_forth;

	View none_forth;

	LinearLayout footer_forth;

	ArrayList<ProtocolData.Favorite> entryList_forth;

	boolean isOverdue_forth = false;

	/**
	 * Paging state per tab. pageIndex is the last page requested, starting at 1, and pageNum is
	 * filled from the reply by setPageInfo. Another page is requested only while pageIndex is
	 * below pageNum.
	 */
	BaseNdData.Pagination pageInfo_first;

	BaseNdData.Pagination pageInfo_second;

	BaseNdData.Pagination pageInfo_third;

	BaseNdData.Pagination pageInfo_forth;

	private TabGroup tabGroup;

	private TextView rightView;

	private View panel_none_first;

	private View panel_none_second;

	private View panel_none_third;

	private View panel_none_forth;
	
	/**
	 * Item id that prepareOptionsMenu searches the menu for and optionsItemSelected matches.
	 */
	private static final int MENU_CLEAR = 1000;

	@Override
	public MetaDetail.Meta getMeta()
	{
		return Meta.favorite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// initData must run before initView and showFirstTab. resetTabPanel reads pageInfo_first
		// and entryList_first and needs the panels that initView finds, so these three calls
		// cannot be reordered.
		initData();
		initView();
		showFirstTab();
	}

	@Override
	public void remuse()
	{
		super.remuse();
	}

	@Override
	public void skinChanged()
	{
		super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle outState)
	{
		super.saveInstanceState(outState);
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void destroy()
	{
		// Cancels the pending list request with interruption, then detaches the pullover's
		// listeners before releasing it. mDrawablePullover is the same ImageLoader given to all
		// four adapters in initData; it is released, destroyed and nulled here.
		super.destroy();
		if (future != null && !future.isDone())
		{
			future.cancel(true);
		}
		if (mMetaDetailPullover != null)
		{
			mMetaDetailPullover.clearListeners();
			mMetaDetailPullover.release();
		}
		if (mDrawablePullover != null)
		{
			mDrawablePullover.releaseHolderCache();
			mDrawablePullover.releaseResource();
			mDrawablePullover.destroy();
			mDrawablePullover = null;
		}
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu)
	{
		// Enables the clear item only when the shown tab's list has entries; for example, tab 2
		// with an empty entryList_second disables it. With tab 0 the enabled state is left as it
		// was. When the item exists, true is returned and super is skipped.
		MenuItem item = menu.findItem(MENU_CLEAR);
		if (null != item)
		{
			switch (tab)
			{
			case 1:
				item.setEnabled(null != entryList_first && !entryList_first.isEmpty());
				break;
			case 2:
				item.setEnabled(null != entryList_second && !entryList_second.isEmpty());
				break;
			case 3:
				item.setEnabled(null != entryList_third && !entryList_third.isEmpty());
				break;
			case 4:
				item.setEnabled(null != entryList_forth && !entryList_forth.isEmpty());
				break;
			}
			return true;
		}
		return super.prepareOptionsMenu(menu);
	}

	@Override
	public boolean optionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case MENU_CLEAR:
		{
			// Confirming clears favorites of resType 5, the first tab's flag. Cancelling or
			// tapping outside only dismisses the dialog.
			final ConfirmDialog confirmDialog = new ConfirmDialog(activity,
					0, R.string.clear_favorite_hint,
					R.string.cancel, R.string.common_btn_confirm);
			confirmDialog.show();
			confirmDialog
					.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener()
					{
						@Override
						public void doButton1()
						{
							confirmDialog.dismiss();
						}

						@Override
						public void doButton2()
						{
							confirmDialog.dismiss();
							requestDeleteAllFavorite(5);
						}
					});
			confirmDialog.setCanceledOnTouchOutside(true);
			break;
		}
		}
		// super still runs after the dialog is shown, both for this item id and for any other.
		return super.optionsItemSelected(item);
	}

	@Override
	public View getView()
	{
		return panelMetaDetail;
	}

	private void initData() 
	{
		ndFavoriteData = null;

		// One ImageLoader instance is shared by all four adapters and released in destroy.
		mDrawablePullover = ImageLoader.getInstance();
		pageInfo_first = new BaseNdData.Pagination();
		// Paging starts at page 1, which getContentValues sends as pi.
		pageInfo_first.pageIndex = 1;
		entryList_first = new ArrayList<ProtocolData.Favorite>();
		adapter_first = new FavoriteAdapter(activity);
		adapter_first.setDrawablePullover(mDrawablePullover);
		adapter_first.setEntryList(entryList_first);
		isOverdue_first = false;

		// second
		pageInfo_second = new BaseNdData.Pagination();
		pageInfo_second.pageIndex = 1;
		entryList_second = new ArrayList<ProtocolData.Favorite>();
		adapter_second = new FavoriteAdapter(activity);
		adapter_second.setDrawablePullover(mDrawablePullover);
		adapter_second.setEntryList(entryList_second);
		isOverdue_second = false;

		// third
		pageInfo_third = new BaseNdData.Pagination();
		pageInfo_third.pageIndex = 1;
		entryList_third = new ArrayList<ProtocolData.Favorite>();
		adapter_third = new FavoriteAdapter(activity);
		adapter_third.setDrawablePullover(mDrawablePullover);
		adapter_third.setEntryList(entryList_third);
		isOverdue_third = false;

		// forth
		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<ProtocolData.Favorite>();
		adapter_forth = new FavoriteAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;

		// No row has been long-pressed yet; onItemLongClickListener fills holder.
		holder = null;
	}

	private void initView() 
	{
		// A single layout holds the tab strip and all four panels. The strip is hidden, so the
		// first tab, shown by onCreate, stays in view unless tabChangeListener changes tab.
		panelMetaDetail = View.inflate(activity,
				R.layout.usergrade_type_5, null);

		tabGroup = (TabGroup) panelMetaDetail
				.findViewById(R.id.tabGroup);
		tabGroup.setVisibility(View.GONE);

		// first
		panel_first = panelMetaDetail
				.findViewById(R.id.panel_first);
		// Only the first panel starts visible; resetTabPanel reapplies visibility for whatever tab
		// is set.
		panel_first.setVisibility(View.VISIBLE);

		lv_first = (ListView) panelMetaDetail
				.findViewById(R.id.lv_first);
		// A transparent selector, a zero-height divider and no fading edge make rows draw flush
		// without a highlight. setCacheColorHint(0) keeps the list background from being filled
		// with a solid colour while scrolling.
		lv_first.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_first.setDivider(activity.getResources().getDrawable(
				R.color.transparent)); // 设置分割线为透明色
		lv_first.setDividerHeight(0);
		lv_first.setFadingEdgeLength(0);
		lv_first.setCacheColorHint(0);
		lv_first.setScrollingCacheEnabled(false);
		lv_first.setFastScrollEnabled(true);
		lv_first.setOnScrollListener(onScrollListener_first);
		lv_first.setOnItemClickListener(onItemClickListener);
		lv_first.setFooterDividersEnabled(true);
		lv_first.setOnItemLongClickListener(onItemLongClickListener);
		// The list stays hidden until a non-empty reply makes it visible in retractListener.
		lv_first.setVisibility(View.GONE);

		// Inflated once and then added or removed by showFooterView and hideFooterView, depending
		// on whether more pages remain. onScroll also passes it to getTotalCount when checking for
		// the end of the list.
		footer_first = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_first = panelMetaDetail
				.findViewById(R.id.panel_none_first);
		panel_none_first.setVisibility(View.INVISIBLE);

		none_first = panelMetaDetail.findViewById(R.id.none_first);
		none_first.setVisibility(View.GONE);

		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.setErrorImage(R.drawable.blank);
		// The refresh group's own error view is blank and hidden. Failures are shown through
		// showErrorView, which uses the empty state and a toast instead.
		rg_first.setErrorMessage("");
		rg_first.hideErrorView();
		// Pull-to-refresh restarts the first tab from page 1. Every pending pull and the shared
		// future are cancelled, paging is reset, and isOverdue_first makes the reply replace the
		// list. Unlike onScroll it passes the page-1 cache path, and unlike resetTabPanel it shows
		// no waiting indicator.
		rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Without a pullover nothing is requested, and the refresh header is not completed
				// here.
				if (mMetaDetailPullover != null)
				{
					mMetaDetailPullover.cancelAll();

					if (future != null)
					{
						future.cancel(true);
						future = null;
					}
					// A fresh Pagination also drops the pageNum of the previous reply, so paging
					// past page 1 waits for the new pageinfo.
					pageInfo_first = new BaseNdData.Pagination();
					pageInfo_first.pageIndex = 1;
					isOverdue_first = true;
					FavoriteFlag flag = new FavoriteFlag(5);
					// For this tab the request carries resType 5, pi 1 and ps 20.
					ContentValues values = getContentValues(
							pageInfo_first.pageIndex, 5);
					String url = MetaDetailHelper.getUrl(
							1003, values);
					String cachePath = mMetaDetailPullover.getCachePath(
							DataPullover.Protocol.QT, 1003,
							flag, values,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
							1003, url,
							ProtocolData.GetUserFavoriteResponse.class, flag,
							cachePath, retractListener, true);
				}
			}

			// Moves the empty placeholder by the header drag offset l, so it follows the pull.
			@Override
			public void onScrollChanged(int l)
			{
				if (none_first != null)
				{
					none_first.scrollTo(0, l);
				}
			}
		});

		// second
		panel_second = panelMetaDetail.findViewById(R.id.panel_second);
		panel_second.setVisibility(View.INVISIBLE);

		lv_second = (ListView) panelMetaDetail
				.findViewById(R.id.lv_second);
		lv_second.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_second.setDivider(activity.getResources().getDrawable(
				R.color.transparent)); // 设置分割线为透明色
		lv_second.setDividerHeight(0);
		lv_second.setFadingEdgeLength(0);
		lv_second.setCacheColorHint(0);
		lv_second.setFastScrollEnabled(true);
		lv_second.setOnScrollListener(onScrollListener_second);
		lv_second.setOnItemClickListener(onItemClickListener);
		lv_second.setFooterDividersEnabled(true);
		lv_second.setScrollingCacheEnabled(false);
		lv_second.setOnItemLongClickListener(onItemLongClickListener);
		lv_second.setVisibility(View.GONE);

		footer_second = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_second = panelMetaDetail
				.findViewById(R.id.panel_none_second);
		panel_none_second.setVisibility(View.INVISIBLE);

		none_second = panelMetaDetail.findViewById(R.id.none_second);
		none_second.setVisibility(View.GONE);

		rg_second = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_second);
		rg_second.setMode(3);
		rg_second.setErrorImage(R.drawable.blank);
		rg_second.setErrorMessage("");
		rg_second.hideErrorView();
		// Same refresh flow as the first tab, with flag 8. It returns early when the pullover is
		// null instead of nesting the body.
		rg_second.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				if (mMetaDetailPullover == null)
				{
					return;
				}
				mMetaDetailPullover.cancelAll();

				if (future != null)
				{
					future.cancel(true);
					future = null;
				}
				pageInfo_second = new BaseNdData.Pagination();
				pageInfo_second.pageIndex = 1;
				isOverdue_second = true;
				FavoriteFlag flag = new FavoriteFlag(8);
				ContentValues values = getContentValues(
						pageInfo_second.pageIndex, 8);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				String cachePath = mMetaDetailPullover.getCachePath(
						DataPullover.Protocol.QT, 1003, flag,
						values, ProtocolData.GetUserFavoriteResponse.class);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						cachePath, retractListener, true);
			}

			@Override
			public void onScrollChanged(int l)
			{
				if (none_second != null)
				{
					none_second.scrollTo(0, l);
				}
			}
		});

		// third
		panel_third = panelMetaDetail.findViewById(R.id.panel_third);
		panel_third.setVisibility(View.INVISIBLE);

		lv_third = (ListView) panelMetaDetail
				.findViewById(R.id.lv_third);
		lv_third.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_third.setDivider(activity.getResources().getDrawable(
				R.color.transparent)); // 设置分割线为透明色
		lv_third.setDividerHeight(0);
		lv_third.setFadingEdgeLength(0);
		lv_third.setCacheColorHint(0);
		lv_third.setFastScrollEnabled(true);
		lv_third.setOnScrollListener(onScrollListener_third);
		lv_third.setOnItemClickListener(onItemClickListener);
		lv_third.setFooterDividersEnabled(true);
		lv_third.setScrollingCacheEnabled(false);
		lv_third.setOnItemLongClickListener(onItemLongClickListener);
		lv_third.setVisibility(View.GONE);

		footer_third = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_third = panelMetaDetail
				.findViewById(R.id.panel_none_third);
		panel_none_third.setVisibility(View.INVISIBLE);

		none_third = panelMetaDetail.findViewById(R.id.none_third);
		none_third.setVisibility(View.GONE);

		rg_third = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_third);
		rg_third.setMode(3);
		rg_third.setErrorImage(R.drawable.blank);
		rg_third.setErrorMessage("");
		rg_third.hideErrorView();
		// Same refresh flow for the third tab, with flag 11 and pageInfo_third.
		rg_third.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (mMetaDetailPullover == null)
				{
					return;
				}
				mMetaDetailPullover.cancelAll();

				if (future != null)
				{
					future.cancel(true);
					future = null;
				}
				pageInfo_third = new BaseNdData.Pagination();
				pageInfo_third.pageIndex = 1;
				isOverdue_third = true;
				FavoriteFlag flag = new FavoriteFlag(11);
				ContentValues values = getContentValues(
						pageInfo_third.pageIndex, 11);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				String cachePath = mMetaDetailPullover.getCachePath(
						DataPullover.Protocol.QT, 1003, flag,
						values, ProtocolData.GetUserFavoriteResponse.class);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						cachePath, retractListener, true);
			}

			@Override
			public void onScrollChanged(int l)
			{
				if (none_third != null)
				{
					none_third.scrollTo(0, l);
				}
			}
		});

		// forth
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);

		lv_forth = (ListView) panelMetaDetail
				.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent)); // 设置分割线为透明色
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setScrollingCacheEnabled(false);
		lv_forth.setOnItemLongClickListener(onItemLongClickListener);
		lv_forth.setVisibility(View.GONE);

		footer_forth = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);

		panel_none_forth = panelMetaDetail
				.findViewById(R.id.panel_none_forth);
		panel_none_forth.setVisibility(View.INVISIBLE);

		none_forth = panelMetaDetail.findViewById(R.id.none_forth);
		none_forth.setVisibility(View.GONE);

		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.setErrorImage(R.drawable.blank);
		rg_forth.setErrorMessage("");
		rg_forth.hideErrorView();
		// Same refresh flow for the fourth tab, with flag 6 and pageInfo_forth.
		rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.HeaderRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (mMetaDetailPullover == null)
				{
					return;
				}
				mMetaDetailPullover.cancelAll();

				if (future != null)
				{
					future.cancel(true);
					future = null;
				}
				pageInfo_forth = new BaseNdData.Pagination();
				pageInfo_forth.pageIndex = 1;
				isOverdue_forth = true;
				FavoriteFlag flag = new FavoriteFlag(6);
				ContentValues values = getContentValues(
						pageInfo_forth.pageIndex, 6);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				String cachePath = mMetaDetailPullover.getCachePath(
						DataPullover.Protocol.QT, 1003, flag,
						values, ProtocolData.GetUserFavoriteResponse.class);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						cachePath, retractListener, true);
			}

			@Override
			public void onScrollChanged(int l)
			{
				if (none_forth != null)
				{
					none_forth.scrollTo(0, l);
				}
			}
		});
	}

	/**
	 * Stops the refresh animation of every tab except the shown one. resetTabPanel calls it right
	 * after cancelAll, because the requests that would have completed those headers through
	 * refreshViewComplete were just cancelled. Example: with tab 2, rg_first, rg_third and
	 * rg_forth are completed if refreshing, while rg_second keeps running.
	 */
	private void forceRefreshComplete()
	{
		if (rg_first != null && rg_first.isRefreshing()
				&& tab != TAG_TAB_FRIST + 1)
		{
			rg_first.refreshComplete();
		}
		if (rg_second != null && rg_second.isRefreshing()
				&& tab != TAG_TAB_SECOND + 1)
		{
			rg_second.refreshComplete();
		}
		if (rg_third != null && rg_third.isRefreshing()
				&& tab != TAG_TAB_THIRD + 1)
		{
			rg_third.refreshComplete();
		}
		if (rg_forth != null && rg_forth.isRefreshing()
				&& tab != TAG_TAB_FORTH + 1)
		{
			rg_forth.refreshComplete();
		}
	}

	/**
	 * Used by onCreate: selects tab 1 and lets resetTabPanel show it, loading its first page if
	 * the list is empty.
	 */
	public void showFirstTab()
	{
		tab = 1;
		resetTabPanel();
	}

	/**
	 * Scroll listener for the first list. The second, third and fourth listeners below follow the
	 * same pattern with flags 8, 11 and 6.
	 */
	private AbsListView.OnScrollListener onScrollListener_first = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (adapter_first != null)
			{
				adapter_first.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			// Loads the next page only when the list has rows, no request is running, more pages
			// remain and the last visible position reaches getTotalCount for this list and footer.
			// Example: pageIndex 1 and pageNum 3 at the bottom sends pi 2, while at pageIndex 3
			// nothing is sent.
			if (totalItemCount > 0 && (future == null || future.isDone())
					&& pageInfo_first != null
					&& pageInfo_first.pageIndex < pageInfo_first.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(
							totalItemCount, lv_first, footer_first))
			{
				// pageIndex is advanced before the request, and onError steps it back. The cache
				// path is null here, so page 2 and later are requested without a cache file.
				FavoriteFlag flag = new FavoriteFlag(5);
				ContentValues values = getContentValues(
						++pageInfo_first.pageIndex, 5);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						null, retractListener, true);
			}
		}
	};

	/**
	 * Same as onScrollListener_first for the second list, with flag 8, pageInfo_second and
	 * footer_second.
	 */
	private AbsListView.OnScrollListener onScrollListener_second = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (adapter_second != null)
			{
				adapter_second.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			if (totalItemCount > 0 && (future == null || future.isDone())
					&& pageInfo_second != null
					&& pageInfo_second.pageIndex < pageInfo_second.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(
							totalItemCount, lv_second, footer_second))
			{
				FavoriteFlag flag = new FavoriteFlag(8);
				ContentValues values = getContentValues(
						++pageInfo_second.pageIndex, 8);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						null, retractListener, true);
			}
		}
	};

	/**
	 * Same as onScrollListener_first for the third list, with flag 11, pageInfo_third and
	 * footer_third.
	 */
	private AbsListView.OnScrollListener onScrollListener_third = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (adapter_third != null)
			{
				adapter_third.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			if (totalItemCount > 0 && (future == null || future.isDone())
					&& pageInfo_third != null
					&& pageInfo_third.pageIndex < pageInfo_third.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(
							totalItemCount, lv_third, footer_third))
			{
				FavoriteFlag flag = new FavoriteFlag(11);
				ContentValues values = getContentValues(
						++pageInfo_third.pageIndex, 11);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						null, retractListener, true);
			}
		}
	};

	/**
	 * Same as onScrollListener_first for the fourth list, with flag 6, pageInfo_forth and
	 * footer_forth.
	 */
	private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (adapter_forth != null)
			{
				adapter_forth.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			if (totalItemCount > 0 && (future == null || future.isDone())
					&& pageInfo_forth != null
					&& pageInfo_forth.pageIndex < pageInfo_forth.pageNum
					&& firstVisibleItem + visibleItemCount >= getTotalCount(
							totalItemCount, lv_forth, footer_forth))
			{
				FavoriteFlag flag = new FavoriteFlag(6);
				ContentValues values = getContentValues(
						++pageInfo_forth.pageIndex, 6);
				String url = MetaDetailHelper.getUrl(
						1003, values);
				future = mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, flag,
						null, retractListener, true);
			}
		}
	};

	/**
	 * Shows the tab stored in tab and loads it if needed. Pending work is cancelled, every panel
	 * is hidden and the other tabs' refresh headers are completed; then only the current panel and
	 * its empty area are made visible. A request is issued only when that tab's list is empty and
	 * its refresh group shows no error, so returning to a loaded tab shows the kept rows without a
	 * request.
	 */
	final void resetTabPanel()
	{
		// The waiting indicator of an earlier load is hidden before any new one is shown below.
		hideWaitting();
		if (this.mMetaDetailPullover != null)
		{
			this.mMetaDetailPullover.cancelAll();
		}
		if (future != null)
		{
			future.cancel(true);
			future = null;
		}

		panel_first.setVisibility(View.INVISIBLE);
		panel_none_first.setVisibility(View.INVISIBLE);

		panel_second.setVisibility(View.INVISIBLE);
		panel_none_second.setVisibility(View.INVISIBLE);

		panel_third.setVisibility(View.INVISIBLE);
		panel_none_third.setVisibility(View.INVISIBLE);

		panel_forth.setVisibility(View.INVISIBLE);
		panel_none_forth.setVisibility(View.INVISIBLE);

		forceRefreshComplete();

		// These stay null when the shown tab needs no request.
		DataPullover.PullResult favoriteFlag = null;
		String cachePath = null;
		ContentValues values = null;
		String url = null;
		switch (tab)
		{
		case 1:
		{
			panel_first.setVisibility(View.VISIBLE);
			panel_none_first.setVisibility(View.VISIBLE);

			// Loads the first tab at its current pageIndex, which is 1 after initData, and shows
			// the waiting indicator until retractListener hides it.
			if (entryList_first != null && entryList_first.isEmpty()
					&& !rg_first.isErrorShown())
			{
				favoriteFlag = new FavoriteFlag(5);
				values = getContentValues(pageInfo_first.pageIndex,
						5);
				cachePath = this.mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
						1003, favoriteFlag, values,
						ProtocolData.GetUserFavoriteResponse.class);
				url = MetaDetailHelper.getUrl(
						1003, values);
				future = this.mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag,
						pageInfo_second.pageIndex == 1 ? cachePath : null,
						retractListener, true);
				showWaitting();
			}
			break;
		}
		case 2:
		{
			panel_second.setVisibility(View.VISIBLE);
			panel_none_second.setVisibility(View.VISIBLE);

			// The cache path is passed only while pageIndex is 1, so a later page is requested
			// without it.
			if (entryList_second != null && entryList_second.isEmpty()
					&& !rg_second.isErrorShown())
			{
				favoriteFlag = new FavoriteFlag(8);
				values = getContentValues(pageInfo_second.pageIndex,
						8);
				cachePath = this.mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
						1003, favoriteFlag, values,
						ProtocolData.GetUserFavoriteResponse.class);
				url = MetaDetailHelper.getUrl(
						1003, values);
				future = this.mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag,
						pageInfo_second.pageIndex == 1 ? cachePath : null,
						retractListener, true);
				showWaitting();
			}
			break;
		}
		case 3:
		{
			panel_third.setVisibility(View.VISIBLE);
			panel_none_third.setVisibility(View.VISIBLE);

			// Third tab, flag 11, follows the same rules as the second.
			if (entryList_third != null && entryList_third.isEmpty()
					&& !rg_third.isErrorShown())
			{
				favoriteFlag = new FavoriteFlag(11);
				values = getContentValues(pageInfo_third.pageIndex,
						11);
				cachePath = this.mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
						1003, favoriteFlag, values,
						ProtocolData.GetUserFavoriteResponse.class);
				url = MetaDetailHelper.getUrl(
						1003, values);
				future = this.mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag,
						pageInfo_third.pageIndex == 1 ? cachePath : null,
						retractListener, true);
				showWaitting();
			}
			break;
		}
		case 4:
		{
			panel_forth.setVisibility(View.VISIBLE);
			panel_none_forth.setVisibility(View.VISIBLE);

			// Fourth tab, flag 6, follows the same rules as the second.
			if (entryList_forth != null && entryList_forth.isEmpty()
					&& !rg_forth.isErrorShown())
			{
				favoriteFlag = new FavoriteFlag(6);
				values = getContentValues(pageInfo_forth.pageIndex,
						6);
				cachePath = this.mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
						1003, favoriteFlag, values,
						ProtocolData.GetUserFavoriteResponse.class);
				url = MetaDetailHelper.getUrl(
						1003, values);
				future = this.mMetaDetailPullover.pullData(DataPullover.Protocol.QT,
						1003, url,
						ProtocolData.GetUserFavoriteResponse.class, favoriteFlag,
						pageInfo_forth.pageIndex == 1 ? cachePath : null,
						retractListener, true);
				showWaitting();
			}
			break;
		}
		}
	}

	/**
	 * Called after every FavoriteFlag reply and error. It completes the matching refresh header
	 * and clears the overdue mark, so a later reply appends instead of replacing. Unknown flags
	 * change nothing.
	 */
	final void refreshViewComplete(int flag)
	{
		switch (flag)
		{
		case 5:
			if (rg_first != null && rg_first.isRefreshing())
			{
				rg_first.refreshComplete();
			}
			isOverdue_first = false;
			break;
		case 8:
			if (rg_second != null && rg_second.isRefreshing())
			{
				rg_second.refreshComplete();
			}
			isOverdue_second = false;
			break;
		case 11:
			if (rg_third != null && rg_third.isRefreshing())
			{
				rg_third.refreshComplete();
			}
			isOverdue_third = false;
			// falls through: the forth panel is completed as well
		case 6:
			if (rg_forth != null && rg_forth.isRefreshing())
			{
				rg_forth.refreshComplete();
			}
			isOverdue_forth = false;
			break;		
		}
	}

	/**
	 * Shows the empty state for a tab only when its list is null or empty: the list is hidden, the
	 * placeholder shown and the refresh group put into its empty state. A tab with rows is left
	 * untouched, so an empty later page keeps the rows already shown.
	 */
	final void showEmptyView(int flag)
	{
		switch (flag)
		{
		case 5:
			if (entryList_first == null || entryList_first.isEmpty())
			{
				if (lv_first != null)
				{
					lv_first.setVisibility(View.GONE);
				}
				if (none_first != null)
				{
					none_first.setVisibility(View.VISIBLE);
				}
				if (rg_first != null)
				{
					rg_first.showEmptyState();
				}
			}
			break;
		case 8:
			if (entryList_second == null || entryList_second.isEmpty())
			{
				if (lv_second != null)
				{
					lv_second.setVisibility(View.GONE);
				}
				if (none_second != null)
				{
					none_second.setVisibility(View.VISIBLE);
				}
				if (rg_second != null)
				{
					rg_second.showEmptyState();
				}
			}
			break;
		case 11:
			if (entryList_third == null || entryList_third.isEmpty())
			{
				if (lv_third != null)
				{
					lv_third.setVisibility(View.GONE);
				}
				if (none_third != null)
				{
					none_third.setVisibility(View.VISIBLE);
				}
				if (rg_third != null)
				{
					rg_third.showEmptyState();
				}
			}
			break;
		case 6:
			if (entryList_forth == null || entryList_forth.isEmpty())
			{
				if (lv_forth != null)
				{
					lv_forth.setVisibility(View.GONE);
				}
				if (none_forth != null)
				{
					none_forth.setVisibility(View.VISIBLE);
				}
				if (rg_forth != null)
				{
					rg_forth.showEmptyState();
				}
			}
			break;		
		}
	}

	/**
	 * Uses the same empty-state switch as showEmptyView, plus a network error toast for any of the
	 * four flags, whether or not the list has rows. A failed later page therefore keeps the shown
	 * rows and only toasts. Unknown flags show nothing.
	 */
	final void showErrorView(int flag)
	{
		switch (flag)
		{
		case 5:
			if (entryList_first == null || entryList_first.isEmpty())
			{
				if (lv_first != null)
				{
					lv_first.setVisibility(View.GONE);
				}
				if (none_first != null)
				{
					none_first.setVisibility(View.VISIBLE);
				}
				if (rg_first != null)
				{
					rg_first.showEmptyState();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 8:
			if (entryList_second == null || entryList_second.isEmpty())
			{
				if (lv_second != null)
				{
					lv_second.setVisibility(View.GONE);
				}
				if (none_second != null)
				{
					none_second.setVisibility(View.VISIBLE);
				}
				if (rg_second != null)
				{
					rg_second.showEmptyState();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 11:
			if (entryList_third == null || entryList_third.isEmpty())
			{
				if (lv_third != null)
				{
					lv_third.setVisibility(View.GONE);
				}
				if (none_third != null)
				{
					none_third.setVisibility(View.VISIBLE);
				}
				if (rg_third != null)
				{
					rg_third.showEmptyState();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		case 6:
			if (entryList_forth == null || entryList_forth.isEmpty())
			{
				if (lv_forth != null)
				{
					lv_forth.setVisibility(View.GONE);
				}
				if (none_forth != null)
				{
					none_forth.setVisibility(View.VISIBLE);
				}
				if (rg_forth != null)
				{
					rg_forth.showEmptyState();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;		
		}
	}

	/**
	 * Shared callback for every list request of all four tabs. It hides the waiting indicator and
	 * accepts only protocol 1003 data tagged with a FavoriteFlag. resultState 10000 with content
	 * merges the page into the flagged tab; 10000 without content shows the empty state; 10003
	 * opens the login screen; any other state shows the error view. FavoriteFlag results then
	 * complete their refresh header, and future is cleared in every case.
	 */
	DataPullListener<ProtocolData.GetUserFavoriteResponse> retractListener = new DataPullListener<ProtocolData.GetUserFavoriteResponse>()
	{
		public void onPulled(int protocol,
				ProtocolData.GetUserFavoriteResponse data,
				DataPullover.PullResult result)
		{
			hideWaitting();
			boolean isFavoriteFlag = false;
			// isFavoriteFlag is assigned inside the condition, and only when protocol, data and
			// result pass, because && stops at the first false test.
			if (protocol == 1003 && data != null
					&& result != null
					&& (isFavoriteFlag = result instanceof FavoriteFlag))
			{
				ndFavoriteData = data;
				Logger.print("$$  " + String.valueOf(ndFavoriteData));
				FavoriteFlag favoriteFlag = (FavoriteFlag) result;
				switch (ndFavoriteData.resultState)
				{
				case 10000:
					if (ndFavoriteData.content != null
							&& !ndFavoriteData.content.isEmpty())
					{
						switch (favoriteFlag.flag)
						{
						case 5:
						{
							// A page with content replaces any error or empty state with the list.
							if(rg_first != null && rg_first.isErrorShown()){
								rg_first.hideErrorView();
							}
							if(none_first != null){
								none_first.setVisibility(View.GONE);
							}
							if(lv_first != null){
								lv_first.setVisibility(View.VISIBLE);
							}
							// setPageInfo runs before the footer check below, so pageIndex and
							// pageNum already reflect this reply.
							pageInfo_first
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_first != null)
							{
								// After a pull-to-refresh the old rows are dropped, so the reply
								// replaces them.
								if (isOverdue_first)
								{
									entryList_first.clear();
								}
								// Entries already in the list are removed from the reply before
								// appending, using contains and therefore Favorite's equals.
								// Example: rows A, B and a page of B, C append only C. This also
								// trims ndFavoriteData.content itself.
								if (!entryList_first.isEmpty())
								{
									ArrayList<ProtocolData.Favorite> list = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favoite : ndFavoriteData.content)
									{
										if (favoite != null
												&& entryList_first
														.contains(favoite))
										{
											list.add(favoite);
										}
									}
									ndFavoriteData.content.removeAll(list);
								}
								entryList_first
										.addAll(ndFavoriteData.content);
							}
							if (pageInfo_first != null)
							{
								// The footer shows while pages remain: pageIndex 2 of pageNum 3
								// shows it, 3 of 3 hides it.
								if (pageInfo_first.pageIndex < pageInfo_first.pageNum)
								{
									showFooterView(lv_first, footer_first);
								}
								else
								{
									hideFooterView(lv_first, footer_first);
								}
							}
							// After a refresh the adapter is set again, which makes the ListView
							// rebuild its rows and start from the top.
							if (isOverdue_first && lv_first != null
									&& adapter_first != null)
							{
								lv_first.setAdapter(adapter_first);
							}
							// On the first data the adapter is attached only once it has entries,
							// so an empty adapter is never set here.
							if (lv_first != null
									&& lv_first.getAdapter() == null
									&& adapter_first != null
									&& !adapter_first.isEmpty())
							{
								lv_first.setAdapter(adapter_first);
							}
							if (adapter_first != null)
							{
								adapter_first.notifyDataSetChanged();
							}
							// Clears the refresh mark so the next page appends.
							isOverdue_first = false;
							break;
						}
						case 8:
						{
							// Second tab, flag 8: same merge steps as the first tab.
							if(rg_second != null && rg_second.isErrorShown()){
								rg_second.hideErrorView();
							}
							if(none_second != null){
								none_second.setVisibility(View.GONE);
							}
							if(lv_second != null){
								lv_second.setVisibility(View.VISIBLE);
							}
							pageInfo_second
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_second != null)
							{
								if (isOverdue_second)
								{
									entryList_second.clear();
								}
								if (!entryList_second.isEmpty())
								{
									ArrayList<ProtocolData.Favorite> list = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favoite : ndFavoriteData.content)
									{
										if (favoite != null
												&& entryList_second
														.contains(favoite))
										{
											list.add(favoite);
										}
									}
									ndFavoriteData.content.removeAll(list);
								}
								entryList_second
										.addAll(ndFavoriteData.content);
							}
							if (pageInfo_second != null)
							{
								if (pageInfo_second.pageIndex < pageInfo_second.pageNum)
								{
									showFooterView(lv_second, footer_second);
								}
								else
								{
									hideFooterView(lv_second, footer_second);
								}
							}
							if (isOverdue_second && lv_second != null
									&& adapter_second != null)
							{
								lv_second.setAdapter(adapter_second);
							}
							if (lv_second != null
									&& lv_second.getAdapter() == null
									&& adapter_second != null
									&& !adapter_second.isEmpty())
							{
								lv_second.setAdapter(adapter_second);
							}
							if (adapter_second != null)
							{
								adapter_second.notifyDataSetChanged();
							}
							isOverdue_second = false;
							break;
						}
						case 11:
						{
							// Third tab, flag 11: same merge steps as the first tab.
							if(rg_third != null && rg_third.isErrorShown()){
								rg_third.hideErrorView();
							}
							if(none_third != null){
								none_third.setVisibility(View.GONE);
							}
							if(lv_third != null){
								lv_third.setVisibility(View.VISIBLE);
							}
							pageInfo_third
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_third != null)
							{
								if (isOverdue_third)
								{
									entryList_third.clear();
								}
								if (!entryList_third.isEmpty())
								{
									ArrayList<ProtocolData.Favorite> list = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favoite : ndFavoriteData.content)
									{
										if (favoite != null
												&& entryList_third
														.contains(favoite))
										{
											list.add(favoite);
										}
									}
									ndFavoriteData.content.removeAll(list);
								}
								entryList_third
										.addAll(ndFavoriteData.content);
							}
							if (pageInfo_third != null)
							{
								if (pageInfo_third.pageIndex < pageInfo_third.pageNum)
								{
									showFooterView(lv_third, footer_third);
								}
								else
								{
									hideFooterView(lv_third, footer_third);
								}
							}
							if (isOverdue_third && lv_third != null
									&& adapter_third != null)
							{
								lv_third.setAdapter(adapter_third);
							}
							if (lv_third != null
									&& lv_third.getAdapter() == null
									&& adapter_third != null
									&& !adapter_third.isEmpty())
							{
								lv_third.setAdapter(adapter_third);
							}
							if (adapter_third != null)
							{
								adapter_third.notifyDataSetChanged();
							}
							isOverdue_third = false;
							break;
						}
						case 6:
						{
							// Fourth tab, flag 6: same merge steps as the first tab.
							if(rg_forth != null && rg_forth.isErrorShown()){
								rg_forth.hideErrorView();
							}
							if(none_forth != null){
								none_forth.setVisibility(View.GONE);
							}
							if(lv_forth != null){
								lv_forth.setVisibility(View.VISIBLE);
							}
							pageInfo_forth
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_forth != null)
							{
								if (isOverdue_forth)
								{
									entryList_forth.clear();
								}
								if (!entryList_forth.isEmpty())
								{
									ArrayList<ProtocolData.Favorite> list = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite favoite : ndFavoriteData.content)
									{
										if (favoite != null
												&& entryList_forth
														.contains(favoite))
										{
											list.add(favoite);
										}
									}
									ndFavoriteData.content.removeAll(list);
								}
								entryList_forth
										.addAll(ndFavoriteData.content);
							}
							if (pageInfo_forth != null)
							{
								if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum)
								{
									showFooterView(lv_forth, footer_forth);
								}
								else
								{
									hideFooterView(lv_forth, footer_forth);
								}
							}
							if (isOverdue_forth && lv_forth != null
									&& adapter_forth != null)
							{
								lv_forth.setAdapter(adapter_forth);
							}
							if (lv_forth != null
									&& lv_forth.getAdapter() == null
									&& adapter_forth != null
									&& !adapter_forth.isEmpty())
							{
								lv_forth.setAdapter(adapter_forth);
							}
							if (adapter_forth != null)
							{
								adapter_forth.notifyDataSetChanged();
							}
							isOverdue_forth = false;
							break;
						}
						}
					}
					else
					{
						// Success without content. A refresh clears the old rows and the footer is
						// hidden. showEmptyView then acts only if the list ended up empty.
						switch (favoriteFlag.flag)
						{
						case 5:
							if (isOverdue_first && entryList_first != null)
							{
								entryList_first.clear();
							}
							hideFooterView(lv_first, footer_first);
							if (adapter_first != null)
							{
								adapter_first.notifyDataSetChanged();
							}
							isOverdue_first = false;
							break;
						case 8:
							if (isOverdue_second && entryList_second != null)
							{
								entryList_second.clear();
							}
							hideFooterView(lv_second, footer_second);
							if (adapter_second != null)
							{
								adapter_second.notifyDataSetChanged();
							}
							isOverdue_second = false;
							break;
						case 11:
							if (isOverdue_third && entryList_third != null)
							{
								entryList_third.clear();
							}
							hideFooterView(lv_third, footer_third);
							if (adapter_third != null)
							{
								adapter_third.notifyDataSetChanged();
							}
							isOverdue_third = false;
							break;
						case 6:
							if (isOverdue_forth && entryList_forth != null)
							{
								entryList_forth.clear();
							}
							hideFooterView(lv_forth, footer_forth);
							if (adapter_forth != null)
							{
								adapter_forth.notifyDataSetChanged();
							}
							isOverdue_forth = false;
							break;
						}
						showEmptyView(favoriteFlag.flag);
					}
					break;
				// Opens UserLoginActivity and leaves the lists and error views as they are.
				case 10003:
				{
					Intent intent = new Intent(activity,
							UserLoginActivity.class);
					activity.startActivity(intent);
					break;
				}
				default:
					// Any other resultState shows the tab's error view and toast.
					if (result != null && isFavoriteFlag)
					{
						showErrorView(favoriteFlag.flag);
					}
					break;
				}
			}
			else
			{
				// Wrong protocol, null data or null result. Only results tagged with a
				// FavoriteFlag can be shown as a tab error.
				if (result != null && result instanceof FavoriteFlag)
				{
					FavoriteFlag favoriteFlag = (FavoriteFlag) result;
					showErrorView(favoriteFlag.flag);
				}
			}
			// Runs after every branch, so a pull-to-refresh header stops once its reply arrives.
			if (result != null && result instanceof FavoriteFlag)
			{
				FavoriteFlag flag = (FavoriteFlag) result;
				refreshViewComplete(flag.flag);
			}
			// Lets onScroll issue the next page request.
			future = null;
		}

		// Handles a failed list request. It hides the waiting indicator; for FavoriteFlag results
		// it steps paging back, completes the refresh header and shows the error view. Untagged
		// failures only hide the indicator.
		public void onError(int protocol, int errorCode,
				DataPullover.PullResult result)
		{
			hideWaitting();
			if (result != null && result instanceof FavoriteFlag)
			{
				// Any flag other than 5, 8 or 11 maps to pageInfo_forth in the choice below.
				FavoriteFlag flag = (FavoriteFlag) result;
				// onScroll advanced pageIndex before the request, so the failed page is asked for
				// again on the next scroll.
				BaseNdData.Pagination pageInfo = flag.flag == 5 ? pageInfo_first
						: flag.flag == 8 ? pageInfo_second
								: flag.flag == 11 ? pageInfo_third : pageInfo_forth;
				// pageIndex never goes below 1. Example: a failed page 3 sets pageIndex back to 2,
				// so the next scroll sends pi 3 again.
				if (pageInfo != null && pageInfo.pageIndex > 1)
				{
					pageInfo.pageIndex--;
				}
				refreshViewComplete(flag.flag);
				showErrorView(flag.flag);
			}
		}
	};

	/**
	 * Opens the tapped favorite's actionUrl through metaAction. The entry comes from the row's
	 * FavoriteViewHolder tag rather than the position, so rows whose tag is not such a holder do
	 * nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			Object tag = view.getTag();
			if (tag != null && tag instanceof FavoriteAdapter.FavoriteViewHolder)
			{
				FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder) tag;
				if (holder != null && holder.entry != null)
				{
					metaAction(activity, holder.entry.actionUrl, true);
				}
			}
		}
	};

	/**
	 * A long-press keeps the row's holder for a later delete, maps the shown tab to its resource
	 * type (defaulting to 5) and opens the item dialog. Returning true consumes the event, so the
	 * item click does not also fire.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			Object tag = view.getTag();
			if (tag != null && tag instanceof FavoriteAdapter.FavoriteViewHolder)
			{
				// Stored in the field because requestDeleteCurrentItem reads holder.entry after
				// the dialogs close.
				holder = (FavoriteAdapter.FavoriteViewHolder) tag;
			}
			int flag = 5;
			switch (tab)
			{
			case TAG_TAB_FRIST + 1:
				flag = 5;
				break;
			case TAG_TAB_SECOND + 1:
				flag = 8;
				break;
			case TAG_TAB_THIRD + 1:
				flag = 11;
				break;
			case TAG_TAB_FORTH + 1:
				flag = 6;
				break;
			}
			if (holder != null && holder.entry != null)
			{
				showDialog(view, flag);
			}
			return true;
		}
	};
	/**
	 * Row chosen by the last long-press; requestDeleteCurrentItem reads it.
	 */
	FavoriteAdapter.FavoriteViewHolder holder;
	/**
	 * Choice made in the item dialog: 1 deletes the row and 2 clears the tab. showConfirmDialog
	 * and its confirm button switch on it.
	 */
	public int whichDelete;

	/**
	 * Maps tab strip positions 0 to 3 onto tab values 1 to 4. It drops the last reply and lets
	 * resetTabPanel show the chosen tab, loading it if it is empty.
	 */
	private TabGroup.TabChangeListener tabChangeListener = new TabGroup.TabChangeListener()
	{
		@Override
		public void onTabChanged(TabGroup tabGroup, int checkedId)
		{
			switch (checkedId)
			{
			case 0:
				tab = TAG_TAB_FRIST + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 1:
				tab = TAG_TAB_SECOND + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 2:
				tab = TAG_TAB_THIRD + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case 3:
				tab = TAG_TAB_FORTH + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			}
		}
	};

	/**
	 * Shows the item operations dialog for a long-pressed row. type is the tab's resource type and
	 * is passed through to the confirm dialog.
	 */
	final void showDialog(final View view, final int type)
	{
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(
				activity, R.style.new_dialog, true);
		builder.setItems(
				ApplicationInit.appContext.getResources().getStringArray(
						R.array.history_operation_2),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// which is shifted by one, so the first item (which 0) sets whichDelete 1
						// and the second sets 2.
						switch (which + 1)
						{
						case 0:
							whichDelete = 0;
							Object tag = view.getTag();
							if (tag != null
									&& tag instanceof FavoriteAdapter.FavoriteViewHolder)
							{
								FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder) tag;
								if (holder != null && holder.entry != null )
								{
									if(!TextUtils.isEmpty(holder.entry.actionUrl) ){
										metaAction(activity, holder.entry.actionUrl, true);
										
									}
								}
							}
							break;
						case 1:
							whichDelete = 1;
							break;
						case 2:
							whichDelete = 2;
							break;
						}
						

						// Both delete choices go through the same confirm dialog;
						// showConfirmDialog picks the message from whichDelete.
						if (activity != null)
						{
							switch (whichDelete)
							{
							case 1:
								showConfirmDialog(type);
								break;

							case 2:
								showConfirmDialog(type);
								break;
							}
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Asks for confirmation with a message chosen by whichDelete: the clear hint for 2, the delete
	 * message otherwise. The confirm button starts the single or full delete for type.
	 */
	final void showConfirmDialog(final int type)
	{
		int descriptionRes = R.string.common_dialog_delMsg;

		switch (whichDelete)
		{
		case 0:
			descriptionRes = R.string.common_dialog_delMsg;
			break;
		case 1:
			descriptionRes = R.string.common_dialog_delMsg;
			break;
		case 2:
			descriptionRes = R.string.clear_favorite_hint;
			break;
		}

		final ConfirmDialog confirmDialog = new ConfirmDialog(activity,
				0, descriptionRes, R.string.cancel,
				R.string.common_btn_confirm);
		confirmDialog.show();
		confirmDialog
				.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener()
				{
					@Override
					public void doButton1()
					{
						confirmDialog.dismiss();
					}

					@Override
					public void doButton2()
					{
						// whichDelete is read when the button is pressed, not when the dialog was
						// built.
						switch (whichDelete)
						{
						case 0:
							break;
						case 1:
							requestDeleteCurrentItem(type);
							break;
						case 2:
							requestDeleteAllFavorite(type);
							break;
						}
					}
				});
		confirmDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Deletes the long-pressed entry by bookID, with the tab's flag. The entry is copied into a
	 * final local, so the callback removes the entry this request was for even if another
	 * long-press changes holder before the reply. A failed request only shows a network error
	 * toast.
	 */
	final void requestDeleteCurrentItem(final int flag)
	{
		final ProtocolData.Favorite entry = holder.entry;
		FavoriteFlag favoriteFlag = new FavoriteFlag(flag);
		MetaDetailHelper.removeFavorite(mMetaDetailPullover, entry.bookID,
				flag, favoriteFlag,
				new DataPullListener<ProtocolData.BaseResponse>()
				{
					@Override
					public void onPulled(int protocol,
							ProtocolData.BaseResponse data,
							DataPullover.PullResult result)
					{
						onDeleteItemResponse(protocol, data, result,
								entry, flag);
					}

					@Override
					public void onError(int protocol, int errorCode,
							DataPullover.PullResult result)
					{
						ToastUtil.show(R.string.network_error);
					}
				});
	}

	/**
	 * 删除收藏后
	 */
	final void onDeleteItemResponse(int protocol,
			ProtocolData.BaseResponse data,
			DataPullover.PullResult result, ProtocolData.Favorite entry,
			int flag)
	{
		// Accepts only protocol 3004 replies tagged with a FavoriteFlag. Anything else, including
		// a pullover released by destroy, gives a network error toast. On resultState 10000 the
		// entry is removed from the tab named by the flag, and the toast text is chosen below.
		if (protocol == 3004
				&& mMetaDetailPullover != null && data != null
				&& result != null
				&& result instanceof FavoriteFlag)
		{
			Logger.print(data);
			FavoriteFlag favoriteFlag = (FavoriteFlag) result;
			if (data.resultState == 10000)
			{
				switch (favoriteFlag.flag)
				{
				case 5:
					if (entryList_first != null)
					{
						// indexOf relies on equals, and the position decides whether the page-1
						// cache must go.
						int index = entryList_first.indexOf(entry);
						if (index > -1)
						{
							// 重新读缓存
							if (index < 20)
							{
								// ps is fixed at 20 by getContentValues, so an index below 20 lies
								// on page 1. The page-1 cache file, whose path is computed the
								// same way as for page-1 loads, is deleted so it no longer holds
								// the removed row. Example: index 7 deletes it, index 25 leaves
								// it.
								ContentValues values = getContentValues(1,
										5);
								String cachePath = mMetaDetailPullover
										.getCachePath(DataPullover.Protocol.QT,
												1003, result,
												values,
												ProtocolData.GetUserFavoriteResponse.class);
								File file = new File(cachePath);
								if (file.exists() && file.isFile())
								{
									FileBytes.delete(file);
								}
							}
						}
						if (index > -1)
						{
							// The row is removed after the cache step, and notifyDataSetChanged
							// redraws the list.
							entryList_first.remove(entry);
							if (adapter_first != null)
							{
								adapter_first.notifyDataSetChanged();
							}
						}
					}
					// Shows the empty state only if this removal left the list empty.
					showEmptyView(5);
					break;
				case 8:
					if (entryList_second != null)
					{
						// Second tab: same cache and removal steps, with flag 8.
						int index = entryList_second.indexOf(entry);
						if (index > -1)
						{
							// 重新读缓存
							if (index < 20)
							{
								ContentValues values = getContentValues(1,
										8);
								String cachePath = mMetaDetailPullover
										.getCachePath(DataPullover.Protocol.QT,
												1003, result,
												values,
												ProtocolData.GetUserFavoriteResponse.class);
								File file = new File(cachePath);
								if (file.exists() && file.isFile())
								{
									FileBytes.delete(file);
								}
							}
						}
						if (index > -1)
						{
							entryList_second.remove(entry);
							if (adapter_second != null)
							{
								adapter_second.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(8);
					break;
				case 11:
					if (entryList_third != null)
					{
						// Third tab: same cache and removal steps, with flag 11.
						int index = entryList_third.indexOf(entry);
						if (index > -1)
						{
							// 重新读缓存
							if (index < 20)
							{
								ContentValues values = getContentValues(1,
										11);
								String cachePath = mMetaDetailPullover
										.getCachePath(DataPullover.Protocol.QT,
												1003, result,
												values,
												ProtocolData.GetUserFavoriteResponse.class);
								File file = new File(cachePath);
								if (file.exists() && file.isFile())
								{
									FileBytes.delete(file);
								}
							}
						}
						if (index > -1)
						{
							entryList_third.remove(entry);
							if (adapter_third != null)
							{
								adapter_third.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(11);
					break;
				case 6:
					if (entryList_forth != null)
					{
						// Fourth tab: same cache and removal steps, with flag 6.
						int index = entryList_forth.indexOf(entry);
						if (index > -1)
						{
							// 重新读缓存
							if (index < 20)
							{
								ContentValues values = getContentValues(1,
										6);
								String cachePath = mMetaDetailPullover
										.getCachePath(DataPullover.Protocol.QT,
												1003, result,
												values,
												ProtocolData.GetUserFavoriteResponse.class);
								File file = new File(cachePath);
								if (file.exists() && file.isFile())
								{
									FileBytes.delete(file);
								}
							}
						}
						if (index > -1)
						{
							entryList_forth.remove(entry);
							if (adapter_forth != null)
							{
								adapter_forth.notifyDataSetChanged();
							}
						}
					}
					showEmptyView(6);
					break;
				}
				// The server message is shown unless it is empty or equals "true", in which case
				// the success string replaces it. Example: errMsg "true" toasts the success text,
				// while errMsg "done" toasts "done".
				if (!TextUtils.isEmpty(data.errMsg))
				{
					if (data.errMsg.equals(Boolean.toString(true)))
					{
						data.errMsg = ApplicationInit.appContext
								.getString(R.string.usergrade_favorite_del_success);
					}
				}
				else
				{
					data.errMsg = ApplicationInit.appContext
							.getString(R.string.usergrade_favorite_del_success);
				}
				ToastUtil.show(data.errMsg);
			}
			else
			{
				// On failure, toasts the server message, or the default failure string when that
				// message is empty.
				ToastUtil.show(TextUtils.isEmpty(data.errMsg) ? ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_del_fail)
						: data.errMsg);
			}
		}
		else
		{
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * Clears every favorite of the given resource type through MetaDetailHelper.removeAllFavorite.
	 * The reply goes to onDeleteAllResponse, and a failed request only shows a toast.
	 */
	final void requestDeleteAllFavorite(final int flag)
	{
		FavoriteFlag favoriteFlag = new FavoriteFlag(flag);
		MetaDetailHelper.removeAllFavorite(mMetaDetailPullover, flag,
				favoriteFlag,
				new DataPullListener<ProtocolData.BaseResponse>()
				{
					@Override
					public void onError(int protocol, int errorCode,
							DataPullover.PullResult result)
					{
						ToastUtil.show(R.string.network_error);
					}

					@Override
					public void onPulled(int protocol,
							ProtocolData.BaseResponse data,
							DataPullover.PullResult result)
					{
						onDeleteAllResponse(protocol, data, result, flag);
					}
				});

	}

	final void onDeleteAllResponse(int protocol,
			ProtocolData.BaseResponse data,
			DataPullover.PullResult result, int flag)
	{
		// Accepts only protocol 3005 replies tagged with a FavoriteFlag. Success also requires the
		// reply's flag to equal the requested one; otherwise the failure toast is shown and
		// nothing is cleared.
		if (protocol == 3005
				&& mMetaDetailPullover != null && data != null
				&& result != null
				&& result instanceof FavoriteFlag)
		{
			FavoriteFlag favoriteFlag = (FavoriteFlag) result;
			if (data.resultState == 10000
					&& favoriteFlag.flag == flag)
			{
				// Local lists and the cache are cleared before the toast text is chosen; the text
				// rules match onDeleteItemResponse.
				excuteDeleteAllFavorite(favoriteFlag);
				if (!TextUtils.isEmpty(data.errMsg))
				{
					if (data.errMsg.equals(Boolean.toString(true)))
					{
						data.errMsg = ApplicationInit.appContext
								.getString(R.string.usergrade_favorite_del_success);
					}
				}
				else
				{
					data.errMsg = ApplicationInit.appContext
							.getString(R.string.usergrade_favorite_del_success);
				}
				ToastUtil.show(data.errMsg);
			}
			else
			{
				ToastUtil.show(TextUtils.isEmpty(data.errMsg) ? ApplicationInit.appContext
						.getString(R.string.usergrade_favorite_del_fail)
						: data.errMsg);
			}
		}
		else
		{
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * Mirrors a successful clear-all locally for one resource type. The page-1 cache file is
	 * deleted, the list cleared, the footer hidden and the empty state shown. An unknown flag does
	 * nothing.
	 */
	private void excuteDeleteAllFavorite(FavoriteFlag favoriteFlag)
	{
		ContentValues values = null;
		String cachePath = null;
		switch (favoriteFlag.flag)
		{
		case 5:
			// Page-1 parameters are rebuilt so the cache path is computed the same way as for
			// page-1 loads.
			values = getContentValues(1, 5);
			cachePath = mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
					1003, favoriteFlag,
					values, ProtocolData.GetUserFavoriteResponse.class);
			File file = new File(cachePath);
			if (file.exists() && file.isFile())
			{
				FileBytes.delete(file);
			}
			if (entryList_first != null)
			{
				entryList_first.clear();
			}
			hideFooterView(lv_first, footer_first);
			if (adapter_first != null)
			{
				adapter_first.notifyDataSetChanged();
			}
			showEmptyView(5);
			break;
		case 8:
			values = getContentValues(1, 8);
			cachePath = mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
					1003, favoriteFlag,
					values, ProtocolData.GetUserFavoriteResponse.class);
			// file was declared under case 5. All cases of a switch share one block scope, so this
			// case reuses that variable after assigning it.
			file = new File(cachePath);
			if (file.exists() && file.isFile())
			{
				FileBytes.delete(file);
			}
			if (entryList_second != null)
			{
				entryList_second.clear();
			}
			hideFooterView(lv_second, footer_second);
			if (adapter_second != null)
			{
				adapter_second.notifyDataSetChanged();
			}
			showEmptyView(8);
			break;
		case 11:
			values = getContentValues(1, 11);
			cachePath = mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
					1003, favoriteFlag,
					values, ProtocolData.GetUserFavoriteResponse.class);
			file = new File(cachePath);
			if (file.exists() && file.isFile())
			{
				FileBytes.delete(file);
			}
			if (entryList_third != null)
			{
				entryList_third.clear();
			}
			hideFooterView(lv_third, footer_third);
			if (adapter_third != null)
			{
				adapter_third.notifyDataSetChanged();
			}
			showEmptyView(11);
			break;
		case 6:
			values = getContentValues(1, 6);
			cachePath = mMetaDetailPullover.getCachePath(DataPullover.Protocol.QT,
					1003, favoriteFlag,
					values, ProtocolData.GetUserFavoriteResponse.class);
			file = new File(cachePath);
			if (file.exists() && file.isFile())
			{
				FileBytes.delete(file);
			}
			if (entryList_forth != null)
			{
				entryList_forth.clear();
			}
			hideFooterView(lv_forth, footer_forth);
			if (adapter_forth != null)
			{
				adapter_forth.notifyDataSetChanged();
			}
			showEmptyView(6);
			break;
		}
	}

	/**
	 * Builds the list request parameters: resType is the tab flag, pi the page and ps the fixed
	 * page size 20 that onDeleteItemResponse relies on. Example: getContentValues(2, 8) gives
	 * resType 8, pi 2, ps 20.
	 */
	final ContentValues getContentValues(int pageIndex, int type)
	{
		ContentValues values = new ContentValues();
		values.put("resType", type);
		values.put("pi", pageIndex);
		values.put("ps", 20);
		return values;
	}
}
