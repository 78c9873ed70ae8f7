/*
 * Screen for binding an email address to the account. The current address arrives as the "eMail"
 * extra and fills the field, unless it equals the "no email" placeholder string. The navigation
 * bar's right button starts submitEmail. submitEmail checks the text and sends it as "EMail". On
 * result state 10000 it saves the address into the session account, returns it to the caller with
 * RESULT_OK and finishes.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.AccountUtils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

/**
 * 绑定邮箱
 *
 */
public class MailBindingActivity extends BaseActivity implements View.OnClickListener{

	private EditText emailEdit;
	private String email = "";
	private NavigationBar navBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_mail_activity);
		try{
			// With no extras at all, the NullPointerException is caught here and the address falls
			// back to empty.
			this.email = this.getIntent().getExtras().getString("eMail");
		}catch (NullPointerException e) {
			e.printStackTrace();
			email = "";
		}
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the navigation bar's right button are ignored.
		if(navBar != null && navBar.isUpRightView(v)){
			Utils.hideSoftInput(this);
			submitEmail();
		}
		
	}
	private void initViews(){
		
		navBar = (NavigationBar) findViewById(R.id.navigationBar);
		navBar.setTitle(this.getResources().getString(R.string.usergrade_edit_bingding_email));
		navBar.setUpRightView(
				0, R.string.pad_text_complete, R.drawable.btn_topbar_edge_selector,
				R.color.btn_topbar_text_selector, this);
		// The right button's background and text colours are set again from the current skin,
		// looked up by the same resource names used above.
		Drawable rightBg = SkinManager.getInstance().getDrawable("btn_topbar_edge_selector");
		navBar.setUpRightViewBg(rightBg);
		ColorStateList rightTextColor = 
				SkinManager.getInstance().getColorStateList("btn_topbar_text_selector");
		navBar.setUpRightViewTextColor(rightTextColor);
		emailEdit = (EditText) findViewById(R.id.et_name);
		// The placeholder string that stands for no address is not shown as a value. The field is
		// cleared and the input hint is shown instead.
		if(!this.email.equals(this.getResources().getString(R.string.usergrade_edit_none_email)))
			emailEdit.setText(email);
		else{
			emailEdit.setText("");
			emailEdit.setHint(this.getResources().getString(R.string.usergrade_edit_imput_email));
		}
	}
	/**提交新的邮箱*/
	private void submitEmail(){
		// This local copy hides the field and is final, so the listener below reads the exact text
		// that was sent.
		final String email = emailEdit.getText().toString();
		// An empty field shows the input prompt as a toast, and nothing is sent.
		if(emailEdit == null || TextUtils.isEmpty(email)){
			ToastUtil.showToast(this.getResources().getString(R.string.usergrade_edit_imput_email));
			return;
		}else if(!this.isValidEmail(email)){
			ToastUtil.showToast(this.getResources().getString(R.string.usergrade_edit_error_email_add));
			return;
		}
		NetWriter writer = new NetWriter();
		writer.append("EMail", email);
		String url = writer.url(30011);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		// The request runs on a worker thread and the reply comes back on the main looper. A
		// failed request is handed on as null, which gets the generic failure toast.
		pullover.pullDataAsync(DataPullover.Protocol.ACT, 
				7001, 
				url.toString(), ProtocolData.BaseResponse.class, null, null, new DataPullListener<ProtocolData.BaseResponse>() {
					@Override
					public void onPulled(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult result) {
						if(response != null){
							// Only 10000 counts as success; any other state shows the server's
							// errMsg.
							if(response.resultState == 10000){
								ToastUtil.showToast(getResources().getString(R.string.usergrade_edit_seccess_email));
								UserSessionInfo sessionInfo = UserSession.getCurrentUser();
								// The address is written into the current session and stored with
								// AccountUtils before the result is set. The result intent uses
								// the same "eMail" key as the incoming extra.
								sessionInfo.setEMail(email);
								AccountUtils.saveAccount(sessionInfo,mContext);
								Intent intent = new Intent();
								intent.putExtra("eMail", email);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}else{
								ToastUtil.showToast(response.errMsg);
							}
						}else{
							ToastUtil.showToast(getResources().getString(R.string.usergrade_edit_fail_email));
						}
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						onPulled(protocol, null, result);
					}
				}, false);
	}
	/**
	 * 是否为有效的邮箱地址
	 * @param eMail
	 */
	private boolean isValidEmail(final String eMail){
		return eMail.contains("@") && eMail.contains(".");
	}
}
