/*
 * Carries reader commands between parts of the app as package-scoped broadcasts and applies them
 * to a TextViewerActivity. Static send methods build an intent for one action, restrict it to this
 * app's package and broadcast it from the application context. register creates a receiver for an
 * activity, subscribes it to all seven actions and stores it under the activity's hash code so
 * unregister can find and remove it. onReceive matches the action and calls the corresponding
 * activity method.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

public class BookReadReceiver extends BroadcastReceiver {

	/**
	 * Action names are built in the static block from the package name, so they differ per
	 * application id.
	 */
	public final static String ACTION_JUMP;
	public final static String ACTION_INVALIDATE;
	public final static String ACTION_REQUEST_LAYOUT;
	public final static String ACTION_LOCK_CHAPTER;
	public final static String ACTION_LOCK_CHAPTER_RELOAD;
	public final static String ACTION_CHAPTER_REWARD;
	public final static String ACTION_PARAGRAPH_COMMENT;
	public static final String EXTRA_ND_ACTION = "ND_ACTION";
	public final static String EXTRA_BOOK_CHAPTER_INFO = "BOOK_CHAPTER_INFO";
	private final static String EXTRA_COMMENT_REACT = "commentReact";
	private final static String EXTRA_PARA_CONTENT = "para_content_in_chapter";
	private final static String EXTRA_PARA_ID = "para_id_of_chapter";
	private final static String EXTRA_PARA_INDEX = "para_index_of_chapter";
	private static final String EXTRA_PARA_DATA = "para_data_in_chapter";
	private static final String EXTRA_PARA_BOOK_ID = "para_book_id";

	/**
	 * Read when the class loads, so ApplicationInit.appContext must be set before any member of
	 * this class is first used.
	 */
	private static final String packageName = ApplicationInit.appContext
			.getPackageName();

	static {
		// For a package named a.b this yields a.b.text.read.jump.
		ACTION_JUMP = packageName + ".text.read.jump";
		ACTION_INVALIDATE = packageName + ".text.read.invalidate";
		ACTION_REQUEST_LAYOUT = packageName + ".text.read.requestLayout";
		ACTION_LOCK_CHAPTER = packageName + ".text.read.lock.chapter";
		ACTION_LOCK_CHAPTER_RELOAD = packageName
				+ ".text.read.lock.chapter_reload";
		ACTION_CHAPTER_REWARD = packageName + ".text.read.chapter.reward";
		ACTION_PARAGRAPH_COMMENT = packageName + ".text.read.paragraph.comment";
	}

	private TextViewerActivity activity;

	public BookReadReceiver(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_JUMP)) {
			String ndAction = intent.getStringExtra(EXTRA_ND_ACTION);
			// An empty or missing action string is ignored.
			if (!StringUtil.isEmpty(ndAction)) {
				// A new executor is made for each jump, bound to the target activity, and
				// dispatches the action string.
				NdActionExecutor executor = NdActionExecutor
						.createNdActionExecutor(activity);
				executor.dispatch(ndAction, true);
			}
		} else if (action.equals(ACTION_INVALIDATE)) {
			activity.invalidateView();
		} else if (action.equals(ACTION_REQUEST_LAYOUT)) {
			activity.requestLayoutView();
		} else if (action.equals(ACTION_LOCK_CHAPTER)) {
			BookChapterInfo chapterInfo = (BookChapterInfo) intent
					.getSerializableExtra(EXTRA_BOOK_CHAPTER_INFO);
			// Without a chapter extra nothing is loaded.
			if (chapterInfo != null) {
				activity.loadChapter(chapterInfo);
			}
		} else if (action.equals(ACTION_LOCK_CHAPTER_RELOAD)) {
			activity.sendRefreshMessage();
		} else if (action.equals(ACTION_CHAPTER_REWARD)) {
			activity.sendUpdateMessage();
		} else if (action.equals(ACTION_PARAGRAPH_COMMENT)) {
			Rect react = intent.getParcelableExtra(EXTRA_COMMENT_REACT);
			String paraId = intent.getStringExtra(EXTRA_PARA_ID);
			String paraContent = intent.getStringExtra(EXTRA_PARA_CONTENT);

			String bookId = intent.getStringExtra(EXTRA_PARA_BOOK_ID);
			// The index defaults to 0 when the extra is absent and is used with the book and
			// paragraph ids to look up a cached comment item.
			int paraIndex = intent.getIntExtra(EXTRA_PARA_INDEX, 0);
			ProtocolData.Response_31002_Item item = CommentCache
					.findItem(bookId, paraId, paraIndex);
			activity.showParagraphMark(paraId, item, react, paraContent);
		}

	}

	/**
	 * Receivers are keyed by the hash code of the activity that registered them; the map is
	 * static, so entries outlive any one activity until unregister removes them.
	 */
	static SparseArray<BookReadReceiver> receivers = new SparseArray<BookReadReceiver>();

	public static void sendJump(String ndAction) {
		Intent intent = new Intent(ACTION_JUMP);
		// Limiting the intent to this package keeps delivery inside the app; every send method
		// does the same.
		intent.setPackage(packageName);
		intent.putExtra(EXTRA_ND_ACTION, ndAction);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendInvalidate() {
		Intent intent = new Intent(ACTION_INVALIDATE);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void register(TextViewerActivity activity) {
		if (AppConfig.DEBUG) {
			Logger.e("activity:" + activity);
		}

		BookReadReceiver rec = new BookReadReceiver(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_JUMP);
		filter.addAction(ACTION_INVALIDATE);
		filter.addAction(ACTION_REQUEST_LAYOUT);
		filter.addAction(ACTION_LOCK_CHAPTER);
		filter.addAction(ACTION_LOCK_CHAPTER_RELOAD);
		filter.addAction(ACTION_CHAPTER_REWARD);
		filter.addAction(ACTION_PARAGRAPH_COMMENT);

		
		// From API level 33 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(rec, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(rec, filter);
		}

		// unregister finds this receiver by recomputing the same key from the activity.
		int key = activity.hashCode();
		receivers.put(key, rec);
	}

	public static void unregister(TextViewerActivity activity) {
		if (AppConfig.DEBUG) {
			Logger.e("activity:" + activity);
		}

		int key = activity.hashCode();
		BookReadReceiver rec = receivers.get(key);
		// If nothing was registered for this activity, nothing is unregistered.
		if (rec != null) {
			activity.unregisterReceiver(rec);
			receivers.delete(key);
		}
	}

	public static void sendLockChapter(BookChapterInfo chapterInfo) {
		Intent intent = new Intent(ACTION_LOCK_CHAPTER);
		intent.setPackage(packageName);
		// The chapter info travels as a Serializable extra and is read back with
		// getSerializableExtra in onReceive.
		intent.putExtra(EXTRA_BOOK_CHAPTER_INFO, chapterInfo);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendLockChapterReload() {
		Intent intent = new Intent(ACTION_LOCK_CHAPTER_RELOAD);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendChapterReward() {
		if (AppConfig.DEBUG) {
			Logger.e("requestChapterPraise...");
		}

		Intent intent = new Intent(ACTION_CHAPTER_REWARD);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	/**
	 * The rectangle travels as a Parcelable extra; all five values are read back in the
	 * paragraph-comment branch of onReceive.
	 */
	public static void sendParagraphComment(Rect react, String paraId,
			String paraContent, String bookId, int index) {
		Intent intent = new Intent(ACTION_PARAGRAPH_COMMENT);
		intent.setPackage(packageName);
		intent.putExtra(EXTRA_COMMENT_REACT, react);
		intent.putExtra(EXTRA_PARA_ID, paraId);
		intent.putExtra(EXTRA_PARA_CONTENT, paraContent);
		intent.putExtra(EXTRA_PARA_INDEX, index);
		intent.putExtra(EXTRA_PARA_BOOK_ID, bookId);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendRequestLayout() {
		Intent intent = new Intent(ACTION_REQUEST_LAYOUT);
		intent.setPackage(packageName);
		ApplicationInit.appContext.sendBroadcast(intent);
	}
}
