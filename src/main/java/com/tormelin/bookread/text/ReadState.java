package com.tormelin.bookread.text;

import java.util.LinkedList;

/**
 * The reading position of the text panel and the points that a jump can be undone to: before a
 * jump the panel saves a revoke point, and the revoke button goes back to the last one.
 */
public class ReadState {
	/**
	 * The panel is loading a chapter or turning a page.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_BUSY = 2;

	private final LinkedList<TextPosition> revokePoints = new LinkedList<TextPosition>();
	private TextPosition position = new TextPosition();
	private int status = STATUS_NORMAL;
	private boolean jumpEnabled = true;

	public TextPosition getPosition() {
		return position;
	}

	public void setPosition(TextPosition position) {
		this.position = position;
		status = STATUS_NORMAL;
	}

	/**
	 * Keeps the current position to come back to.
	 */
	public void saveRevokePoint() {
		TextPosition point = new TextPosition();
		point.setOffset(position.getOffset());
		point.setIndex(position.getIndex());
		point.setActualOffset(position.getActualOffset());
		revokePoints.push(point);
	}

	public boolean canRevoke() {
		return !revokePoints.isEmpty();
	}

	/**
	 * Takes the last revoke point, or null when there is none.
	 */
	public TextPosition getCurrentPosition() {
		return revokePoints.isEmpty() ? null : revokePoints.pop();
	}

	public boolean isJumpEnabled() {
		return jumpEnabled && canRevoke();
	}

	public void setJumpEnabled(boolean jumpEnabled) {
		this.jumpEnabled = jumpEnabled;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isLoading() {
		return status == STATUS_LOADING;
	}

	public boolean isBusy() {
		return status == STATUS_BUSY;
	}
}
