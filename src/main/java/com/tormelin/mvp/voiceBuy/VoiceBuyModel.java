package com.tormelin.mvp.voiceBuy;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The book and chapter to buy from, and the offer (the first of 112's list) with the balance.
 */
public class VoiceBuyModel implements VoiceBuyContract.BuyModel {
	private String bookId;
	private int chapterIndex;
	private String fromId;
	private ProtocolData.Response_112 buyInfo;

	@Override
	public void setBook(String bookId, int chapterIndex, String fromId) {
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.fromId = fromId;
	}

	@Override
	public String getBookId() {
		return bookId;
	}

	@Override
	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public String getFromId() {
		return fromId;
	}

	@Override
	public void setBuyInfo(ProtocolData.Response_112 response) {
		buyInfo = response;
	}

	private ProtocolData.PayItem2 getItem() {
		if (buyInfo == null || buyInfo.MulityWMLInfo == null || buyInfo.MulityWMLInfo.isEmpty()) {
			return null;
		}
		return buyInfo.MulityWMLInfo.get(0);
	}

	@Override
	public String getItemId() {
		return getItem() == null ? null : getItem().id;
	}

	@Override
	public String getBuyTitle() {
		return getItem() == null ? "" : getItem().name;
	}

	@Override
	public String getPriceText() {
		return getItem() == null ? "" : getItem().coin + ApplicationInit.appContext.getString(R.string.present_yuebi);
	}

	/** The coins, with the gift coins when they may be spent. */
	@Override
	public String getBalanceText() {
		if (buyInfo == null) {
			return "";
		}
		int money = buyInfo.UserMoney + (buyInfo.canUseGiftMoney ? buyInfo.giftMoney : 0);
		return ApplicationInit.appContext.getString(R.string.curr_count_format, String.valueOf(money));
	}
}
