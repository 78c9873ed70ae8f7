/*
 * UI-thread half of a deferred show, posted by WaitForScrollThread; it repeats the immediate
 * branch of showWhenReady except for clearing the wait flag.
 */
package com.tormelin.floating;

import android.view.View;

import com.tormelin.home.Changdu;

class ShowSignRunnable implements Runnable {
	final WaitForScrollThread	thread;

	ShowSignRunnable(WaitForScrollThread t) {
		thread = t;
	}

	@Override
	public void run() {
		thread.owner.suspendingView.setVisibility(View.VISIBLE);

		thread.owner.moveToDefault();

		thread.owner.addSignTip();
		
		Changdu.signFloatState = 3;		
	}
}
