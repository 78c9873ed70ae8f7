package com.tormelin.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * Tells the user that a recharge succeeded, with the amount that came in (extra "num"), until
 * the user confirms (Utils.startRechargeSuccess).
 */
public class RechargeSuccessActivity extends BaseActivity {

	public static final String EXTRA_NUM = "num";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		String num = getIntent().getStringExtra(EXTRA_NUM);
		String text = getString(R.string.ipay_pay_success);
		message.setText(TextUtils.isEmpty(num) ? text : text + " +" + num);
		layout.addView(message);

		Button confirm = new Button(this);
		confirm.setText(R.string.common_btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(confirm);
		setContentView(layout);
	}
}
