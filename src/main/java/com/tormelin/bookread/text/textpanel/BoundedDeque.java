/*
 * Double-ended queue capped at capacity: a push that grows it past the cap evicts one item from
 * the opposite end.
 */
package com.tormelin.bookread.text.textpanel;

import java.util.LinkedList;

public class BoundedDeque<E> {
	LinkedList<E> items;
	private int capacity;

	public BoundedDeque(int capacity) {
		this.capacity = capacity;
		items = new LinkedList<E>();
	}

	public int size() {
		return items.size();
	}

	public void pushBack(E element) {
		items.addLast(element);
		if (items.size() > capacity)
			items.removeFirst();
	}

	public void pushFront(E element) {
		items.addFirst(element);
		if (items.size() > capacity)
			items.removeLast();
	}

	/**
	 * An out-of-range index prints the exception and returns null instead of throwing.
	 */
	public E getItem(int index) {
		E result = null;
		try {
			result = items.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
