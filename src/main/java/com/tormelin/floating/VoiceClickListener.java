/*
 * Handles taps on the voice floating window. A window tucked at the edge is brought back out;
 * otherwise actionUrl is dispatched as an in-app action, but only when the context is an Activity.
 */
package com.tormelin.floating;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;

class VoiceClickListener implements View.OnClickListener {
	final VoiceFloatView view;

	VoiceClickListener(VoiceFloatView v) {
		view = v;
	}

	@Override
	public void onClick(View v) {
		if (view.suspendingView != null && view.suspendingView.isHidden()) {
			view.suspendingView.snapToEdge();
			return;
		}
		if (view.context instanceof Activity) {
			NdActionExecutor executor = NdActionExecutor.createNdActionExecutor((Activity) view.context);
			executor.dispatch(view.actionUrl, true);
		}
	}
}
