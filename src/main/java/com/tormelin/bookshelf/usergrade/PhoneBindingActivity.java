/*
 * Lets the signed-in user bind a phone number by SMS code. A status panel shows the current
 * binding, and the bind button swaps it for an input panel. Typing a number checks its prefix and
 * length to gate the send button. Sending calls sendRequest with 50013 and starts a 30-second
 * countdown that CountdownHandler ticks down; the ok button then submits the code with 50014.
 * handleResponse applies each server reply, and on success saves the new phone to the session and
 * returns it to the caller.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.ui.dialog.TipDialog;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionDao;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class PhoneBindingActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{
	NavigationBar navigationBar;
	private LinearLayout bindStatusLayout;
	private ImageView bindStatusIcon;
	private TextView isbdLabel;
	private TextView phoneNumberText;
	private Button bindButton;
	private LinearLayout inputLayout;
	private EditText phoneInput;
	private EditText codeInput;
	Button okButton;
	private TextView showTipView;
	private TextView tipText;
	private TextView tipState;
	TextView sendCodeButton;

	private ImageView tipIcon;
	private ImageView clearIcon;
	private ImageView rewardIcon;
	/**
	 * True while the status panel is shown, false while the number-and-code input panel is shown;
	 * toggleViews and finishWithResult branch on it.
	 */
	boolean statusMode = true;
	/**
	 * Set only when a 50013 reply succeeds; while set, typing no longer changes the send button,
	 * and leaving the input panel asks for confirmation first.
	 */
	private boolean codeSent = false;
	/**
	 * Result of the prefix check in afterTextChanged; it keeps its last value while fewer than
	 * three characters are typed.
	 */
	private boolean phoneValid = true;
	boolean fromExtra = false;
	/**
	 * Filled from the launching intent's webshare extra only after a successful bind, and handed
	 * back to the caller as a result extra.
	 */
	private String webShare = "";
	/**
	 * Built during field initialisation with no looper argument, so its messages run on the thread
	 * creating the activity; the weak reference inside lets a finished activity be collected.
	 */
	Handler uiHandler = new CountdownHandler(this);
	private String currentPhone;
	private String account;
	private Timer countdownTimer;
	/**
	 * Seconds left before another code can be requested; 0 means no countdown is running, which
	 * the send click requires.
	 */
	private int countdown;
	/**
	 * Code requests made since the last reset; above 0, the restored send label uses the resend
	 * text.
	 */
	private int sendCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_phone_activity);
		initViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy()
	{
		// A Timer's thread keeps running until it is cancelled, so it is stopped together with the
		// activity.
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	private void initViews()
	{
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getResources().getString(R.string.edit_phone_text5));

		bindStatusLayout = (LinearLayout)findViewById(R.id.edit_phone_view1);
		bindStatusIcon = (ImageView)findViewById(R.id.eidt_phone_img);
		isbdLabel = (TextView)findViewById(R.id.edit_phone_isbd);
		phoneNumberText = (TextView)findViewById(R.id.edit_phone_isbd_num);
		bindButton = (Button)findViewById(R.id.edit_phone_ljbd);
		bindButton.setOnClickListener(this);
		rewardIcon = (ImageView)findViewById(R.id.bind_phone_reword_img);

		inputLayout = (LinearLayout)findViewById(R.id.edit_phone_view2);
		phoneInput = (EditText)findViewById(R.id.et_phone_num);
		phoneInput.addTextChangedListener(this);
		codeInput = (EditText)findViewById(R.id.et_phone_mes_num);
		sendCodeButton = (TextView) findViewById(R.id.et_phone_send);
		sendCodeButton.setOnClickListener(this);
		okButton = (Button)findViewById(R.id.edit_phone_ok);
		okButton.setOnClickListener(this);
		showTipView = (TextView)findViewById(R.id.show_tip);
		showTipView.setOnClickListener(this);

		tipIcon = (ImageView)findViewById(R.id.edit_phone_tip_img);
		tipText = (TextView)findViewById(R.id.edit_phone_tip_text);
		tipState = (TextView)findViewById(R.id.edit_phone_tip_state);
		clearIcon = (ImageView)findViewById(R.id.edit_phone_clear);
		clearIcon.setOnClickListener(this);

		// The reward image appears only when the showBindPhoneReward resource flag is true;
		// loadIntentData may hide it again.
		rewardIcon.setVisibility(ResourceUtil.getBoolean(R.bool.showBindPhoneReward) ? View.VISIBLE : View.GONE);
	}

	private void loadIntentData()
	{
		// A phone extra equal to the unbind_phone string counts as no phone here, so the reward
		// icon stays.
		account = getIntent().getExtras().getString("account");
		currentPhone = getIntent().getExtras().getString("phone");
		if (!TextUtils.isEmpty(currentPhone) && !currentPhone.equals(getString(R.string.unbind_phone)))
		{
			rewardIcon.setVisibility(View.GONE);
		}

		// Any "from" extra, or no phone bound in the session, opens the input panel at once by
		// simulating a tap on the bind button, which runs onClick's edit_phone_ljbd case.
		fromExtra = getIntent().hasExtra("from");
		if (fromExtra || !isPhoneBound())
		{
			bindButton.performClick();
		}
		showBindState(isPhoneBound());
	}

	/**
	 * true shows the bound icon and the session's phone number; false shows the unbound icon and
	 * hides the number, each with its own label texts.
	 */
	private void showBindState(boolean bind)
	{
		if (bind)
		{
			bindStatusIcon.setBackgroundResource(R.drawable.edit_phone_has_bd);
			phoneNumberText.setText(UserSession.getCurrentUser().getPhone());
			phoneNumberText.setVisibility(View.VISIBLE);
			isbdLabel.setText(getResources().getString(R.string.edit_phone_text3));
			bindButton.setText(getResources().getString(R.string.edit_phone_text7));
		}
		else
		{
			bindStatusIcon.setBackgroundResource(R.drawable.edit_phone_no_bd);
			isbdLabel.setText(getResources().getString(R.string.edit_phone_text2));
			phoneNumberText.setVisibility(View.GONE);
			bindButton.setText(getResources().getString(R.string.edit_phone_text4));
		}
	}

	/**
	 * Clearing the phone field also runs afterTextChanged; the countdown and send counter restart
	 * from zero, and the final setSendEnabled(true) leaves the send button disabled until a long
	 * enough number is typed.
	 */
	private void resetInputs()
	{
		phoneInput.setText("");
		codeInput.setText("");
		tipIcon.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		tipState.setVisibility(View.GONE);
		cancelCountdown();
		sendCount = 0;
		codeSent = false;
		sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_sendmes));
		setSendEnabled(true);
	}

	/**
	 * Returning to the status panel also refreshes it from the session.
	 */
	final void toggleViews()
	{
		if (statusMode)
		{
			bindStatusLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			showBindState(isPhoneBound());
		}
		else
		{
			bindStatusLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * A phone counts as bound unless it is empty or equals the usergrade_edit_none_email
	 * placeholder string; any exception while reading it also yields false.
	 */
	final boolean isPhoneBound()
	{
		try
		{
			if (TextUtils.isEmpty(UserSession.getCurrentUser().getPhone()) || UserSession
							.getCurrentUser()
							.getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email)))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Setting countdown to 0 lets the send click's countdown check pass again. The Timer object is
	 * kept, and requestSmsCode creates a fresh one, since a cancelled Timer cannot schedule new
	 * tasks.
	 */
	private void cancelCountdown()
	{
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
		}
		countdown = 0;
	}

	private void showTip(String message)
	{
		tipIcon.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipState.setVisibility(View.GONE);
		tipText.setText(message);
	}

	/**
	 * Passing true disables the send button; passing false enables it and restores its label,
	 * using the resend text once sendCount is above 0.
	 */
	private void setSendEnabled(boolean enabled)
	{
		if (!enabled)
		{
			sendCodeButton.setEnabled(true);
			if (sendCount > 0)
			{
				sendCodeButton.setText(getResources().getString(R.string.edit_phone_resend));
			}
			else
			{
				sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_sendmes));
			}
		}
		else
		{
			sendCodeButton.setEnabled(false);
		}
	}

	/**
	 * sending shows only the state line, with state2 text on success and state1 otherwise; not
	 * sending but success shows the icon with the bind text; neither hides all tip views.
	 */
	private void showSendState(boolean sending, boolean success)
	{
		if (sending)
		{
			tipIcon.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipState.setVisibility(View.VISIBLE);
			if (success)
			{
				tipState.setText(getResources().getString(R.string.edit_phone_send_state2));
			}
			else
			{
				tipState.setText(getResources().getString(R.string.edit_phone_send_state1));
			}
		}
		else if (success)
		{
			tipIcon.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(getResources().getString(R.string.edit_phone_text_bind));
			tipState.setVisibility(View.GONE);
		}
		else
		{
			tipIcon.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipState.setVisibility(View.GONE);
		}
	}

	final void requestSmsCode()
	{
		Utils.hideSoftInput(this);
		setSendEnabled(true);
		currentPhone = phoneInput.getText().toString();
		codeSent = false;
		showSendState(true, false);
		sendRequest(50013);
		if (!codeSent)
		{
			// The task is scheduled with no delay and a one-second period; CountdownHandler lowers
			// the count on each 1001 message and reopens sending once it drops below 0.
			countdown = 30;
			countdownTimer = new Timer();
			sendCount++;
			countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);
		}
		else
		{
			// If the reply has already marked the code as sent, sending is re-enabled with the
			// resend label instead of counting down.
			setSendEnabled(false);
			sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_resendmes));
		}
	}

	@Override
	public void finish()
	{
		cancelCountdown();
		super.finish();
	}

	/**
	 * In the status panel, the session phone and webShare go back with result -1
	 * (Activity.RESULT_OK). In the input panel, a sent code opens confirmation dialog type 1
	 * instead of leaving; with no code sent, it finishes with result -1 and no data.
	 */
	public void finishWithResult()
	{
		Utils.hideSoftInput(this);
		if (statusMode)
		{
			Intent result = new Intent();
			result.putExtra("phone", UserSession.getCurrentUser().getPhone());
			result.putExtra("webshare", webShare);
			setResult(-1, result);
			finish();
		}
		else if (codeSent)
		{
			showConfirmDialog(1);
		}
		else
		{
			setResult(-1);
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		// The navigation bar's left view behaves like BACK.
		if (navigationBar != null && navigationBar.isLeftView(view))
		{
			finishWithResult();
		}
		else if (Utils.hasDebugFlags(view.hashCode(), 1000))
		{
			switch (view.getId())
			{
				case R.id.edit_phone_clear:
					// Emptying the field runs afterTextChanged, which also hides the clear icon;
					// the checks below cover a field that was already empty.
					if (phoneInput != null && !TextUtils.isEmpty(phoneInput.getText().toString()))
					{
						phoneInput.setText("");
					}
					if (clearIcon.getVisibility() == View.VISIBLE)
					{
						clearIcon.setVisibility(View.INVISIBLE);
					}
					showSendState(false, false);
					break;
				// Switches to the input panel and resets it; loadIntentData reaches this case
				// through performClick.
				case R.id.edit_phone_ljbd:
					statusMode = false;
					toggleViews();
					resetInputs();
					break;
				case R.id.edit_phone_ok:
					// Both the phone and the code must be non-empty before the 50014 submit;
					// otherwise a toast is shown and nothing is sent.
					if (TextUtils.isEmpty(codeInput.getText().toString()) || TextUtils.isEmpty(phoneInput.getText().toString()))
					{
						ToastUtil.show(R.string.edit_phone_yzm);
						break;
					}
					else
					{
						Utils.hideSoftInput(this);
						sendRequest(50014);
						break;
					}
				case R.id.et_phone_send:
					// Sending needs a valid prefix, no running countdown and at least 11
					// characters; an invalid prefix shows a toast, while the other failures are
					// ignored silently.
					if (phoneValid)
					{
						if (countdown == 0 && !TextUtils.isEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().length() >= 11)
						{
							requestSmsCode();
						}
					}
					else
					{
						ToastUtil.show(R.string.edit_phone_text10);
					}
					break;
				case R.id.show_tip:
					showHelpDialog();
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// BACK is consumed by returning true. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Type 0 appends the typed number to the send-message text, type 1 is shown by
	 * finishWithResult after a code was sent, and type 2 uses the edit_phone_jb button; any other
	 * value leaves all texts empty. The buttons are handled by PhoneConfirmListener with the same
	 * type.
	 */
	private void showConfirmDialog(int actionType)
	{
		String message = "";
		String positive = "";
		String negative = "";
		if (actionType == 0)
		{
			String phone = phoneInput.getText().toString();
			message = getResources().getString(R.string.edit_phone_send_message) + phone;
			positive = getResources().getString(R.string.common_btn_confirm);
			negative = getResources().getString(R.string.cancel);
		}
		else if (actionType == 1)
		{
			message = getResources().getString(R.string.edit_phone_send_tip1);
			positive = getResources().getString(R.string.common_btn_confirm);
			negative = getResources().getString(R.string.common_button_return);
		}
		else if (actionType == 2)
		{
			message = getResources().getString(R.string.edit_phone_send_tip2);
			positive = getResources().getString(R.string.edit_phone_jb);
			negative = getResources().getString(R.string.cancel);
		}
		ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.title_listen_dialog), message, negative, positive);
		dialog.setButtonListener(new PhoneConfirmListener(this, actionType, dialog));
		dialog.show();
	}

	private void showHelpDialog()
	{
		TipDialog dialog = new TipDialog(this, R.string.hite_humoral, R.string.edit_phone_text11, R.string.common_btn_confirm);
		dialog.show();
		dialog.setConfirmListener(new HelpDialogListener(this, dialog));
		// The help dialog can also be dismissed by touching outside it.
		dialog.setCanceledOnTouchOutside(true);
	}

	// 50013 requests an SMS code for the phone, 50014 submits the received code
	void sendRequest(int requestCode)
	{
		// Both buttons are disabled while the request is outstanding. Its reply enables the ok
		// button again (handleResponse); the send button follows the countdown.
		sendCodeButton.setEnabled(false);
		okButton.setEnabled(false);
		// The phone is re-read here, so the value saved after a 50014 success is the one in the
		// field at submit time.
		currentPhone = phoneInput.getText().toString();
		NetWriter netWriter = new NetWriter();
		// Every request carries the account; any code other than 50013 and 50014 sends the account
		// alone.
		netWriter.append("Account", account);
		if (requestCode == 50013)
		{
			netWriter.append("Phone", currentPhone);
		}
		else if (requestCode == 50014)
		{
			netWriter.append("SMSCode", codeInput.getText().toString());
		}
		String url = netWriter.url(requestCode);
		// SendCodeCallback is given the request code, and handleResponse branches on that code;
		// the DataPullover is bound to the main looper.
		new DataPullover(Looper.getMainLooper()).pullData(DataPullover.Protocol.ACT, requestCode, url.toString(), ProtocolData.BaseResponse.class, null, null, new SendCodeCallback(this,
						requestCode), true);
	}

	/**
	 * resultState 10000 counts as success. For example, a successful 50014 stores currentPhone in
	 * the session, persists it and finishes with the phone as the result; a failed 50013 stops the
	 * countdown and restores the send button.
	 */
	void handleResponse(int requestCode, ProtocolData.BaseResponse response)
	{
		okButton.setEnabled(true);
		// After a submit, the send button is restored only if no countdown is still running.
		if (requestCode == 50014 && countdown == 0)
		{
			setSendEnabled(false);
		}
		if (response != null)
		{
			if (response.resultState == 10000)
			{
				if (requestCode == 50013)
				{
					showSendState(true, true);
					codeSent = true;
				}
				else if (requestCode == 50014)
				{
					webShare = getIntent().getStringExtra("webshare");
					// The saved phone is the field value captured by sendRequest.
					UserSession.getCurrentUser().setPhone(currentPhone);
					new UserSessionDao().upsertSession(UserSession.getCurrentUser());
					ToastUtil.show(TextUtils.isEmpty(response.errMsg) ? getResources().getString(R.string.usergrade_edit_seccess_email) : response.errMsg);
					Intent result = new Intent();
					result.putExtra("phone", UserSession.getCurrentUser().getPhone());
					result.putExtra("webshare", webShare);
					setResult(-1, result);
					finish();
				}
				else if (requestCode == 50015)
				{
					// 50015 clears the binding: the session phone becomes empty and the status
					// panel shows unbound.
					webShare = "";
					showBindState(false);
					UserSession.getCurrentUser().setPhone("");
					new UserSessionDao().upsertSession(UserSession.getCurrentUser());
					currentPhone = getResources().getString(R.string.usergrade_edit_none_email);
				}
			}
			else
			{
				if (requestCode == 50013)
				{
					cancelCountdown();
					setSendEnabled(false);
					showSendState(false, false);
					codeSent = false;
				}
				// Failures show the server message only when it is non-empty.
				if (!TextUtils.isEmpty(response.errMsg))
				{
					ToastUtil.show(response.errMsg);
				}
			}
		}
		else
		{
			// A null reply is treated as a network failure.
			ToastUtil.show(getResources().getString(R.string.common_message_netConnectFail));
		}
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// Example: "213" fails the prefix check, sets phoneValid false and shows
		// edit_phone_text10, while "13" only hides the tips.
		phoneInput.requestFocus();
		String phone = phoneInput.getText().toString().trim();
		if (phone.length() >= 3)
		{
			if (!isMobilePrefix(phone.substring(0, 3)))
			{
				showTip(getResources().getString(R.string.edit_phone_text10));
				phoneValid = false;
			}
			else
			{
				phoneValid = true;
			}
		}
		else
		{
			showSendState(false, false);
		}
		// The clear icon is visible whenever the field holds text and invisible when it is empty.
		if (phone.length() != 0)
		{
			if (phone.length() >= 1 && clearIcon.getVisibility() == View.INVISIBLE)
			{
				clearIcon.setVisibility(View.VISIBLE);
			}
		}
		else if (clearIcon.getVisibility() == View.VISIBLE)
		{
			clearIcon.setVisibility(View.INVISIBLE);
		}
		// Until a code is sent, fewer than 11 characters keep the send button disabled and 11 or
		// more enable it: the tenth digit still leaves it off, and the eleventh turns it on.
		if (!codeSent)
		{
			if (phone.length() < 11)
			{
				setSendEnabled(true);
			}
			else
			{
				setSendEnabled(false);
			}
		}
	}

	/**
	 * Only the first character is checked, so any three-character prefix starting with '1' passes.
	 */
	private boolean isMobilePrefix(String prefix)
	{
		return prefix != null && prefix.startsWith("1");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	private static class CountdownHandler extends Handler
	{
		WeakReference<PhoneBindingActivity> activityRef;

		public CountdownHandler(PhoneBindingActivity activity)
		{
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			PhoneBindingActivity activity = activityRef.get();
			if (activity == null)
			{
				return;
			}
			if (message.what == 1001)
			{
				activity.countdown--;
				activity.sendCodeButton.setText(String.valueOf(activity.countdown) + activity.getResources().getString(R.string.edit_phone_text9));
				// Starting from 30, the ticks show 29 down to -1. At -1, cancelCountdown resets
				// countdown to 0 and sending reopens, and if no success reply has arrived, the
				// bind tip is shown.
				if (activity.countdown < 0)
				{
					activity.cancelCountdown();
					activity.setSendEnabled(false);
					if (!activity.codeSent)
					{
						activity.showSendState(false, true);
					}
				}
			}
		}
	}

}
