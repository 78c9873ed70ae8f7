package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.LoginHelper;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 段评: the comments on one paragraph of a chapter (request 31003, shown after those that
 * CommentCache holds) and a field to add one (request 31001). A comment that was sent goes into
 * CommentCache, and the screen returns RESULT_OK with the book, chapter and paragraph.
 */
public class ParagraphMarkActivity extends BaseMvpActivity implements ParagraphMarkContract.View {
	public static final String KEY_CHAPTER_NAME = "chapterName";
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_CHAPTER_ID = "chapterId";
	public static final String KEY_PARAGRAPH_INDEX = "paragraphIndex";

	private String bookId;
	private String chapterId;
	private int paragraphIndex;
	private EditText contentEdit;
	private ListView listView;
	private final List<String> comments = new ArrayList<String>();
	private DataPullover dataPullover = new DataPullover();

	public static void start(Activity activity, String chapterName, String bookId, String chapterId,
			int paragraphIndex, int requestCode) {
		Intent intent = new Intent(activity, ParagraphMarkActivity.class);
		intent.putExtra(KEY_CHAPTER_NAME, chapterName);
		intent.putExtra(KEY_BOOK_ID, bookId);
		intent.putExtra(KEY_CHAPTER_ID, chapterId);
		intent.putExtra(KEY_PARAGRAPH_INDEX, paragraphIndex);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected MvpPresenter newPresenter() {
		return new ParagraphMarkPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paragraph_mark);
		bookId = getIntent().getStringExtra(KEY_BOOK_ID);
		chapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
		paragraphIndex = getIntent().getIntExtra(KEY_PARAGRAPH_INDEX, 0);

		((TextView) findViewById(R.id.title_textview)).setText(getIntent().getStringExtra(KEY_CHAPTER_NAME));
		contentEdit = (EditText) findViewById(R.id.editText_content);
		listView = (ListView) findViewById(R.id.comment_list);
		findViewById(R.id.mark_submit).setOnClickListener(new SubmitClickListener());
		// the comments that the reader has of the paragraph show until the server's come
		ProtocolData.Response_31002_Item cached = CommentCache.findItem(bookId, chapterId, paragraphIndex);
		if (cached != null) {
			showComments(cached.commentData);
		}
		loadComments();
	}

	private void loadComments() {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapterId);
		netWriter.append("PIndex", paragraphIndex);
		netWriter.append("pi", 1);
		netWriter.append("ps", 20);
		dataPullover.pullData(DataPullover.Protocol.ACT, 31003, netWriter.url(31003),
				ProtocolData.Response_31003.class, null, null, new CommentsListener(), false);
	}

	private void showComments(List<ProtocolData.PCommentEntity> data) {
		comments.clear();
		if (data != null) {
			for (ProtocolData.PCommentEntity entity : data) {
				String name = TextUtils.isEmpty(entity.nick) ? entity.nickname : entity.nick;
				String text = TextUtils.isEmpty(entity.content_) ? entity.content : entity.content_;
				comments.add((name == null ? "" : name + ": ") + (text == null ? "" : text));
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments));
	}

	private void submit() {
		final String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			return;
		}
		if (!LoginHelper.isLoggedIn()) {
			LoginHelper.login(this, null);
			return;
		}
		Utils.hideKeyboard(contentEdit);
		showWaiting();
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapterId);
		netWriter.append("PIndex", paragraphIndex);
		netWriter.append("Content", content);
		dataPullover.pullData(DataPullover.Protocol.ACT, 31001, netWriter.url(31001),
				ProtocolData.Response_31001.class, null, null, new SubmitListener(content), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoginHelper.handleResult(this, requestCode, resultCode, data);
	}

	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			submit();
		}
	}

	private class CommentsListener implements DataPullListener<ProtocolData.Response_31003> {
		@Override
		public void onPulled(int protocol, ProtocolData.Response_31003 data, DataPullover.PullResult result) {
			if (data != null && data.resultState == 10000) {
				showComments(data.commentData);
			}
		}

		@Override
		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		}
	}

	/**
	 * A sent comment goes to the cache (the server's copy, else one made from the text), and the
	 * screen closes with the paragraph it belongs to.
	 */
	private class SubmitListener implements DataPullListener<ProtocolData.Response_31001> {
		final String content;

		SubmitListener(String content) {
			this.content = content;
		}

		@Override
		public void onPulled(int protocol, ProtocolData.Response_31001 data, DataPullover.PullResult result) {
			hideWaiting();
			if (data == null || data.resultState != 10000) {
				ToastUtil.show(data == null ? getString(R.string.common_message_netConnectFail) : data.errMsg,
						Gravity.CENTER, 0);
				return;
			}
			ProtocolData.PCommentEntity entity;
			if (data.commentData != null && !data.commentData.isEmpty()) {
				entity = data.commentData.get(0);
			} else {
				entity = ProtocolData.getInstance().new PCommentEntity();
				entity.content = content;
				entity.content_ = content;
				// the comment popup shows its likes and badges
				entity.upCount = "0";
				entity.IconList = new ArrayList<ProtocolData.SingleStringList>();
			}
			CommentCache.addComment(bookId, chapterId, paragraphIndex, entity);
			Intent intent = new Intent();
			intent.putExtra(KEY_BOOK_ID, bookId);
			intent.putExtra(KEY_CHAPTER_ID, chapterId);
			intent.putExtra(KEY_PARAGRAPH_INDEX, paragraphIndex);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
			hideWaiting();
			ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
		}
	}
}
