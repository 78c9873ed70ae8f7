package com.tormelin.realvoice;

import android.view.View;

/**
 * The sound quality options: the one tapped is chosen and kept.
 */
class QualityClickListener implements View.OnClickListener {
	final RealVoiceActivity activity;

	QualityClickListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int index = 0; index < activity.qualityViews.length; index++) {
			boolean chosen = activity.qualityViews[index] == v;
			activity.qualityViews[index].setSelected(chosen);
			if (chosen) {
				activity.currentQuality = index;
				activity.applyQuality(index);
			}
		}
	}
}
