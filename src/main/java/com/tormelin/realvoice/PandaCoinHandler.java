/*
 * Handles the server's reply to a request to switch a book's new-chapter notices. On a result
 * state of 10000 it flips the popup's flag, mirrors that flag in the view's selection and the
 * hosting activity, and shows a matching toast. Any other reply or a pull error shows the error
 * toast.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The answer to switching the book's update notices (70006): the switch follows it.
 */
class PandaCoinHandler implements DataPullListener {
	final RealVoiceActivity.VoiceMenuPopup popup;
	final View view;

	PandaCoinHandler(RealVoiceActivity.VoiceMenuPopup popup, View view) {
		this.popup = popup;
		this.view = view;
	}

	@Override
	public void onPulled(int protocolCode, Object response, DataPullover.PullResult result) {
		ProtocolData.BaseResponse reply = (ProtocolData.BaseResponse) response;
		// A null reply counts as a failure and leaves the flag unchanged.
		if (reply != null && reply.resultState == 10000) {
			popup.updateFlag = !popup.updateFlag;
			// The view's context must be a RealVoiceActivity, because the next line casts it to
			// copy the flag.
			view.setSelected(popup.updateFlag);
			((RealVoiceActivity) view.getContext()).hasUpdateRemind = popup.updateFlag;
			ToastUtil.show(popup.updateFlag ? R.string.menu_update_tip : R.string.menu_update_tip2);
		} else {
			ToastUtil.show(R.string.notify_me_by_new_chapter_error);
		}
	}

	@Override
	public void onError(int protocolCode, int code, DataPullover.PullResult result) {
		ToastUtil.show(R.string.notify_me_by_new_chapter_error);
	}
}
