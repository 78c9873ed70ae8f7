package com.ralmetix.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.event.EventListener;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.protocol.base.CouponsStruct;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.ralmetix.widget.AmountInputListener;
import com.ralmetix.widget.CouponsCallback;
import com.ralmetix.widget.DecimalTextWatcher;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.DeviceInfo;

import java.util.ArrayList;

/**
 * The recharge screen of one pay channel: the user picks or types an amount and pays. The order
 * goes to the server (requestPayToken); its goods come back to onTokenReceived, which by default
 * opens the channel's pay page. Subclasses name their channel (getPayCode) and may hand the goods
 * to a pay SDK instead.
 */
public class iCDPayChooseMoneyActivtiy extends iCDPayChooseMoneyBaseActivity implements AmountInputListener {

	/** The channel code that the opener asked for ("jumppaycode"), or -1. */
	protected int jumpPayCode = -1;
	protected PayConfigs.Channel channel;
	PayConfigs.Channel selectedChannel;
	/** The coupon paid with. */
	protected CouponsStruct payParam;
	protected long couponId;
	/** The amount of the order being paid. */
	protected String selectedAmount = "";
	String amountInput = "";
	/** Set when the amount came from the grid, so touching the field clears it for typing. */
	boolean clearPending = false;

	EditText amountEdit;
	View amountView;
	TextView agreeCheckBox;
	private TextView titleView;
	private TextView descriptionView;
	private TextView summaryView;
	private Button payButton;

	Runnable clearTask = new ChooseMoneyClearRunnable(this);
	private final Runnable refreshTask = new ChooseMoneyRefreshRunnable(this);
	private final EventListener eventListener = new ChooseMoneyEventListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (jumpPayCode == -1) {
			jumpPayCode = getIntent().getIntExtra("jumppaycode", -1);
		}
		couponId = getIntent().getLongExtra(PayActivity.COUPON_KEY, 0L);
		String money = getIntent().getStringExtra(PayActivity.MONEY_KEY);
		amountInput = money == null ? "" : money;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		View topBar = createTopBar("");
		titleView = (TextView) topBar.findViewById(R.id.title_textview);
		root.addView(topBar);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		body.setPadding(padding, padding, padding, padding);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(body);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		descriptionView = new TextView(this);
		descriptionView.setOnClickListener(new ChooseMoneyCommonInterfaceClickListener(this));
		body.addView(descriptionView);

