package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextConverter;

import java.util.List;

/**
 * Shows the user's own comments, in the rows of the message list: the book's cover, its title,
 * the comment's date and text, and how many replies it has had.
 */
public class MyCommentAdapter extends SuperAdapter {

	public static class CommentViewHolder extends ViewHolder {
		public ProtocolData.BookDetailInfo2 comment;

		public TextView title;
		public TextView time;
		public TextView content;
		public TextView replies;
	}

	private final Activity activity;

	private List<ProtocolData.BookDetailInfo2> list;

	public MyCommentAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(List<ProtocolData.BookDetailInfo2> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ProtocolData.BookDetailInfo2 getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		CommentViewHolder holder = convertView != null && convertView.getTag() instanceof CommentViewHolder
				? (CommentViewHolder) convertView.getTag() : null;
		View entryView;
		if (holder == null) {
			entryView = View.inflate(activity, R.layout.meta_message_item, null);
			entryView.setBackgroundResource(R.drawable.list_selector);
			holder = new CommentViewHolder();
			entryView.setTag(holder);
			holder.imageView = (ImageView) entryView.findViewById(R.id.avatar);
			holder.title = (TextView) entryView.findViewById(R.id.name);
			holder.time = (TextView) entryView.findViewById(R.id.time);
			holder.content = (TextView) entryView.findViewById(R.id.content);
			holder.replies = (TextView) entryView.findViewById(R.id.num);
			entryView.findViewById(R.id.vip).setVisibility(View.GONE);
			entryView.findViewById(R.id.official).setVisibility(View.GONE);
		} else {
			entryView = convertView;
		}
		holder.position = position;
		holder.absListView = (AbsListView) container;

		ProtocolData.BookDetailInfo2 comment = getItem(position);
		holder.comment = comment;
		holder.imageUrl = comment.imageUrl;
		if (mDrawablePullover != null) {
			mDrawablePullover.pullForImageView(holder.imageUrl, R.drawable.default_avatar, holder.imageView);
		}
		// As in the message list, the texts pass through TextConverter when AppConfig2.flagBf is set.
		holder.title.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(comment.title) : comment.title);
		holder.time.setText(comment.date);
		String content = comment.content == null ? "" : comment.content;
		holder.content.setText(Smileyhelper.getInstance().getSmileyText(
				AppConfig2.flagBf ? TextConverter.getInstance().convert(content) : content));
		if (comment.replyCount <= 0) {
			holder.replies.setVisibility(View.GONE);
		} else {
			holder.replies.setVisibility(View.VISIBLE);
			holder.replies.setText(Integer.toString(comment.replyCount));
		}
		return entryView;
	}
}
