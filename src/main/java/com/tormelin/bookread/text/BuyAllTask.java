package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.AsyncTask;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * 全本购买: buys the whole book bookId (20011) off the UI thread; the callback hears of the
 * purchase, or of its failure (the server's message, or a failure notice, is shown first).
 * pageSize is the number of chapters that the purchase covers, as the caller told the user.
 */
public class BuyAllTask extends AsyncTask<Void, Void, ProtocolData.BuyFullBookResponse> {

	public interface Callback {
		void onCancel();

		void onSuccess(ProtocolData.BuyFullBookResponse response);
	}

	final Activity activity;
	final String bookId;
	final String bookName;
	final int pageSize;
	final Callback callback;

	public BuyAllTask(Activity activity, String bookId, String bookName, int pageSize, Callback callback) {
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.pageSize = pageSize;
		this.callback = callback;
	}

	@Override
	protected ProtocolData.BuyFullBookResponse doInBackground(Void... params) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		return new DataPullover().requestData(DataPullover.Protocol.ACT, 7001, writer.url(20011),
				ProtocolData.BuyFullBookResponse.class);
	}

	@Override
	protected void onPostExecute(ProtocolData.BuyFullBookResponse response) {
		if (response != null && response.resultState == 10000) {
			ToastUtil.show(activity.getString(R.string.batch_buy_all_success));
			if (callback != null) {
				callback.onSuccess(response);
			}
			return;
		}
		ToastUtil.show(response != null && response.errMsg != null ? response.errMsg
				: activity.getString(R.string.batch_buy_all_fail));
		if (callback != null) {
			callback.onCancel();
		}
	}
}
