package com.tormelin.changdulib.util;

/**
 * Counts the times that bitmaps which screens may still show were recycled, so that a screen
 * coming back sees whether it must draw its pages anew.
 */
public class BitmapCounter {

	private static final BitmapCounter instance = new BitmapCounter();

	private int operationCount;

	public static BitmapCounter getInstance() {
		return instance;
	}

	public synchronized int getOperationCount() {
		return operationCount;
	}

	/** Called where such bitmaps are recycled. */
	public synchronized void increment() {
		operationCount++;
	}
}
