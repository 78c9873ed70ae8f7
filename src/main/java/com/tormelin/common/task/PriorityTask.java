package com.tormelin.common.task;

import java.util.concurrent.Callable;

/**
 * A task of the shared executor: higher priorities run first, and within one priority the lower
 * sequence.
 */
public abstract class PriorityTask<T> implements Callable<T>, Comparable<PriorityTask<?>> {

	final int priority;
	final int sequence;

	public PriorityTask(int priority, int sequence) {
		this.priority = priority;
		this.sequence = sequence;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public int compareTo(PriorityTask<?> other) {
		if (priority != other.priority) {
			return priority > other.priority ? -1 : 1;
		}
		return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
	}
}
