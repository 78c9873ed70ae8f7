/*
 * Shows the eye-strain layout with a fade-in. It wires a CloseClickListener on the root layout and
 * a DismissEyestrainListener on the listen button and its initially hidden panel, then sends
 * message 0 to a ReadVoicePanelHandler after 500 ms. Each resume refreshes the ActivityStack and
 * gives it an EyestrainResumeListener, and finish fades the screen out.
 */
package com.tormelin.bookread;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.common.ActivityStack;

public class EyestrainActivity extends SuperViewerActivity {
	View listenPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If inflation fails, a GC is requested and the activity finishes at once, skipping the
		// view wiring below, which would fail on missing views.
		try {
			setContentView(R.layout.layout_eye);
		} catch (InflateException e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}
		findViewById(R.id.eye_layout).setOnClickListener(new CloseClickListener(this));

		findViewById(R.id.btn_listen_goto).setOnClickListener(new DismissEyestrainListener(this));

		listenPanel = findViewById(R.id.panel_listen_goto);
		listenPanel.setVisibility(View.GONE);
		listenPanel.setOnClickListener(new DismissEyestrainListener(this));
		
		new ReadVoicePanelHandler(this).sendEmptyMessageDelayed(0, 500);

		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.eye_strain;
	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityStack.getInstance().refresh();
		ActivityStack.getInstance().setListener(new EyestrainResumeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
