/*
 * A Handler whose handleMessage ignores every message it receives.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {

	}
}
