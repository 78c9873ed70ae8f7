package com.tormelin.zone.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.personal.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The private messages page: the latest message of each user (MessageMetaDBHelper's main list),
 * with the unread counts; a tap opens the conversation (SmsDetailActivity), and the list is read
 * again when the page comes back.
 */
public class MessageMetaDetail extends MetaDetail {

	/** Told of the one entry (of the system user) that has unread messages. */
	public interface Callback {
		void callback(MessageMetaData.Entry entry);
	}

	private ListView listView;
	private MessageAdapter adapter;

	@Override
	public Meta getMeta() {
		return Meta.message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawablePullover = ImageLoader.create();
		adapter = new MessageAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		adapter.setList(new ArrayList<MessageMetaData.Entry>());
		listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tag = view.getTag();
				if (tag instanceof MessageAdapter.MessageViewHolder && ((MessageAdapter.MessageViewHolder) tag).entry != null) {
					Intent intent = new Intent(activity, SmsDetailActivity.class);
					intent.putExtra("message_user", ((MessageAdapter.MessageViewHolder) tag).entry);
					activity.startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				adapter.setScrollState(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void remuse() {
		super.remuse();
		MessageMetaDBHelper db = DbManager.getMessageDb();
		if (db != null) {
			List<MessageMetaData.Entry> entries = db.getMainList(null);
			adapter.setList(entries);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mDrawablePullover != null) {
			mDrawablePullover.releaseResource();
		}
	}

	@Override
	public View getView() {
		return listView;
	}
}
