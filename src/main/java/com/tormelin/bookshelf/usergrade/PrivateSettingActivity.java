/*
 * Shows two privacy switches, recent reading and my comments, as views whose selected state comes
 * from a server reply. onCreate wires both views to one click listener, and loadSettings requests
 * the current values. applySettings stores the reply and sets each view's selected state from it,
 * and saveSettings sends both statuses back.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class PrivateSettingActivity extends BaseActivity
{
	View recentReadView;
	View myCommentView;
	private ProtocolData.Response_122 response;
	Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_setting);
		recentReadView = findViewById(R.id.recent_read);
		myCommentView = findViewById(R.id.my_comment);
		ViewClickListener clickListener = new ViewClickListener(this);

		recentReadView.setOnClickListener(clickListener);
		myCommentView.setOnClickListener(clickListener);
		loadSettings();
	}

	private void loadSettings()
	{
		NetWriter writer = new NetWriter();
		String url = writer.url(123);
		DataPullover.Protocol protocol = DataPullover.Protocol.ACT;
		// The reply is parsed as Response_122 and delivered to LoadSettingsCallback.
		new DataPullover().pullData(protocol, 121, url, ProtocolData.Response_122.class, null, null, new LoadSettingsCallback(this), true);
	}

	/**
	 * Status 1 selects a view and any other value clears it; the reply is kept in the response
	 * field.
	 */
	final void applySettings(ProtocolData.Response_122 response)
	{
		this.response = response;
		recentReadView.setSelected(response.recentBookStatus == 1);
		myCommentView.setSelected(response.myCommentStatus == 1);
	}

	/**
	 * Both statuses are always sent together as SetRecentBook and SetMyComment, so changing one
	 * must pass the current value of the other.
	 */
	final void saveSettings(int recentReadStatus, int myCommentStatus)
	{
		NetWriter writer = new NetWriter();
		writer.append("SetRecentBook", recentReadStatus);
		writer.append("SetMyComment", myCommentStatus);
		String url = writer.url(122);
		DataPullover.Protocol protocol = DataPullover.Protocol.ACT;
		new DataPullover().pullData(protocol, 121, url, ProtocolData.BaseResponse.class, null, null, new SaveSettingsCallback(this), true);
	}
}
