package com.ralmetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.util.AppContextHolder;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;

/**
 * Base of the pay screens: the top bar with back and close, the loading indicator, and the
 * handling of a failed request. Closing one pay screen closes every pay screen under it.
 */
public class BaseActivity extends Activity {

	/** Set when the user closes the pay flow; the pay screens still open finish on resume. */
	static boolean exitRequested = false;

	/** The loading indicator on screen, whichever pay screen shows it. */
	private static ProgressDialog loading;

	boolean quitRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A pay screen opened anew starts a new pay flow.
		exitRequested = false;
		AppContextHolder.setContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContextHolder.setContext(this);
		if (exitRequested && !quitRequested) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	/**
	 * Builds the top bar: back, the title and close.
	 */
	protected View createTopBar(CharSequence title) {
		LinearLayout bar = new LinearLayout(this);
		bar.setId(R.id.topbar);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0xf8, 0x5a, 0x3b));
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		bar.setPadding(padding, padding, padding, padding);

		TextView back = newBarText("<", R.id.title_back);
		back.setOnClickListener(new BaseActivityBackListener(this));
		bar.addView(back);

		TextView titleView = newBarText(title, R.id.title_textview);
		titleView.setGravity(Gravity.CENTER);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		TextView close = newBarText("\u5173\u95ed", R.id.title_close);
		close.setOnClickListener(new QuitClickListener(this));
		bar.addView(close);
		return bar;
	}

	private TextView newBarText(CharSequence text, int id) {
		TextView view = new TextView(this);
		view.setId(id);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		return view;
	}

	/**
	 * The title that a pay screen shows for its channel key: the host's string of that name.
	 */
	protected String getChannelTitle(String channelKey, String fallback) {
		int id = channelKey == null ? 0 : ResourceUtils.getResourceId(this, "string", channelKey);
		return id != 0 ? getString(id) : fallback;
	}

	/**
	 * Whether leaving this screen also closes the screen that opened it; the opener asks for it
	 * with the extra "needQuitOrNot".
	 */
	protected boolean isQuitConfirmNeeded() {
		return getIntent().getBooleanExtra("needQuitOrNot", false);
	}

	protected boolean shouldQuit() {
		return quitRequested && isQuitConfirmNeeded();
	}

	protected void onBackFinished() {
		dismissAllLoading();
	}

	protected void onQuitClicked() {
		dismissAllLoading();
	}

	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		if (loading != null && loading.getOwnerActivity() == this) {
			if (!loading.isShowing()) {
				loading.show();
			}
			return;
		}
		dismissAllLoading();
		loading = new ProgressDialog(this);
		loading.setOwnerActivity(this);
		loading.setCancelable(true);
		loading.show();
	}

	public void hideLoading() {
		if (loading != null && loading.getOwnerActivity() == this) {
			dismissAllLoading();
		}
	}

	public static void dismissAllLoading() {
		if (loading != null) {
			try {
				loading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = null;
		}
	}

	/**
	 * Tells the user that a request failed: -1 means no connection was made, any other code is
	 * the server's HTTP status.
	 */
	public void handleResultCode(int code) {
		String text = getString(R.string.ipay_connect_to_server_failed);
		ToastUtil.showError(code == -1 ? text : text + "(" + code + ")");
	}
}
