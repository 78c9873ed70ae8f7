package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.net.URLEncoder;

/**
 * 打赏并评论界面: 选择(或输入)打赏数量, 写一句话, 提交到 readuserdo_url
 */
public class ReWardActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	/** true: 只打赏(协议40006); false: 打赏并评论, 提交到 readuserdo_url */
	public static final String EXTRA_REWARD = "reward";

	private static final String PREFS_NAME = "reward";

	View contentView;
	View panelView;// 打赏面板(滚动区域)

	Handler loadHandler = new RewardHandler(this);// 打赏信息加载结果
	Handler resultHandler = new RewardResultHandler(this);// 提交结果
	Handler finishHandler = new RewardFinishHandler(this);// 关闭

	SharedPreferences prefs;
	String prefsKey = "reward_index";// 上次选择的打赏项
	int selectedIndex = -1;// -1: 未选预设数量

	ProtocolData.Response_40010 response;
	String requestParams;// 打赏信息(40015)的请求地址

	String hint;// 评论框当前提示
	String defaultHint;
	boolean hintsEnabled = false;
	boolean useFirstHint = false;
	long lastClickTime;

	NdActionExecutor rechargeHelper;

	private String ndActionUrl;
	private boolean rewardOnly;
	private String bookId;
	private String[] hints;
	private LinearLayout itemsLayout;
	private DataPullover dataPullover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.reward_comment, null);
		setContentView(contentView);

		ndActionUrl = getIntent().getStringExtra(EXTRA_ACTION_URL);
		rewardOnly = getIntent().getBooleanExtra(EXTRA_REWARD, false);
		bookId = NdActionExecutor.getParameter(ndActionUrl, "bookid=");

		prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		selectedIndex = prefs.getInt(prefsKey, -1);
		rechargeHelper = NdActionExecutor.createNdActionExecutor(this);

		initViews();

		NetWriter writer = new NetWriter();
		writer.append("bookId", bookId);
		requestParams = writer.url(40015);
		showWaiting(false, 0);
		new RewardLoadThread(this).start();
	}

	private void initViews() {
		panelView = contentView.findViewById(R.id.panel_reward_scroll);
		itemsLayout = (LinearLayout) contentView.findViewById(R.id.reward_items);

		EditText coinEdit = (EditText) contentView.findViewById(R.id.editText_coin);
		EditText contentEdit = (EditText) contentView.findViewById(R.id.editText_content);
		ImageView clearFocusView = (ImageView) contentView.findViewById(R.id.edit_clearfocus);

		defaultHint = contentEdit.getHint() == null ? "" : contentEdit.getHint().toString();
		hint = defaultHint;
		hints = new String[] { defaultHint };

		coinEdit.setOnFocusChangeListener(new RewardInputFocusListener(this, coinEdit, hints));
		contentEdit.setOnFocusChangeListener(new KeyboardFocusListener(this, coinEdit));
		contentEdit.setOnTouchListener(new ScrollTouchListener(this));
		// 点击面板空白处收起键盘
		panelView.setOnClickListener(new ClearInputClickListener(this, contentEdit, clearFocusView));

		contentView.findViewById(R.id.charge_text).setOnClickListener(new RechargeClickListener(this));
		contentView.findViewById(R.id.id_reward).setOnClickListener(new RewardClickListener(this));
		contentView.findViewById(R.id.title_close).setOnClickListener(new RewardHideKeyboardClickListener(this));
	}

	/**
	 * 打赏信息已到(response): 余额, 打赏项, 提示语
	 */
	final void onRewardResult() {
		if (response == null) {
			return;
		}
		TextView balanceView = (TextView) contentView.findViewById(R.id.read_reward_balance);
		balanceView.setText(response.coin + getString(R.string.present_yuebi));

		if (!TextUtils.isEmpty(response.superMsg)) {
			hint = response.superMsg;
			((EditText) contentView.findViewById(R.id.editText_content)).setHint(hint);
		}

		itemsLayout.removeAllViews();
		int count = response.rewards == null ? 0 : response.rewards.size();
		if (selectedIndex >= count) {
			selectedIndex = -1;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		for (int i = 0; i < count; i++) {
			ProtocolData.RewardItem item = response.rewards.get(i);
			TextView itemView = new TextView(this);
			itemView.setGravity(Gravity.CENTER);
			itemView.setText(item.reward + getString(R.string.present_yuebi));
			itemView.setBackgroundResource(R.drawable.bg_form_tag_selector);
			itemView.setOnClickListener(new RewardCoinResetClickListener(this, i, hints));
			itemView.getViewTreeObserver().addOnGlobalLayoutListener(
					new TextShrinkLayoutListener(this, itemView, false, 0));
			itemsLayout.addView(itemView, params);
		}
		refreshSelection();
	}

	/**
	 * 只有选中的打赏项显示为选中
	 */
	final void refreshSelection() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemsLayout.getChildAt(i).setSelected(i == selectedIndex);
		}
	}

	/**
	 * 提交打赏
	 */
	final void submitReward() {
		int coin = -1;
		if (selectedIndex >= 0 && response != null && selectedIndex < response.rewards.size()) {
			coin = response.rewards.get(selectedIndex).reward;
		} else {
			try {
				coin = Integer.parseInt(((EditText) contentView.findViewById(R.id.editText_coin))
						.getText().toString().trim());
			} catch (NumberFormatException e) {
				coin = -1;
			}
		}
		if (coin < 0) {
			ToastUtil.show(R.string.choose_one_item_to_reward, Gravity.CENTER, 0);
			return;
		}
		if (coin == 0) {
			ToastUtil.show(R.string.reward_min_hint, Gravity.CENTER, 0);
			return;
		}
		String content = ((EditText) contentView.findViewById(R.id.editText_content)).getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			content = hint;
		}

		showWaiting(false, 0);
		if (rewardOnly || TextUtils.isEmpty(ndActionUrl)) {
			NetWriter writer = new NetWriter();
			writer.append("BookId", bookId);
			writer.append("RewardNum", coin);
			writer.append("Content", content);
			if (dataPullover == null) {
				dataPullover = new DataPullover();
			}
			dataPullover.pullData(DataPullover.Protocol.ACT, 40006, writer.url(40006),
					ProtocolData.Response_40006.class, null, null, new RewardResponseCallback(this), false);
		} else {
			StringBuilder url = new StringBuilder(ndActionUrl);
			url.append("&coin=").append(coin);
			url.append("&content=").append(URLEncoder.encode(content == null ? "" : content));
			new RewardSubmitThread(this, UrlUtil.withCommonParams(url.toString())).start();
		}
	}

	@Override
	protected void onDestroy() {
		loadHandler.removeCallbacksAndMessages(null);
		resultHandler.removeCallbacksAndMessages(null);
		finishHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
