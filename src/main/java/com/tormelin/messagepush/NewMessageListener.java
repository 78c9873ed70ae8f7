package com.tormelin.messagepush;

/**
 * A screen that shows the user's messages and is told when new ones came.
 */
public interface NewMessageListener {

	void onNewMessageReceive();
}
