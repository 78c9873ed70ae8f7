package com.tormelin.common.view;

/**
 * A list item view that lets go of its content when the list recycles it.
 */
public interface RecyclableView {

	public void onRecycled();
}
