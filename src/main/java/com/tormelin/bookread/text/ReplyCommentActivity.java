package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.protocol.ProtocolEncoder;
import com.tormelin.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * 回复评论界面: 回复 ndAction_username 的评论, 内容提交到 readuserdo_url(7001);
 * 成功时把回复交给 "replay_comment_callback"
 */
public class ReplyCommentActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String EXTRA_USER_NAME = "ndAction_username";

	EditText replyEdit;
	SmileyView inputPanel;// 表情框
	PanelSwitcher panelSwitcher;
	Handler showHandler = new ReplyShowHandler(this);// 显示表情框
	Handler resultHandler = new ReplyResultHandler(this);// 回复结果

	private String ndActionUrl;
	private DataPullover dataPullover;

	/**
	 * 输入方式在键盘和表情框之间切换
	 */
	class PanelSwitcher {
		void turn() {
			if (inputPanel.isShow()) {
				inputPanel.setShow(false);
				replyEdit.requestFocus();
				Utils.showKeyboardIfAccepting(replyEdit);
			} else {
				// 键盘先收起, 表情框随后出现
				Utils.hideKeyboard(replyEdit);
				showHandler.sendEmptyMessageDelayed(2, 200);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_comment);

		ndActionUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);
		String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
		if (!TextUtils.isEmpty(userName)) {
			((TextView) findViewById(R.id.title_textview)).setText(userName);
		}

		replyEdit = (EditText) findViewById(R.id.editText_content);
		inputPanel = (SmileyView) findViewById(R.id.smileyView);
		inputPanel.setParam(replyEdit);
		inputPanel.setMode(1);
		inputPanel.setShow(false);
		panelSwitcher = new PanelSwitcher();

		findViewById(R.id.chat_img_type_selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelSwitcher.turn();
			}
		});
		findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		findViewById(R.id.title_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(replyEdit);
				finish();
			}
		});
	}

	/**
	 * 回复内容放在请求体中提交
	 */
	final void sendReply() {
		String content = replyEdit.getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.show(R.string.reply_comment_content_empty);
			return;
		}
		if (TextUtils.isEmpty(ndActionUrl)) {
			ToastUtil.show(R.string.reply_comment_url_empty);
			return;
		}
		byte[] body = null;
		try {
			body = ProtocolEncoder.encode(new ProtocolEncoder.ProtocolParam("content", URLEncoder.encode(content)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!isWaiting()) {
			showWaiting(false, 0);
		}
		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}
		dataPullover.pull(DataPullover.Protocol.ACT, 7001, UrlUtil.withCommonParams(ndActionUrl), ProtocolData.Response_7001.class, null, null,
				new DataPullListener<ProtocolData.Response_7001>() {
					@Override
					public void onPulled(int protocol, ProtocolData.Response_7001 response, DataPullover.PullResult result) {
						if (response != null && response.resultState == 10000) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("action_data", response);
							CallbackRegistry.getInstance().invokeCallback("replay_comment_callback", bundle);
							resultHandler.sendEmptyMessage(0);
						} else {
							resultHandler.obtainMessage(1, response == null ? null : response.errMsg).sendToTarget();
						}
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						resultHandler.sendEmptyMessage(1);
					}
				}, body);
	}

	@Override
	protected void onDestroy() {
		showHandler.removeCallbacksAndMessages(null);
		resultHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
