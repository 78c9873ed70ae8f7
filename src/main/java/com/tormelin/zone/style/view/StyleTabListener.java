/*
 * Tab listener holding its style view. Tab changes currently cause no action.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.TabGroup;

class StyleTabListener extends TabGroup.TabChangeListener {

	final StyleView styleView;

	StyleTabListener(StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int selIndex) {

	}
}
