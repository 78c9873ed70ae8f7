package com.tormelin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message (or a view) and two buttons: button 1 on the left (cancel),
 * button 2 on the right (confirm). A click tells the listener and closes the dialog.
 */
public class ConfirmDialog extends Dialog {

	public interface ConfirmDialogListener {
		public void doButton1();

		public void doButton2();
	}

	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, int titleId, int messageId, int button1Id, int button2Id) {
		this(context, text(context, titleId), text(context, messageId), text(context, button1Id),
				text(context, button2Id));
	}

	public ConfirmDialog(Context context, String title, String message, String button1, String button2) {
		super(context);
		build(context, title, messageView(context, message), button1, button2);
	}

	public ConfirmDialog(Context context, int titleId, View content, int button1Id, int button2Id) {
		super(context);
		build(context, text(context, titleId), content, text(context, button1Id), text(context, button2Id));
	}

	public void setConfirmDialogListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	public void setConfirmListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setOnConfirmListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setButtonListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setCallback(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setOnButtonClickListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	public void setDialogListener(ConfirmDialogListener listener) {
		setConfirmDialogListener(listener);
	}

	/**
	 * A click on button 1 (which is DialogInterface.BUTTON_NEGATIVE) or button 2 (BUTTON_POSITIVE).
	 */
	protected void onButtonClick(int which) {
		if (listener != null) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				listener.doButton1();
			} else {
				listener.doButton2();
			}
		}
		dismiss();
	}

	private void build(Context context, String title, View content, String button1, String button2) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 0, 0, pad);
			root.addView(titleView);
		}
		if (content != null) {
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, pad, 0, 0);
		addButton(buttons, button1, DialogInterface.BUTTON_NEGATIVE);
		addButton(buttons, button2, DialogInterface.BUTTON_POSITIVE);
		root.addView(buttons);
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 5 / 6,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private void addButton(LinearLayout buttons, String label, final int which) {
		if (TextUtils.isEmpty(label)) {
			return;
		}
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(which);
			}
		});
		buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	private static View messageView(Context context, String message) {
		if (TextUtils.isEmpty(message)) {
			return null;
		}
		TextView view = new TextView(context);
		view.setText(message);
		view.setTextColor(Color.DKGRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return view;
	}

	private static String text(Context context, int resId) {
		return resId == 0 ? null : context.getString(resId);
	}

	private static int dp(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
