/*
 * Submits runnables to the shared TaskManager executor under one priority value per scheduler,
 * taken from TaskPriority when the scheduler is created. Each submit numbers its task with an
 * increasing sequence, which resetSequence sets back to 1. cancelTasks cancels every task carrying
 * this scheduler's priority.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.task.PriorityTask;
import com.tormelin.common.task.TaskManager;
import com.tormelin.common.task.TaskOwner;
import com.tormelin.common.task.TaskPriority;

@SuppressWarnings("rawtypes")
public class RunnableTaskScheduler implements TaskOwner {

	private class RunnableTask extends PriorityTask<Object> {

		private Runnable runnable;

		public RunnableTask(int priority, int sequence, Runnable runnable) {
			super(priority, sequence);
			this.runnable = runnable;
		}

		@Override
		public Object call() throws Exception {
			runnable.run();
			// Drops the runnable after it runs so that the task no longer keeps it reachable.
			runnable = null;
			return null;
		}

	}

	private int sequence = 1;

	private final int priority = TaskPriority.getInstance().next();

	public void submit(Runnable runnable) {
		TaskManager.getInstance().getExecutor().submit(new RunnableTask(priority, sequence++, runnable));
	}

	public void submitBackground(Runnable runnable) {
		TaskManager.getInstance().getExecutor().submit(new RunnableTask(priority, sequence++, runnable));
	}

	public void cancelTasks() {
		TaskManager.getInstance().getExecutor().cancel(priority);
	}

	public void resetSequence() {
		sequence = 1;
	}

	public void release() {
	}

}
