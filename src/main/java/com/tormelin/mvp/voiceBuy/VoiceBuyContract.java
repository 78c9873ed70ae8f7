package com.tormelin.mvp.voiceBuy;

import com.tormelin.mvp.MvpModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Buying the chapters of a book to listen to: what the purchase offers (112), then the purchase
 * (113).
 */
public interface VoiceBuyContract {

	interface BuyView extends MvpView {
		void showBuyInfo(String title, String price, String balance);

		/** The purchase went through. */
		void onBought();
	}

	interface BuyPresenter extends MvpPresenter {
		void load(String bookId, int chapterIndex, String fromId);

		/** Buys, after asking first when the purchase would go over mobile data. */
		void confirmBuy();

		void buy();

		void onPullFailed();
	}

	interface BuyModel extends MvpModel {
		void setBook(String bookId, int chapterIndex, String fromId);

		String getBookId();

		int getChapterIndex();

		String getFromId();

		void setBuyInfo(ProtocolData.Response_112 response);

		/** The id of the offer that is bought, or null before the offer came. */
		String getItemId();

		String getBuyTitle();

		String getPriceText();

		String getBalanceText();
	}
}
