package com.tormelin.common.task;

import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared executor of {@link PriorityTask}s.
 */
public class TaskManager {

	/** Runs the waiting tasks by priority; the tasks of one priority can be cancelled together. */
	public static class PriorityExecutor {
		private final ThreadPoolExecutor executor;

		PriorityExecutor(int threads) {
			executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
					new PriorityBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}

		public <T> Future<T> submit(PriorityTask<T> task) {
			Entry<T> entry = new Entry<T>(task);
			executor.execute(entry);
			return entry;
		}

		/** Cancels the waiting tasks of priority; running ones finish. */
		public void cancel(int priority) {
			Iterator<Runnable> it = executor.getQueue().iterator();
			while (it.hasNext()) {
				Runnable r = it.next();
				if (r instanceof Entry && ((Entry<?>) r).task.priority == priority) {
					((Entry<?>) r).cancel(false);
					it.remove();
				}
			}
		}
	}

	private static final class Entry<T> extends FutureTask<T> implements Comparable<Entry<?>> {
		final PriorityTask<T> task;

		Entry(PriorityTask<T> task) {
			super(task);
			this.task = task;
		}

		@Override
		public int compareTo(Entry<?> other) {
			return task.compareTo(other.task);
		}
	}

	private static final TaskManager INSTANCE = new TaskManager();

	private final PriorityExecutor executor = new PriorityExecutor(2);

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public PriorityExecutor getExecutor() {
		return executor;
	}
}
