/*
 * Runnable that rebuilds the panel's role buttons and then reapplies its theme.
 */
package com.tormelin.bookplayer;

class ResumePlayerTask implements Runnable {
	final ListenPanel panel;

	ResumePlayerTask(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.rebuildRoleButtons();
		panel.applyTheme();
	}
}
