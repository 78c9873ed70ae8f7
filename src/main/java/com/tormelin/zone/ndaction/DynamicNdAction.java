/*
 * Downloads a command string from the action URL, parses it and runs the action it names. A
 * command "msg:text$$action..." sets a message and an action URL, while a command starting with
 * "action" is the action URL itself. When a message was parsed, MSG_RUN_ACTION is posted to a
 * DynamicMessageHandler on the main looper that holds this instance. Otherwise the action runs at
 * once. onConfirm runs the stored action URL.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;

/**
 * 本Action是一个专用的中间Action，负责运行远程获取到的命令.
 * 
 * 支持以下格式
 * 1. msg:信息$$命令  带提示信息的命令
 * 2. 以action开头的命令
 */
public class DynamicNdAction extends NdAction {

	/**
	 * Holds the WebView from the latest execute call.
	 */
	WebView webView;
	String message = null;
	private String actionUrl = null;
	private static final int MSG_RUN_ACTION = 4501;
	private Handler handler = new DynamicMessageHandler(
			this, Looper.getMainLooper());

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);

		String url = params.getUrl();
		this.webView = wv;
		DownloadFactory.Downloader downloader = DownloadManager
				.create(DownloadFactory.HttpType.get);

		// If the download is empty or fails, the result stays -1 and nothing runs.
		String actionContent = downloader.downloadString(url, -1);
		int evaluateState = -1;
		if (!TextUtils.isEmpty(actionContent)) {
			evaluateState = 0;
			parseCommand(actionContent);

			if (!TextUtils.isEmpty(message)) {
				this.handler.sendEmptyMessage(MSG_RUN_ACTION);
			} else {
				runAction(wv);
			}
		}
		
		return evaluateState;
	}

	void onConfirm(WebView wv) {
		runAction(wv);
	}

	private void runAction(WebView wv) {
		try {
			// The stored actionUrl is parsed with the "action:" prefix. Any exception from parsing
			// or running the action is logged and swallowed.
			ActionParams params = ActionParams.parse(actionUrl,
					"action:");
			if (null != params) {
				// The target action is created by name, shares this activity, and runs with no
				// handler.
				NdAction action = NdAction.create(getActivity(),
						params.getActionName());
				if(null!=action){
					action.setActivity(getActivity());
					action.handleAction(wv, params, null, false);
				}
			}

		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	private void parseCommand(String command) {
		if (command.startsWith("msg")) {
			// For "msg:Hi$$action:go(x)", the offset is 4, so message is "Hi" and actionUrl is
			// "action:go(x)". Without "$$", the rest of the text becomes the message and actionUrl
			// keeps its value. A separator before index 4, as in "msg$$x", gives an error toast.
			int index = command.indexOf(MSG_SEPARATOR);
			if (index < 0) {
				message = command.substring(MSG_PREFIX_OFFSET);
			} else {
				if (index >= MSG_PREFIX_OFFSET) {
					message = command.substring(MSG_PREFIX_OFFSET, index);
					actionUrl = command.substring(index + SEPARATOR_LENGTH);
				} else {
					ToastUtil.show(R.string.msg_error);
					return;
				}
				
			}
		} else if (command.startsWith("action")) {
			actionUrl = command;
		}

	}

	@Override
	public String getName() {
		return "__dynamic";
	}

	private final static String PREFIX_MSG = "msg";

	private final static String PREFIX_SEPARATOR = ":";
	private static final String PREFIX_ACTION = "action";
	/**
	 * "msg" plus ":" makes 4, the index where the message text starts.
	 */
	private final static int MSG_PREFIX_OFFSET = PREFIX_MSG.length()
			+ PREFIX_SEPARATOR.length();

	private final static String MSG_SEPARATOR = "$$";
	private final static int SEPARATOR_LENGTH = MSG_SEPARATOR.length();

}
