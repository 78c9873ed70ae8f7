package com.tormelin.bookread.text.textpanel;

import android.os.Message;

/**
 * What the reader keeps across a page turn or a chapter load: whether auto-scrolling was on,
 * whether the chapter state changes, the jump type, and a message to replay once the page-turn
 * animation has ended.
 */
public class BookStateHolder {
	private Message pendingMessage;
	private boolean autoScroll;
	private boolean modifyChapterState;
	private int jumpType;

	public BookStateHolder(Message pendingMessage) {
		this.pendingMessage = pendingMessage;
	}

	public void start(Message message) {
		this.pendingMessage = message;
	}

	public Message getPendingMessage() {
		return pendingMessage;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public boolean isModifyChapterState() {
		return modifyChapterState;
	}

	public void setModifyChapterState(boolean modifyChapterState) {
		this.modifyChapterState = modifyChapterState;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}
}
