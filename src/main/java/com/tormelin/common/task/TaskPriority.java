package com.tormelin.common.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out task priorities: each new owner gets the next one, above all earlier owners'.
 */
public class TaskPriority {

	private static final TaskPriority INSTANCE = new TaskPriority();

	private final AtomicInteger last = new AtomicInteger();

	public static TaskPriority getInstance() {
		return INSTANCE;
	}

	public int next() {
		return last.incrementAndGet();
	}
}
