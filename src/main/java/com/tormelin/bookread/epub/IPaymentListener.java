package com.tormelin.bookread.epub;

/**
 * Called with the chapter to open once its purchase has gone through.
 */
public interface IPaymentListener {
	void onActionExecuted(int chapterIndex);
}
