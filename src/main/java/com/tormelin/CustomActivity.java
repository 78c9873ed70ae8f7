package com.tormelin;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * The replies of the developers to the user's feedback, which the notification of
 * FeedbackSyncListener opens: a sync of the conversation lists them.
 */
public class CustomActivity extends BaseActivity implements SyncListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		setContentView(list);

		FeedbackAgent agent = FeedbackHelper.getFeedbackAgent(this);
		if (agent != null)
			agent.getDefaultConversation().sync(this);
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		if (replies == null)
			return;
		for (Reply reply : replies)
			adapter.add(reply.content);
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
	}
}
