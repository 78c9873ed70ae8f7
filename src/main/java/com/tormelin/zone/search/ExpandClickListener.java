/*
 * On click, hides the hot panel's delete button and shows its delete confirmation view, sliding it
 * in with show_left_anim loaded from the confirmation view's own context.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tormelin.R;

class ExpandClickListener implements View.OnClickListener
{
	final SearchActivity.HotPanelController panel;
	ExpandClickListener(SearchActivity.HotPanelController panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		panel.deleteButton.setVisibility(View.GONE);
		panel.deleteConfirm.setVisibility(View.VISIBLE);
		panel.deleteConfirm.startAnimation(AnimationUtils.loadAnimation(panel.deleteConfirm.getContext(), R.anim.show_left_anim));
	}

}
