package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

import java.util.ArrayList;

/**
 * The page that the reader opens after the last chapter of a book: the recommended books, an ad,
 * the comment, reward and gift links and, for a book that may be shared, the share button.
 */
public class EndRecommenActivity extends BaseMvpActivity implements EndRecommendContract.RecommendView {

	private static final String EXTRA_BOOK_ID = "bookId";
	private static final String EXTRA_SHAREABLE = "shareable";

	String bookId;
	View shareTipView;
	private boolean shareable;
	private ListView bookList;
	private TextView emptyView;
	private BookAdapter adapter = new BookAdapter();

	public static void start(Activity activity, String bookId, boolean shareable) {
		Intent intent = new Intent(activity, EndRecommenActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_SHAREABLE, shareable);
		activity.startActivity(intent);
	}

	@Override
	protected MvpPresenter newPresenter() {
		return new RecommendPresenterImpl(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_recommend);
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		shareable = getIntent().getBooleanExtra(EXTRA_SHAREABLE, false);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.end_recommend_title));
		bookList = (ListView) findViewById(R.id.recommend_list);
		bookList.setAdapter(adapter);
		bookList.setOnItemClickListener(new RecommendItemClickListener(this));
		emptyView = (TextView) findViewById(R.id.recommend_empty);
		shareTipView = findViewById(R.id.share_tip);
		RecommendButtonClickListener clickListener = new RecommendButtonClickListener(this);
		View share = findViewById(R.id.share_umeng);
		share.setVisibility(shareable ? View.VISIBLE : View.GONE);
		share.setOnClickListener(clickListener);
		findViewById(R.id.btn_comment).setOnClickListener(clickListener);
		findViewById(R.id.btn_reward).setOnClickListener(clickListener);
		findViewById(R.id.btn_gift).setOnClickListener(clickListener);
		EndRecommendContract.RecommendPresenter presenter = (EndRecommendContract.RecommendPresenter) getPresenter();
		presenter.setLoading(true);
		presenter.loadRecommendBooks(bookId);
	}

	@Override
	public void showBooks(ArrayList<RecommendBook> books) {
		adapter.books = books;
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(books == null || books.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showShareText(String shareText) {
		Utils.dispatchNdAction(this, shareText, true);
	}

	@Override
	public void showLoading() {
		showWaiting(0);
	}

	@Override
	public void hideLoading() {
		hideWaiting();
	}

	/** The page did not load: the guess-you-like list stands in. */
	@Override
	public void showLoadFailure() {
		EndRecommendContract.RecommendPresenter presenter = (EndRecommendContract.RecommendPresenter) getPresenter();
		presenter.setLoading(false);
		presenter.loadRecommendBooks(bookId);
	}

	@Override
	public void showResponse(ProtocolData.Response_40026 response) {
		if (response == null) {
			return;
		}
		hideLoading();
		findViewById(R.id.btn_comment).setTag(response.commentAction);
		findViewById(R.id.btn_reward).setTag(response.rewardAction);
		findViewById(R.id.btn_gift).setTag(response.giftAction);
		if (shareTipView != null) {
			shareTipView.setVisibility(shareable && response.firstShare ? View.VISIBLE : View.GONE);
		}
		EndRecommendContract.RecommendPresenter presenter = (EndRecommendContract.RecommendPresenter) getPresenter();
		if (presenter.isBooksEmpty()) {
			showBooks(null);
		} else {
			presenter.showBooks();
		}
	}

	@Override
	public void showUnreadCount(String unreadCount) {
		((TextView) findViewById(R.id.unread_count)).setText(unreadCount);
	}

	@Override
	public void showAd(final ProtocolData.Response_40026_AdInfo ad) {
		TextView adView = (TextView) findViewById(R.id.recommend_ad);
		adView.setText(ad.title);
		adView.setVisibility(View.VISIBLE);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ad.link)) {
					Utils.dispatchNdAction(EndRecommenActivity.this, ad.link, true);
				}
			}
		});
	}

	@Override
	public void showActionState(boolean incomplete) {
		findViewById(R.id.recommend_actions).setVisibility(incomplete ? View.GONE : View.VISIBLE);
	}

	/** One row a book: its name and its author. */
	class BookAdapter extends BaseAdapter {
		ArrayList<RecommendBook> books;

		@Override
		public int getCount() {
			return books == null ? 0 : books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			RecommendBook book = books.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(book.bookName);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(book.authorName);
			return convertView;
		}
	}
}
