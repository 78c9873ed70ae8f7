/*
 * Moves the layout's list view to a stored position when run, so the selection can be posted for
 * later.
 */
package com.tormelin.zone.style.view;

class SelectionRunnable implements Runnable {

	final StyleLayout layout;
	final int position;

	SelectionRunnable(StyleLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void run() {
		layout.listView.setSelection(position);
	}
}
