package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.mvp.MvpModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * The end-of-book page: the books recommended after the last chapter (40026, or the guess-you-like
 * list), an ad, the links to comment, reward and gift, and the share of the book.
 */
public interface EndRecommendContract {

	interface RecommendView extends MvpView {
		void showBooks(ArrayList<RecommendBook> books);

		/** A link of the page's buttons, with the book id filled in. */
		void showShareText(String shareText);

		void showLoading();

		void hideLoading();

		void showLoadFailure();

		void showResponse(ProtocolData.Response_40026 response);

		void showUnreadCount(String unreadCount);

		void showAd(ProtocolData.Response_40026_AdInfo ad);

		/** incomplete: a comment, reward or gift link is missing. */
		void showActionState(boolean incomplete);
	}

	interface RecommendPresenter extends MvpPresenter {
		void loadRecommendBooks(String bookId);

		void openBookShelfUrl(RecommendBook book);

		boolean isBooksEmpty();

		void showBooks();

		void showShareText(String shareText);

		void showLoading();

		void hideLoading();

		/** true: the next load asks for the whole page (40026), false: the guess-you-like list. */
		void setLoading(boolean loading);

		void share();

		void onBookClick(int position);
	}

	interface RecommendModel extends MvpModel {
		boolean isBooksEmpty();

		String getBookId();

		void setBookId(String bookId);

		ProtocolData.Response_40026 getResponse();

		void setResponse(ProtocolData.Response_40026 response);

		ArrayList<RecommendBook> getBooks();

		void setBooks(ArrayList<RecommendBook> books);

		String getUnreadCount();

		ArrayList<ProtocolData.Response_40026_AdInfo> getAds();

		void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads);

		boolean isLoading();

		void setLoading(boolean loading);

		boolean hasIncompleteActions();

		/** image, text, title, url */
		String[] getShareParams();
	}
}
