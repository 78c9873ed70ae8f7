package com.tormelin.bookshelf.readtime;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.DeviceInfo;
import com.tormelin.zone.personal.MetaDetailHelper;

/**
 * The reading time page that the shelf's "read today" panel and the ndaction toreadtime open: the
 * minutes read today, from the user info reply (1001) that the shelf's panel shows (its cached
 * copy when nothing arrives).
 */
public class ReadingTimeActivity extends BaseActivity {

	private TextView timeView;
	private DataPullover dataPullover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.reading_time_title));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		timeView = new TextView(this);
		timeView.setGravity(Gravity.CENTER);
		timeView.setTextColor(Color.parseColor("#5da5ff"));
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		timeView.setText(getString(R.string.read_time, "0"));
		root.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		dataPullover = new DataPullover();
		String cache = dataPullover.getCachePath(DataPullover.Protocol.QT, 1001, null, null,
				ProtocolData.GetUserInfoResponse.class);
		ContentValues values = new ContentValues();
		values.put("chl", ApplicationInit.channel);
		values.put("FixIMEI", DeviceInfo.getImei());
		dataPullover.pullNdData(DataPullover.Protocol.QT, 1001, MetaDetailHelper.getUrl(1001, values),
				ProtocolData.GetUserInfoResponse.class, null, cache,
				new DataPullListener<ProtocolData.GetUserInfoResponse>() {
					@Override
					public void onPulled(int protocol, ProtocolData.GetUserInfoResponse data,
							DataPullover.PullResult result) {
						if (data != null && data.resultState == 10000 && data.readTimeStr != null) {
							timeView.setText(getString(R.string.read_time, data.readTimeStr));
						}
					}

					@Override
					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
					}
				}, true);
	}

	@Override
	protected void onDestroy() {
		dataPullover.cancelAll();
		super.onDestroy();
	}
}
