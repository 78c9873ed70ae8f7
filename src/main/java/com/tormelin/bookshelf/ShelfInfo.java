/*
 * Mutable pair of a label and a count, with no behavior.
 */
package com.tormelin.bookshelf;

public class ShelfInfo
{
	public String label;
	public int count;
}
