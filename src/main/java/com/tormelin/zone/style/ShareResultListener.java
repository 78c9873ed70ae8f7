/*
 * Handles share outcomes for a StyleActivity. A cancel does nothing, and an error shows the
 * throwable's message. A success on platform 902, 905, 906 or 907 is not reported. A success on
 * any other platform is reported to the server through a synchronous request, and the result is
 * shown as a toast.
 */
package com.tormelin.zone.style;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareUtils;
import com.tormelin.zone.ndaction.NdAction;

class ShareResultListener implements ShareCallback {

	final StyleActivity activity;

	ShareResultListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(int platform) {
	}

	@Override
	public void onShareError(int platform, Throwable e) {
		ToastUtil.showToast(e.getMessage());
	}

	@Override
	public void onShareSuccess(int platform) {
		switch (platform) {
		case 902:
		case 905:
		case 907:
		case 906:
			break;
		default:
			// ShareUtils.toCode turns the platform into the ShareTo value, which is sent with
			// IsSuccess 1 and the shared book id.
			int shareto = ShareUtils.toCode(platform);
			Log.i("hello", "分享成功·······");
			NetWriter netWriter = new NetWriter();
			netWriter.append("IsSuccess", 1);
			netWriter.append("ShareTo", shareto);
			netWriter.append("BookId", activity.shareBookId);
			
			// The visit URL's detailtype parameter is added as type only when it is non-empty. Any
			// failure while reading it is ignored, with a stack trace printed only in debug
			// builds.
			NdAction.ActionParams actionParams = NdAction.ActionParams.parse(activity.visitUrl);
			try {
				String detailType = actionParams.getParameter("detailtype");
				if (!TextUtils.isEmpty(detailType)) {
					netWriter.append("type", detailType);
				}
				
			} catch (Throwable e) {
				if (AppConfig.DEBUG) {
					e.printStackTrace();
				}
			}
			
			// The request URL is built for 3007 and sent with requestSync, so this call waits for
			// the reply before showing any toast.
			String url = netWriter.url(3007);
			ProtocolData.BaseResponse baseResponse = new DataPullover(Looper.getMainLooper()).requestSync(DataPullover.Protocol.ACT,
					7001, url.toString(), ProtocolData.BaseResponse.class);
			// A reply with an error message shows that message and hides the share tip. A null
			// reply or an empty message shows the stock share_success text.
			if (baseResponse != null && !TextUtils.isEmpty(baseResponse.errMsg)) {
				ToastUtil.showToast(baseResponse.errMsg);
				if (activity.layoutController != null) {
					activity.layoutController.setShareTipVisible(false);
				}
				Log.i("hello", "分享结果记录成功");
			}
			else {
				ToastUtil.showToast(R.string.share_success);
			}
			break;
		}
	}
}