		body.addView(createGrid());
		adapter.setItemClickListener(new iCDPayChooseMoneyAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, Object data, int position) {
				onItemSelected((ChooseMoneyItem) data, position);
			}
		});

		amountEdit = new EditText(this);
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setHint("\u5145\u503c\u91d1\u989d");
		DecimalTextWatcher watcher = new DecimalTextWatcher(this, amountEdit, 0);
		watcher.setLimitDecimals(true);
		amountEdit.addTextChangedListener(watcher);
		amountEdit.setOnTouchListener(new ChooseMoneyTouchListener(this));
		amountView = amountEdit;
		body.addView(amountEdit);

		summaryView = new TextView(this);
		body.addView(summaryView);

		LinearLayout agreeRow = new LinearLayout(this);
		agreeRow.setGravity(Gravity.CENTER_VERTICAL);
		agreeCheckBox = new TextView(this);
		agreeCheckBox.setText("\u2713");
		agreeCheckBox.setSelected(true);
		agreeCheckBox.setOnClickListener(new ChooseMoneyCheckToggleListener(this));
		agreeRow.addView(agreeCheckBox);
		TextView agreement = new TextView(this);
		agreement.setText(" \u5145\u503c\u670d\u52a1\u534f\u8bae");
		agreement.setTextColor(Color.BLUE);
		agreement.setOnClickListener(new ChooseMoneyWebViewClickListener(this));
		agreeRow.addView(agreement);
		body.addView(agreeRow);

		payButton = new Button(this);
		payButton.setText(R.string.ipay_ok);
		payButton.setOnClickListener(new ChooseMoneyPayClickListener(this));
		root.addView(payButton);
		setContentView(root);

		initChannelView();
		updateViews();
		agreeRow.setVisibility(isCreditCardChannel() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The response handler is shared, so this screen takes the replies while it is in front.
		ResponseManager.getInstance().getHandler().setProtocolListener(new ChooseMoneyCallback(this));
		ResponseManager.getInstance().getHandler().setEventListener(new ChooseMoneyResultCallback(this));
	}

	/**
	 * A pay page that reports "needQuitOrNot" closes this screen too; otherwise the screen is
	 * reset for another payment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getBooleanExtra("needQuitOrNot", false)) {
			eventListener.onClose();
		} else {
			eventListener.onRefresh();
		}
	}

	protected int getPayCode() {
		return jumpPayCode;
	}

	protected String getChannelKey() {
		return channel == null ? "" : channel.iconName;
	}

	protected String getDescription() {
		return CommonConfig.coinPayTip;
	}

	protected String getPrivacyUrl() {
		return CommonConfig.mpayReqUrl + "/privacy.html";
	}

	final String getAgreementUrl() {
		return getPrivacyUrl();
	}

	/**
	 * A card channel asks the user to accept the agreement before paying.
	 */
	protected boolean isCreditCardChannel() {
		return false;
	}

	protected PayConfigs.Channel getChannel() {
		return ChannelManager.getInstance().getChannel(getPayCode(), -1);
	}

	/**
	 * Takes the channel and shows its title, description and amounts.
	 */
	protected void initChannelView() {
		channel = getChannel();
		selectedChannel = channel;
		titleView.setText(getChannelTitle(getChannelKey(), channel == null ? "" : channel.name));
		String description = getDescription();
		descriptionView.setText(description);
		descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
		items.clear();
		if (channel != null) {
			for (PayConfigs.AmountLimit limit : channel.AmountLimits) {
				ChooseMoneyItem item = new ChooseMoneyItem();
				item.value = limit.Value;
				item.name = limit.Value + CommonConfig.coinName;
				items.add(item);
			}
		}
	}

	protected void updateViews() {
		adapter.notifyDataSetChanged();
		amountView.post(new ChooseMoneyTextRunnable(this));
		amountView.post(refreshTask);
	}

	final void onItemSelected(ChooseMoneyItem item, int position) {
		amountInput = String.valueOf(item.value);
		clearPending = true;
		adapter.setSelectedPosition(position);
		amountView.post(new ChooseMoneyTextRunnable(this));
		amountView.post(refreshTask);
	}

	@Override
	public void onAmountChanged(EditText editText, String text, int pos) {
		if (!TextUtils.equals(text, amountInput)) {
			amountInput = text;
			clearPending = false;
			amountView.removeCallbacks(refreshTask);
			amountView.post(refreshTask);
		}
	}

	@Override
	public EditText getEditView() {
		return amountEdit;
	}

	final void onAmountChanged(String amount) {
		payButton.setEnabled(parseAmount(amount) > 0);
	}

	final void updateOrderSummary(String amount) {
		double value = parseAmount(amount);
		summaryView.setText(value > 0 ? "\u652f\u4ed8\u91d1\u989d\uff1a" + amount : "");
	}

	/**
	 * Marks the grid cell of the amount, if there is one.
	 */
	final void updateChannelList(String amount) {
		int selected = -1;
		for (int i = 0; i < items.size(); i++) {
			if (String.valueOf(items.get(i).value).equals(amount)) {
				selected = i;
			}
		}
		adapter.refreshSelection(selected);
	}

	private static double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Clears the amount for another payment.
	 */
	static void resetState(iCDPayChooseMoneyActivtiy activity) {
		activity.amountInput = "";
		activity.selectedAmount = "";
		activity.clearPending = false;
		activity.initChannelView();
		activity.updateViews();
	}

	/**
	 * The pay button: pays the amount, when it is valid and the agreement is accepted.
	 */
	final void startPayment(String amount) {
		if (parseAmount(amount) <= 0) {
			ToastUtil.show(R.string.ipay_param_error);
			return;
		}
		if (isCreditCardChannel() && !agreeCheckBox.isSelected()) {
			ToastUtil.show(R.string.ipay_param_error);
			return;
		}
		if (channel == null) {
			ToastUtil.show("\u50a8\u503c\u6e20\u9053\u4e0d\u5b58\u5728");
			return;
		}
		selectedAmount = amount;
		startPayment();
	}

	protected void startPayment() {
		requestPayToken(channel.PayType, channel.PayId);
	}

	/**
	 * Sends the order of the selected amount; its goods come back to showGoods.
	 */
	protected void requestPayToken(int payType, int payId) {
		String shopItem = getIntent().getStringExtra(PayActivity.SHOP_ITEM_KEY);
		AppStateHelper.requestPay(this, getPayCode(), payType, payId, "", selectedAmount,
				DeviceInfo.getDeviceId(), payParam, shopItem);
	}

	final void showGoods(ProtocolData.GoodsInfo goods) {
		onTokenReceived(goods);
	}

	/**
	 * Opens the channel's pay page that the order's goods name.
	 */
	protected void onTokenReceived(ProtocolData.GoodsInfo goods) {
		if (TextUtils.isEmpty(goods.payInfo)) {
			ToastUtil.show(R.string.ipay_pay_failed);
			return;
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", goods.payInfo);
		startActivityForResult(intent, 0);
	}

	/**
	 * Receives the user's coupons.
	 */
	class CouponCallback implements CouponsCallback {
		@Override
		public void onCouponsLoaded(ArrayList<CouponsStruct> coupons) {
			payParam = coupons == null || coupons.isEmpty() ? null : coupons.get(0);
		}
	}
}
