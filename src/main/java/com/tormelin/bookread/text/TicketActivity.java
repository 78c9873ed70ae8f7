package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.common.CallbackRegistry;

import java.net.URLEncoder;

/**
 * 投月票界面: 月票信息(40013)给出余额和可投数量, 选择(或输入)票数, 写一句话, 提交到 readuserdo_url;
 * 成功时把回复交给 "ticket_callback"
 */
public class TicketActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String EXTRA_BOOK_ID = "bookId";

	View contentView;
	ProtocolData.Response_40013 ticketInfo;
	int selectedIndex = 0;
	String defaultHint;
	String[] hints;

	private String ndActionUrl;
	private String bookId;
	private LinearLayout coinItems;
	private EditText contentEdit;
	private DataPullover dataPullover = new DataPullover();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.ticket, null);
		setContentView(contentView);

		ndActionUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);

		coinItems = (LinearLayout) contentView.findViewById(R.id.layout_coin_item);
		contentEdit = (EditText) contentView.findViewById(R.id.editText_content);
		EditText ticketEdit = (EditText) contentView.findViewById(R.id.editText_ticket);
		defaultHint = ticketEdit.getHint() == null ? "" : ticketEdit.getHint().toString();
		hints = new String[] { contentEdit.getHint() == null ? "" : contentEdit.getHint().toString() };

		contentView.findViewById(R.id.id_reward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTicket();
			}
		});
		contentView.findViewById(R.id.title_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		NetWriter writer = new NetWriter();
		writer.append("bookId", bookId);
		showWaiting(false, 0);
		dataPullover.pullData(DataPullover.Protocol.ACT, 40013, writer.url(40013),
				ProtocolData.Response_40013.class, null, null, new DataPullListener<ProtocolData.Response_40013>() {
					@Override
					public void onPulled(int protocol, ProtocolData.Response_40013 response, DataPullover.PullResult result) {
						hideWaiting();
						if (response != null && response.resultState == 10000) {
							ticketInfo = response;
							onTicketInfo();
						} else {
							ToastUtil.show(response == null ? getString(R.string.network_request_error) : response.errMsg);
						}
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						hideWaiting();
						ToastUtil.show(R.string.network_request_error);
					}
				}, false);
	}

	/**
	 * 月票信息已到: 余额, 可投票数(每项一个提示), 提示语
	 */
	final void onTicketInfo() {
		((TextView) contentView.findViewById(R.id.read_reward_balance)).setText(String.valueOf(ticketInfo.ticket));
		if (!TextUtils.isEmpty(ticketInfo.superMsg)) {
			contentEdit.setHint(ticketInfo.superMsg);
		}
		int count = ticketInfo.ticketCfgs == null ? 0 : ticketInfo.ticketCfgs.size();
		String contentHint = hints[0];
		hints = new String[Math.max(1, count)];
		java.util.Arrays.fill(hints, contentHint);
		coinItems.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		for (int i = 0; i < count; i++) {
			TextView itemView = new TextView(this);
			itemView.setGravity(Gravity.CENTER);
			itemView.setTextColor(getResources().getColor(R.color.uniform_text_1));
			itemView.setText(String.valueOf(ticketInfo.ticketCfgs.get(i)));
			itemView.setBackgroundResource(R.drawable.bg_form_tag_selector);
			itemView.setOnClickListener(new TicketClearClickListener(this, i, contentEdit));
			coinItems.addView(itemView, params);
		}
		refreshCoinItems();
	}

	/**
	 * 只有选中的票数显示为选中
	 */
	final void refreshCoinItems() {
		for (int i = 0; i < coinItems.getChildCount(); i++) {
			coinItems.getChildAt(i).setSelected(i == selectedIndex);
		}
	}

	/**
	 * 提交: 输入的票数优先, 否则用选中的票数
	 */
	final void submitTicket() {
		int count = 0;
		String typed = ((EditText) contentView.findViewById(R.id.editText_ticket)).getText().toString().trim();
		try {
			count = TextUtils.isEmpty(typed) ? 0 : Integer.parseInt(typed);
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count <= 0 && ticketInfo != null && ticketInfo.ticketCfgs != null
				&& selectedIndex >= 0 && selectedIndex < ticketInfo.ticketCfgs.size()) {
			count = ticketInfo.ticketCfgs.get(selectedIndex);
		}
		if (count <= 0 || TextUtils.isEmpty(ndActionUrl)) {
			ToastUtil.show(R.string.choose_one_item_to_reward, Gravity.CENTER, 0);
			return;
		}
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			content = contentEdit.getHint() == null ? "" : contentEdit.getHint().toString();
		}
		StringBuilder url = new StringBuilder(ndActionUrl);
		url.append("&ticket=").append(count);
		url.append("&content=").append(URLEncoder.encode(content));
		showWaiting(false, 0);
		dataPullover.pullData(DataPullover.Protocol.ACT, 7001, UrlUtil.withCommonParams(url.toString()),
				ProtocolData.Response_7001.class, null, null, new DataPullListener<ProtocolData.Response_7001>() {
					@Override
					public void onPulled(int protocol, ProtocolData.Response_7001 response, DataPullover.PullResult result) {
						hideWaiting();
						if (response != null && response.resultState == 10000) {
							ToastUtil.show(response.message, Gravity.CENTER, 0);
							Bundle bundle = new Bundle();
							bundle.putSerializable("action_data", response);
							CallbackRegistry.getInstance().invokeCallback("ticket_callback", bundle);
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							ToastUtil.show(response == null ? getString(R.string.network_request_error) : response.errMsg);
						}
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						hideWaiting();
						ToastUtil.show(R.string.network_request_error);
					}
				}, false);
	}
}
