package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.MyCommentAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * My comments (the drawer's comment entry): the comments that the user has written (30019), a page
 * of 20 at a time, the next page once the list is scrolled to its end, shown under the screen's bar
 * as the personal pages (MessageMetaDetail) show their lists.
 */
public class MyCommentActivity extends BaseActivity {

	private static final int ACTION_MY_COMMENTS = 30019;
	private static final int PAGE_SIZE = 20;

	private DataPullover pullover;
	private IDrawablePullover drawablePullover;
	private ListView listView;
	private LinearLayout footer;
	private MyCommentAdapter adapter;
	private final ArrayList<ProtocolData.BookDetailInfo2> comments = new ArrayList<ProtocolData.BookDetailInfo2>();
	private final BaseNdData.Pagination pageInfo = new BaseNdData.Pagination();
	private Future<?> future;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pullover = new DataPullover();
		drawablePullover = ImageLoader.create();
		adapter = new MyCommentAdapter(this);
		adapter.setDrawablePullover(drawablePullover);
		adapter.setList(comments);
		footer = (LinearLayout) View.inflate(this, R.layout.meta_footer, null);
		listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				adapter.setScrollState(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is asked for once the last row shows and no request is running.
				if (totalItemCount > 0 && (future == null || future.isDone())
						&& pageInfo.pageIndex < pageInfo.pageNum
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage(pageInfo.pageIndex + 1);
				}
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.common_background);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.menu_label_comment));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showWaiting(0);
		loadPage(1);
	}

	private void loadPage(int pageIndex) {
		ContentValues values = new ContentValues();
		values.put("pi", pageIndex);
		values.put("ps", PAGE_SIZE);
		future = pullover.pullData(DataPullover.Protocol.QT, ACTION_MY_COMMENTS,
				MetaDetailHelper.getUrl(ACTION_MY_COMMENTS, values), ProtocolData.Response_30019.class, null, null,
				pullListener, false);
	}

	private final DataPullListener<ProtocolData.Response_30019> pullListener = new DataPullListener<ProtocolData.Response_30019>() {
		@Override
		public void onPulled(int protocol, ProtocolData.Response_30019 data, DataPullover.PullResult result) {
			hideWaiting();
			if (data == null || data.resultState != 10000) {
				ToastUtil.show(data != null && data.errMsg != null ? data.errMsg : getString(R.string.network_request_error));
				return;
			}
			if (data.pageinfo != null) {
				pageInfo.setPageInfo(data.pageinfo);
			} else {
				// Without page data this was the only page.
				pageInfo.pageIndex = pageInfo.pageNum;
			}
			if (data.myComments != null) {
				comments.addAll(data.myComments);
			}
			// The footer ("loading more") stays while further pages are to come.
			if (pageInfo.pageIndex < pageInfo.pageNum) {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footer);
				}
			} else if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footer);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
			hideWaiting();
			ToastUtil.show(R.string.network_request_error);
		}
	};

	@Override
	protected void onDestroy() {
		if (pullover != null) {
			pullover.cancelAll();
		}
		if (drawablePullover != null) {
			drawablePullover.releaseResource();
		}
		super.onDestroy();
	}
}
