package com.tormelin.mvp.voiceBuy;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.DialogUtils;
import com.tormelin.realvoice.VoiceConfig;

/**
 * Asks what buying the book's chapters from the current one costs (112) and buys them (113).
 */
public class VoiceBuyPresenter extends BasePresenter implements VoiceBuyContract.BuyPresenter {

	public VoiceBuyPresenter(VoiceBuyContract.BuyView view) {
		super(view);
	}

	@Override
	public BaseModel createModel() {
		return new VoiceBuyModel();
	}

	private VoiceBuyContract.BuyModel model() {
		return (VoiceBuyContract.BuyModel) getModel();
	}

	@Override
	public void load(String bookId, int chapterIndex, String fromId) {
		model().setBook(bookId, chapterIndex, fromId);
		getView().showWaiting();
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("ChapterIndex", chapterIndex);
		writer.append("dstat", fromId);
		new DataPullover().pullData(DataPullover.Protocol.ACT, 112, writer.url(112), ProtocolData.Response_112.class,
				null, null, new VoiceBuyPullCallback(this), true);
	}

	@Override
	public void confirmBuy() {
		if (TextUtils.isEmpty(model().getItemId()) || getView() == null) {
			return;
		}
		if (VoiceConfig.needNoWifiPrompt(model().getBookId())) {
			DialogUtils.showListenDialog((Activity) getView().getContext(), R.string.voice_no_wifi_listener,
					R.string.cancel, R.string.text_button_pay, new VoiceBuyDialogCallback(this), null, model().getBookId());
		} else {
			buy();
		}
	}

	@Override
	public void buy() {
		if (getView() == null) {
			return;
		}
		getView().showWaiting();
		NetWriter writer = new NetWriter();
		writer.append("BookId", model().getBookId());
		writer.append("ChapterIndex", model().getChapterIndex());
		writer.append("ItemId", model().getItemId());
		writer.append("dstat", model().getFromId());
		new DataPullover().pullData(DataPullover.Protocol.ACT, 113, writer.url(113), ProtocolData.Response_113.class,
				null, null, new VoicePurchaseCallback(this), true);
	}

	@Override
	public void onPullFailed() {
		if (getView() != null) {
			getView().hideWaiting();
			ToastUtil.show(R.string.network_request_error);
		}
	}
}
