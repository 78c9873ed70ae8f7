/*
 * Screen where the user enters a code and submits it to the server. onCreate takes an optional
 * "code" extra (null becomes empty) and pre-fills the edit field with it. The back button hides
 * the keyboard and closes the screen. The submit button passes a click gate, hides the keyboard
 * and sends the field text as "sn" with protocol 40032. CodeCheckCallback handles the reply on the
 * main looper.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

/**
 * 兑换码。
 */
public class CodeCheckActivity extends BaseActivity implements View.OnClickListener{
	private EditText codeEdit;
	private TextView submitButton;
	private String code;
	private NavigationBar navBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_check_activity);
		try{
			code = this.getIntent().getStringExtra("code");
			// A missing extra becomes an empty string, so initViews and submitCode never see null
			// here.
			code = code == null ? "" : code;
		}catch (Exception e) {
			e.printStackTrace();
			code = "";
		}
		initViews();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			Utils.hideSoftInput(this);
			finish();
			break;
		case R.id.submit_dui:
			// The click goes on only when Utils.hasDebugFlags, given this view id and 1000,
			// returns true; otherwise it is dropped before the keyboard is touched.
			if(!Utils.hasDebugFlags(v.getId(), 1000)){
				return;
			}
			Utils.hideSoftInput(this);
			submitCode();
			break;
		}
	}
	
	private void initViews(){
		
		navBar = (NavigationBar) findViewById(R.id.navigationBar);
		navBar.setTitle(getString(R.string.code_check_title));
		submitButton = (TextView) findViewById(R.id.submit_dui);
		submitButton.setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.et_name);
		if(!TextUtils.isEmpty(code)){
			codeEdit.setText(code);
		}else{
			codeEdit.setText("");
		}
	}
	/**提交兑换码*/
	private void submitCode(){
		code = codeEdit.getText().toString();
		// An empty field shows a toast and sends nothing, so no waiting indicator is left open.
		if(codeEdit == null || TextUtils.isEmpty(code)){
			ToastUtil.showToast(this.getResources().getString(R.string.code_check_none));
			return;
		}
		showWaiting(false, 1, true);
		NetWriter writer = new NetWriter();
		writer.append("sn", code);
		// The same number, 40032, selects the URL built by NetWriter and the protocol passed
		// below.
		String codeUrl = writer.url(40032);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		// The reply is parsed as Response_40032 and delivered on the main looper to a
		// CodeCheckCallback that holds this activity.
		pullover.pullDataAsync(DataPullover.Protocol.ACT, 
				40032, 
				codeUrl, ProtocolData.Response_40032.class, null, null, new CodeCheckCallback((this)),true);
	}
}
