/*
 * Single-method interface that reports whether something is available.
 */
package com.tormelin.bookshelf;

public interface ShelfReadyCheck{
	
	boolean isAvailable();
}
