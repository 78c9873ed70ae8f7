package com.tormelin.common.task;

/**
 * Something that submits tasks to the shared executor under its own priority, and can take them
 * back.
 */
public interface TaskOwner {

	/** Cancels the owner's tasks that have not started. */
	public void cancelTasks();

	public void release();
}
