package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;

import java.net.URLEncoder;

/**
 * 催更界面: 选择(或输入)催更的阅币数量, 写一句话, 提交到 readuserdo_url
 */
public class HastenActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";

	/** 可选的催更数量 */
	final String[] amounts = { "100", "500", "1000", "5000" };
	int selectedIndex = 0;

	View rootView;
	long lastClickTime;

	String resType;
	String resId;
	RequestUrgeInfoNdData urgeInfo;
	Handler handler = new UrgeHandler(this);// 催更检查(7002)结果
	Handler finishHandler = new HastenFinishHandler(this);

	private String ndActionUrl;
	private LinearLayout amountsLayout;
	private EditText amountEdit;
	private EditText contentEdit;
	private DataPullover dataPullover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.hasten, null);
		setContentView(rootView);

		ndActionUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);
		resId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		resType = getIntent().getStringExtra(EXTRA_RES_TYPE);

		amountEdit = (EditText) rootView.findViewById(R.id.editText_coin);
		contentEdit = (EditText) rootView.findViewById(R.id.editText_content);
		ImageView clearFocusView = (ImageView) rootView.findViewById(R.id.edit_clearfocus);
		amountsLayout = (LinearLayout) rootView.findViewById(R.id.reward_items);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		for (int i = 0; i < amounts.length; i++) {
			TextView amountView = new TextView(this);
			amountView.setGravity(Gravity.CENTER);
			amountView.setText(amounts[i] + getString(R.string.present_yuebi));
			amountView.setBackgroundResource(R.drawable.bg_form_tag_selector);
			amountView.setOnClickListener(new HastenAmountClickListener(this, amountEdit, i));
			amountsLayout.addView(amountView, params);
		}
		amountEdit.setText(amounts[selectedIndex]);
		updateAmount();

		amountEdit.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		contentEdit.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		contentEdit.setOnTouchListener(new RewardScrollTouchListener(this));
		// 面板上的点击不关闭界面, 空白处收起键盘
		View panel = rootView.findViewById(R.id.panel_reward_scroll);
		panel.setOnClickListener(new HastenFocusClickListener(this, contentEdit, clearFocusView));
		rootView.findViewById(R.id.reward_items).setOnClickListener(new EmptyClickListener(this));

		rootView.findViewById(R.id.id_reward).setOnClickListener(new NetCheckClickListener(this));
		rootView.findViewById(R.id.title_close).setOnClickListener(new HastenCloseClickListener(this));
	}

	/**
	 * 只有选中的数量显示为选中
	 */
	final void updateAmount() {
		for (int i = 0; i < amountsLayout.getChildCount(); i++) {
			amountsLayout.getChildAt(i).setSelected(i == selectedIndex);
		}
	}

	/**
	 * 先问服务器能否催更(7002), 能则提交
	 */
	final void startUrge() {
		if (!isWaiting()) {
			showWaiting(false, 0);
		}
		new UrgeInfoThread(this).start();
	}

	/**
	 * 提交催更: 数量和留言加在 readuserdo_url 后
	 */
	final void submitUrge() {
		int coin = 0;
		try {
			coin = Integer.parseInt(amountEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			coin = 0;
		}
		if (coin <= 0 || TextUtils.isEmpty(ndActionUrl)) {
			hideWaiting();
			ToastUtil.show(R.string.reward_input_hint, Gravity.CENTER, 0);
			return;
		}
		StringBuilder url = new StringBuilder(ndActionUrl);
		url.append("&coin=").append(coin);
		url.append("&content=").append(URLEncoder.encode(contentEdit.getText().toString()));
		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}
		dataPullover.pullData(DataPullover.Protocol.ACT, 7001, UrlUtil.withCommonParams(url.toString()),
				ProtocolData.Response_7001.class, null, null, new HastenPullCallback(this), false);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		finishHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
