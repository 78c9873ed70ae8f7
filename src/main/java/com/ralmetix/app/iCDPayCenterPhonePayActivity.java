package com.ralmetix.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolClient;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.ResponseManager;
import com.ralmetix.protocol.pay.RechargeRequestInfo;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.tormelin.common.ToastUtil;

/**
 * Recharge with a phone card: the user types the card's number and password, and the server
 * charges the card.
 */
public class iCDPayCenterPhonePayActivity extends BaseActivity {

	private EditText cardNumberEdit;
	private EditText cardPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createTopBar(getChannelTitle("ipay_phone_card", "\u5145\u503c\u5361")));
		cardNumberEdit = new EditText(this);
		cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNumberEdit.setHint("\u5361\u53f7");
		root.addView(cardNumberEdit);
		cardPasswordEdit = new EditText(this);
		cardPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPasswordEdit.setHint("\u5bc6\u7801");
		root.addView(cardPasswordEdit);
		Button submit = new Button(this);
		submit.setText(R.string.ipay_ok);
		submit.setOnClickListener(new PhonePayClickListener(this));
		root.addView(submit);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ResponseManager.getInstance().getHandler().setProtocolListener(new PhonePayResultCallback(this));
		ResponseManager.getInstance().getHandler().setEventListener(new PhonePayProtocolCallback(this));
	}

	boolean isInputValid() {
		if (TextUtils.isEmpty(cardNumberEdit.getText()) || TextUtils.isEmpty(cardPasswordEdit.getText())) {
			ToastUtil.show(R.string.ipay_param_error);
			return false;
		}
		return true;
	}

	void submitPayment() {
		int code = getIntent().getIntExtra("jumppaycode", 2);
		PayConfigs.Channel channel = ChannelManager.getInstance().getChannel(code, -1);
		if (channel == null) {
			ToastUtil.show("\u50a8\u503c\u6e20\u9053\u4e0d\u5b58\u5728");
			return;
		}
		RechargeRequestInfo request = new RechargeRequestInfo();
		RechargeRequestInfo.RechargeRequestContent content = (RechargeRequestInfo.RechargeRequestContent) request.content;
		PayManager.UserInfo user = PayManager.getInstance().getUserInfo();
		content.PayType = channel.PayType;
		content.PayId = channel.PayId;
		content.UserID = user.userId;
		content.UserName = user.userName;
		content.CardNumber = cardNumberEdit.getText().toString();
		content.CardPassword = cardPasswordEdit.getText().toString();
		showLoading();
		ProtocolClient.getInstance().sendRequest(request, this);
	}

	/**
	 * The server charged the card, or says why not.
	 */
	static void handleResult(iCDPayCenterPhonePayActivity activity, ProtocolData.GoodsInfo goods) {
		if (goods.result) {
			ToastUtil.show(R.string.ipay_pay_success);
			activity.setResult(RESULT_OK);
			activity.finish();
		} else {
			ToastUtil.showError(goods.errorMsg);
		}
	}

	static void handleResult(iCDPayCenterPhonePayActivity activity, ProtocolData.ProtocolResponse response) {
		ToastUtil.showError(TextUtils.isEmpty(response.errorMsg)
				? activity.getString(R.string.ipay_recharge_failed) : response.errorMsg);
	}
}
