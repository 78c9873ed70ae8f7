/*
 * A PaymentTask whose completion and cancellation both finish the owner's activity once the base
 * handling has run. Only on completion does it also pass the stored response's book to
 * owner.downloadBook.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.PaymentTask;
import com.tormelin.netprotocol.ProtocolData;

class BuyFullBookTask extends PaymentTask{
	final BuyFullBookListener listener;
	final ProtocolData.BuyFullBookResponse response;
	BuyFullBookTask(final BuyFullBookListener listener, BaseActivity ctx, String dstat, ProtocolData.BuyFullBookResponse response){
		super(ctx, dstat);
		this.listener = listener;
		this.response = response;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The download still starts when the activity is null, since only the finish call is
		// guarded.
		if (listener.owner.activity != null) {
			listener.owner.activity.finish(); // 关闭购买书对话框
		}
		
		//进入下载
		listener.owner.downloadBook(response.book);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener.owner.activity != null) {
			listener.owner.activity.finish(); // 关闭购买书对话框
		}
	}
}
