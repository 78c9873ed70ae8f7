package com.tormelin.wait;

/** Tells a view that shows itself whether it must wait for something else to show first. */
public interface WaitCondition {

	/** Whether the view must wait until it is woken up. */
	boolean shouldWait();
}
