package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;

/**
 * The purchase check before an EPUB chapter opens: a chapter that this copy of the book lacks
 * opens the purchase screen (request 6533); when it reports success the waiting callback runs.
 * The checks return true while a purchase is under way (the caller must not open the chapter
 * now), false when the chapter can be opened at once.
 */
public class EpubHandler {
	public static final int REQUEST_RECHARGE = 6533;

	/**
	 * Told when the purchase of the chapter is done.
	 */
	public interface EpubCallback {
		void onDone();
	}

	private static Runnable pending;

	private EpubHandler() {
	}

	private static boolean startRecharge(Activity activity, EpubItem book, int chapterIndex, Runnable onPaid) {
		EpubChapter chapter = book == null ? null : book.getChapter(chapterIndex);
		if (chapter == null || !chapter.needRecharge()) {
			return false;
		}
		pending = onPaid;
		Intent intent = new Intent(activity, EpubRechargeActivity.class);
		intent.putExtra(EpubRechargeActivity.EXTRA_BOOK_ID, book.getBookInfo().getBookId());
		activity.startActivityForResult(intent, REQUEST_RECHARGE);
		return true;
	}

	public static boolean checkPayment(Activity activity, EpubItem book, final int chapterIndex,
			final IPaymentListener listener) {
		return startRecharge(activity, book, chapterIndex, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onActionExecuted(chapterIndex);
				}
			}
		});
	}

	public static boolean checkChapter(Activity activity, EpubItem book, int chapterIndex,
			final EpubCallback callback) {
		return startRecharge(activity, book, chapterIndex, new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onDone();
				}
			}
		});
	}

	public static boolean checkBeforeOpen(Activity activity, EpubItem book, int chapterIndex,
			EpubCallback callback) {
		return checkChapter(activity, book, chapterIndex, callback);
	}

	/**
	 * Runs the waiting callback when the purchase screen reports success, and forgets it either way.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_RECHARGE) {
			return;
		}
		Runnable onPaid = pending;
		pending = null;
		if (resultCode == Activity.RESULT_OK && onPaid != null) {
			onPaid.run();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}
}
